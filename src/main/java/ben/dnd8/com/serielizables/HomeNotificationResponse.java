/*
 * Wraps the "data" object and exposes its notification array directly; getNotifications throws
 * NullPointerException when "data" was absent.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for response to server's GetNotificationList
 */
public class HomeNotificationResponse extends CommonResponse{
    @SerializedName("data")
    NotificationList notificationList;

    public Notification[] getNotifications() {
        return notificationList.notifications;
    }

}
