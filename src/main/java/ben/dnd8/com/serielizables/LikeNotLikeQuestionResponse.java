/*
 * Unwraps the "data" result into an answer ID and an "operator" status; both getters throw
 * NullPointerException if "data" is absent.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for response to server's LikeOrNotLike
 */
public class LikeNotLikeQuestionResponse extends CommonResponse{
    @SerializedName("data")
    LikeNotLikeResult result;

    public int getAnswerID() {
        return result.answerID;
    }

    public int getStatus() {
        return result.status;
    }
}
