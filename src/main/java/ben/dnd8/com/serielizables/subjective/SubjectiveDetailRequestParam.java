package ben.dnd8.com.serielizables.subjective;

import com.google.gson.annotations.SerializedName;

/**
 * Loads a subjective test. The test id is sent only when set; an arranged test is loaded by
 * exam_id alone.
 */
public class SubjectiveDetailRequestParam {
    @SerializedName("id")
    Integer id;
    @SerializedName("exam_id")
    int examID;

    public void setId(int id) {
        this.id = id;
    }

    public void setExamID(int examID) {
        this.examID = examID;
    }
}
