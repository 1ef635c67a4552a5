/*
 * Request parameter whose question id Gson writes under the JSON key "question_id".
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class GetBestQAForQuestionParam {

    public void setQuestionID(int id) {
        this.questionID = id;
    }

    @SerializedName("question_id")
    int questionID;
}
