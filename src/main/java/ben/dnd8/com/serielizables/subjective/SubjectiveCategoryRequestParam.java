/*
 * Wraps a single subject id, written and read under the JSON key subject_id; an unset value stays
 * 0.
 */
package ben.dnd8.com.serielizables.subjective;

import com.google.gson.annotations.SerializedName;

public class SubjectiveCategoryRequestParam {
    @SerializedName("subject_id")
    int subjectID;

    public int getSubjectID() {
        return subjectID;
    }

    public void setSubjectID(int subjectID) {
        this.subjectID = subjectID;
    }
}
