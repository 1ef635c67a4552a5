/*
 * Maps the JSON "data" array to WrongTestListItem entries and returns that array unchanged.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class WrongTestCategoryListResponse extends CommonResponse {

    @SerializedName("data")
    WrongTestListItem[] items;

    public WrongTestListItem[] getItems() {
        return items;
    }
}
