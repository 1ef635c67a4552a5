package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * App feedback; id is the chosen feedback type.
 */
public class SendFeedbackParam {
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
