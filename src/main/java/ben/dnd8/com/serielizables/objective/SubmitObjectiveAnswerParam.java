package ben.dnd8.com.serielizables.objective;

import com.google.gson.annotations.SerializedName;

/**
 * Saves the current answer to one question of an exam; answer is the comma-separated option
 * letters.
 */
public class SubmitObjectiveAnswerParam {

    @SerializedName("exam_id")
    int examID;

    @SerializedName("question_id")
    int questionID;

    @SerializedName("answer")
    String answer;

    public void setExamID(int examID) {
        this.examID = examID;
    }

    public void setQuestionID(int questionID) {
        this.questionID = questionID;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
