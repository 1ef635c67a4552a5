package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for collecting or uncollecting a question; the server toggles the state.
 */
public class AddCollectionRequestParam {
    @SerializedName("question_id")
    int questionID;
    @SerializedName("exam_id")
    int examID;

    public void setQuestionID(int questionID) {
        this.questionID = questionID;
    }

    public void setExamID(int examID) {
        this.examID = examID;
    }
}
