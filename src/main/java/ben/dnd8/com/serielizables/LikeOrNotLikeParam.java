/*
 * Request body pairing an answer ID with an action that Gson writes under the key "operator"; an
 * unset field is sent as 0.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for request param to server's LikeOrNotLike
 */
public class LikeOrNotLikeParam {
    @SerializedName("answer_id")
    int answerID;
    @SerializedName("operator")
    int action;

    public void setAnswerID(int answerID) {
        this.answerID = answerID;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
