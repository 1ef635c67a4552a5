/*
 * Deserializes the "data" array into BottleItem objects and returns it unchanged.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class BottleListResponse extends CommonResponse {
    @SerializedName("data")
    BottleItem[] items;

    public BottleItem[] getItems() {
        return this.items;
    }
}
