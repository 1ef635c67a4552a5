/*
 * Request body that sends one question id under the "question_id" key.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class GetPopularQuestionParam {
    @SerializedName("question_id")
    int questionID;

    public void setQuestionID(int questionID) {
        this.questionID = questionID;
    }
}
