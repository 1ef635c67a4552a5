package ben.dnd8.com.serielizables.login;

import com.google.gson.annotations.SerializedName;

/**
 * A mobile number with the SMS code sent to it; used to log in, to check the current number and
 * to bind a new one.
 */
public class SmsLoginParam {
    @SerializedName("mobile")
    String mobile;
    @SerializedName("code")
    String code;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
