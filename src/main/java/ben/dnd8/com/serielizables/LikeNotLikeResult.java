package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for response to server's LikeOrNotLike
 */
public class LikeNotLikeResult {
    /**
     * The operator key is read into status; the request sends that same key from action.
     */
    @SerializedName("operator")
    int status;
    @SerializedName("answer_id")
    int answerID;
}
