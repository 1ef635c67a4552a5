/*
 * Maps the JSON "data" array to ObjectiveTestListItem entries and returns that array directly,
 * null if "data" is absent.
 */
package ben.dnd8.com.serielizables.objective;

import ben.dnd8.com.serielizables.CommonResponse;

import com.google.gson.annotations.SerializedName;

public class ObjectiveListResponse extends CommonResponse {

    @SerializedName("data")
    ObjectiveTestListItem[] items;

    public ObjectiveTestListItem[ ] getItems() {
        return items;
    }
}
