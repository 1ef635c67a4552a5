/*
 * Response whose data key holds an array of SubjectiveTestFullItem on top of CommonResponse; items
 * stays null if data is absent.
 */
package ben.dnd8.com.serielizables.subjective;

import ben.dnd8.com.serielizables.CommonResponse;

import com.google.gson.annotations.SerializedName;

public class SubjectiveTestFullItemResponse extends CommonResponse {
    @SerializedName("data")
    SubjectiveTestFullItem[] items;

    public SubjectiveTestFullItem[] getItems() {
        return items;
    }
}
