/*
 * Gson target holding the login user info and the "userauthentic" string array.
 */
package ben.dnd8.com.serielizables.login;

import com.google.gson.annotations.SerializedName;

public class LoginBody {

    @SerializedName("userinfo")
    UserInfo userInfo;

    @SerializedName("userauthentic")
    String[] userAuthenticIDs;

}
