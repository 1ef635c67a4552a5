/*
 * Flattens the nested "data" result: each getter reads straight through to an
 * AddNoteCategoryResult field, so every getter needs "data" to be present.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class AddNoteCategoryResponse extends CommonResponse {
    @SerializedName("data")
    AddNoteCategoryResult result;

    public int getSubjectID() {
        return this.result.subjectID;
    }

    public String getName() {
        return this.result.name;
    }

    /**
     * Comes from the JSON member "number", not "count".
     */
    public int getCount() {
        return this.result.count;
    }
}
