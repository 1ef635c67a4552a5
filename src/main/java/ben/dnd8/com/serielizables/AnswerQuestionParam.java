package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for answering a community question; id is the question's id.
 */
public class AnswerQuestionParam {
    @SerializedName("id")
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
