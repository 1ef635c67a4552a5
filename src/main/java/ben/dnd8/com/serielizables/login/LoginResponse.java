/*
 * Reads the login "data" object and exposes its user info and authentication ids; both getters
 * throw NullPointerException when "data" was absent.
 */
package ben.dnd8.com.serielizables.login;

import ben.dnd8.com.serielizables.CommonResponse;

import com.google.gson.annotations.SerializedName;

public class LoginResponse extends CommonResponse {

    @SerializedName("data")
    LoginBody loginBody;

    public UserInfo getUserInfo() {
        return loginBody.userInfo;
    }

    public String[] getUserAuthenticIDs() {
        return loginBody.userAuthenticIDs;
    }
}
