/*
 * Saves and reads the signed-in user's token in a private SharedPreferences file under one fixed
 * key.
 */
package ben.dnd8.com.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class AccountHelper {
    private static final String USER_SHARED_PREFERENCES_KEY = "user_shared_preferences_key";
    private static final String KEY_CURRENT_USER_TOKEN = "key_current_user_token";

    public static void setCurrentUserToken(Context context, String token) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_SHARED_PREFERENCES_KEY,
                Context.MODE_PRIVATE).edit();
        editor.putString(KEY_CURRENT_USER_TOKEN, token);
        // apply writes to disk in the background, but the in-memory value is visible to
        // getCurrentUserToken at once.
        editor.apply();
    }

    public static String getCurrentUserToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        // Returns an empty string, not null, when no token has been saved.
        return preferences.getString(KEY_CURRENT_USER_TOKEN, "");
    }
}
