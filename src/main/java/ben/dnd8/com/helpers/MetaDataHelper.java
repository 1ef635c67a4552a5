package ben.dnd8.com.helpers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's &lt;meta-data&gt; entries from the manifest, where the SDK keys live.
 */
public class MetaDataHelper {

    /**
     * Returns null when the key is missing or its value is not a string.
     */
    public static String getMetaDataString(Context context, String key) {
        return getMetaData(context).getString(key);
    }

    /**
     * A numeric android:value is stored as an int. Returns 0 when the key is missing.
     */
    public static int getMetaDataInt(Context context, String key) {
        return getMetaData(context).getInt(key);
    }

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // our own package is always installed
            throw new IllegalStateException(e);
        }
    }
}
