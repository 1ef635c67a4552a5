/*
 * Pairs an id with an integer result, both read by Gson from "id" and "result".
 */
package ben.dnd8.com.serielizables.objective;

import com.google.gson.annotations.SerializedName;

public class ObjectiveTestSheetItem {

    @SerializedName("id")
    int id;

    @SerializedName("result")
    int result;

    public int getId() {
        return id;
    }

    public int getResult() {
        return result;
    }
}
