/*
 * Reads the invite code from the "data" object, returning 0 when the response carried no "data".
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for response to server's GetInviteCode
 */
public class InviteCodeResponse extends CommonResponse{
    @SerializedName("data")
    InviteCodeBody body;

    public int getInviteCode() {
        return body != null ? body.code : 0;
    }
}
