/*
 * Model of one notification; Gson fills the ID from "notificationID", and only the content has a
 * getter.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for response to server's GetNotification
 */
public class Notification {
    @SerializedName("notificationID")
    int id;
    @SerializedName("content")
    String content;

    public String getContent() {
        return content;
    }
}
