package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for response to server's GetUnreadMessageCount
 */
public class MessageCountResult {
    /**
     * Read from key num; stays 0 when the key is missing.
     */
    @SerializedName("num")
    int count;
}
