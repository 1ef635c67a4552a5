package ben.dnd8.com.serielizables.login;

import com.google.gson.annotations.SerializedName;

/**
 * Asks the server to text a verification code to this mobile number.
 */
public class GetSmsCodeParam {
    @SerializedName("mobile")
    String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
