package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Request body that replaces the content of the note with this id.
 */
public class EditNoteParam {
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

    public String getContent() {
        return content;
    }
}
