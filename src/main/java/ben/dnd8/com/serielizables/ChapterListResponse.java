/*
 * Deserializes the "data" array into ChapterItem objects and returns it unchanged.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class ChapterListResponse extends CommonResponse {
    @SerializedName("data")
    ChapterItem[] items;

    public ChapterItem[] getItems() {
        return this.items;
    }
}
