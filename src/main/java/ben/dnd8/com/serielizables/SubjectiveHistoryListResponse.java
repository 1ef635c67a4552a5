/*
 * Wraps the JSON "data" array of SubjectiveHistoryItem entries on top of the shared CommonResponse
 * fields.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class SubjectiveHistoryListResponse extends CommonResponse {

    @SerializedName("data")
    SubjectiveHistoryItem[] categories;

    public SubjectiveHistoryItem[] getCategories() {
        return categories;
    }
}
