package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for response to server's GetHomeNotificationList
 */
public class NotificationList {
    /**
     * Null, not empty, when the notificationList key is missing.
     */
    @SerializedName("notificationList")
    Notification[] notifications;
}
