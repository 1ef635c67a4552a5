package ben.dnd8.com.serielizables.login;

import com.google.gson.annotations.SerializedName;

/**
 * The carrier token from the one-key login SDK.
 */
public class OneKeyLoginData {
    @SerializedName("token")
    String token;

    public void setToken(String token) {
        this.token = token;
    }
}
