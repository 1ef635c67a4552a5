package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for request param to server's MarkNotificationAsRead
 */
public class IDRequestParam {
    /**
     * An unset id is still sent, as 0.
     */
    @SerializedName("id")
    int id;

    public void setId(int id) {
        this.id = id;
    }
}
