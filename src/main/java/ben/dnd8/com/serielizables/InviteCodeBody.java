package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for response to server's GetInviteCode
 */
public class InviteCodeBody {
    /**
     * Read from the camelCase key userShareCode, unlike the snake_case keys elsewhere.
     */
    @SerializedName("userShareCode")
    int code;
}
