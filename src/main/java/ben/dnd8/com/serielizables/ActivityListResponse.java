/*
 * Deserializes a reply whose "data" member is a JSON array into ActivityItem objects.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class ActivityListResponse extends CommonResponse {
    @SerializedName("data")
    ActivityItem[] items;

    /**
     * Returns the stored array itself, which is null when the reply had no "data" member.
     */
    public ActivityItem[] getItems() {
        return this.items;
    }
}
