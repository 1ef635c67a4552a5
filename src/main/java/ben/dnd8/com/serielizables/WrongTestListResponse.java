/*
 * Maps the JSON "data" array to WrongTestItem entries and returns it unchanged.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class WrongTestListResponse extends CommonResponse {

    @SerializedName("data")
    WrongTestItem[] items;

    public WrongTestItem[] getItems() {
        return items;
    }
}
