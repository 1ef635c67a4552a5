/*
 * Exposes school test items and the server count from "data"; both getters require "data" to be
 * present.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class SchoolTestListResponse extends CommonResponse{
    @SerializedName("data")
    SchoolTestBody  body;

    public SchoolTestItem[] getItems() {
        return body.items;
    }

    public int getCount() {
        return body.count;
    }
}
