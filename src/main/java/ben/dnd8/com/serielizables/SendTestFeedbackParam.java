package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Feedback about a question; id is the chosen feedback type, question_id the question reported.
 */
public class SendTestFeedbackParam {
    @SerializedName("id")
    int id;
    @SerializedName("content")
    String content;
    @SerializedName("question_id")
    int questionID;

    public void setId(int id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setQuestionID(int questionID) {
        this.questionID = questionID;
    }
}
