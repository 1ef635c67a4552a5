package ben.dnd8.com.serielizables.subjective;

import com.google.gson.annotations.SerializedName;

/**
 * Requests the subjective tests of one category (type) of a subject.
 */
public class SubjectiveTestListRequestParam {
    @SerializedName("subject_id")
    int subjectID;
    @SerializedName("type")
    int type;

    public void setSubjectId(int subjectID) {
        this.subjectID = subjectID;
    }

    public void setType(int type) {
        this.type = type;
    }
}
