package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * One notebook with its note count; read from the same keys as AddNoteCategoryResult.
 */
public class NoteCategoryItem {
    @SerializedName("subject_id")
    int subjectID;
    @SerializedName("name")
    String subjectName;
    @SerializedName("number")
    int count;

    public int getSubjectID() {
        return this.subjectID;
    }

    public String getSubjectName() {
        return this.subjectName;
    }

    public int getCount() {
        return this.count;
    }
}
