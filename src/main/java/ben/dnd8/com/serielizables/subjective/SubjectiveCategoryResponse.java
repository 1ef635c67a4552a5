/*
 * Response whose data key holds an array of SubjectiveCategoryItem on top of CommonResponse; items
 * stays null if data is absent.
 */
package ben.dnd8.com.serielizables.subjective;

import ben.dnd8.com.serielizables.CommonResponse;

import com.google.gson.annotations.SerializedName;

public class SubjectiveCategoryResponse extends CommonResponse {
    @SerializedName("data")
    SubjectiveCategoryItem[] items;

    public SubjectiveCategoryItem[] getItems() {
        return items;
    }
}
