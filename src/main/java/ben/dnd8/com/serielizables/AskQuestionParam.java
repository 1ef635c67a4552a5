package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for a new community question. A free question carries a title; a question about a
 * test carries question_id and type instead. Gson leaves out whichever was not set.
 */
public class AskQuestionParam {
    @SerializedName("title")
    String title;
    @SerializedName("question_id")
    Integer questionID;
    @SerializedName("type")
    Integer type;
    @SerializedName("content")
    String content;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setQuestionID(int questionID) {
        this.questionID = questionID;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
