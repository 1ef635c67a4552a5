/*
 * Forwards the list and the count from CollectionListBody. The count is its own JSON value, not
 * computed from the array length.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class CollectionListResponse extends CommonResponse {
    @SerializedName("data")
    CollectionListBody body;

    public HistoryItem[] getCollections() {
        return this.body.collections;
    }

    public int getCount() {
        return this.body.count;
    }
}
