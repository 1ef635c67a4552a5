/*
 * Response whose data key holds an array of SubjectiveTestListItem on top of CommonResponse; items
 * stays null if data is absent.
 */
package ben.dnd8.com.serielizables.subjective;

import ben.dnd8.com.serielizables.CommonResponse;

import com.google.gson.annotations.SerializedName;

public class SubjectiveListResponse extends CommonResponse {
    @SerializedName("data")
    SubjectiveTestListItem[] items;

    public SubjectiveTestListItem[] getItems() {
        return items;
    }
}
