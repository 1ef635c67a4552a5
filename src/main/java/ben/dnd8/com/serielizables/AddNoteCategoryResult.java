/*
 * Fields of a note category. The count field is filled from the JSON key "number".
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class AddNoteCategoryResult {
    @SerializedName("number")
    int count;
    @SerializedName("name")
    String name;
    @SerializedName("subject_id")
    int subjectID;
}
