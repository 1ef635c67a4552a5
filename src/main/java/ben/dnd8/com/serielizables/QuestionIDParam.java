/*
 * Request body with a question ID under "id" and an exam ID under "exam_id"; either one left unset
 * is sent as 0.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for request param to server's GetObjectiveRightNumDesc
 */
public class QuestionIDParam {
    @SerializedName("id")
    int id;
    @SerializedName("exam_id")
    int examID;

    public void setId(int id) {
        this.id = id;
    }

    public void setExamID(int examID) {
        this.examID = examID;
    }
}
