/*
 * Forwards the items and the count from CommunityListBody. Both getters throw NullPointerException
 * if the reply had no "data" member.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class CommunityListResponse extends CommonResponse {
    @SerializedName("data")
    CommunityListBody body;

    public CommunityItem[] getItems() {
        return this.body.items;
    }

    public int getCount() {
        return this.body.count;
    }
}
