package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for answering or replying to a bottle; the id goes out under drifting_bottle_id,
 * as in BottleIDParam.
 */
public class AnswerBottleParam {
    @SerializedName("drifting_bottle_id")
    int id;
    @SerializedName("content")
    String content;

    public void setId(int id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
