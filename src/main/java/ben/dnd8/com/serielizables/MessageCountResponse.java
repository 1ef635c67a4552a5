/*
 * Returns the "num" value from the "data" object; getCount throws NullPointerException if "data"
 * is missing.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for response to server's GetUnreadMessageCount
 */
public class MessageCountResponse extends CommonResponse{
    @SerializedName("data")
    MessageCountResult result;

    public int getCount() {
        return result.count;
    }
}
