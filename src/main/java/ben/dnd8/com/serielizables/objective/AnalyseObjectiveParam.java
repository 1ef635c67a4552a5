/*
 * Request body filled through setters and serialised by Gson under "id", "exam_id" and
 * "user_answer"; an unset id stays 0, and an unset answer stays null.
 */
package ben.dnd8.com.serielizables.objective;

import com.google.gson.annotations.SerializedName;

public class AnalyseObjectiveParam {

    @SerializedName("id")
    int id;

    @SerializedName("exam_id")
    int examID;

    @SerializedName("user_answer")
    String userAnswer;

    public void setId(int id) {
        this.id = id;
    }

    public void setExamID(int examID) {
        this.examID = examID;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }
}
