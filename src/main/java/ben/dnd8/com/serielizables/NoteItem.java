package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * A note, either in a notebook list or attached to a question. The setters let the client keep
 * its cached copy in step with what it saved.
 */
public class NoteItem {
    @SerializedName("id")
    int id;
    @SerializedName("title")
    String title;
    @SerializedName("content")
    String content;
    @SerializedName("memo")
    String memo;
    @SerializedName("content_length")
    int contentLength;
    @SerializedName("question_id")
    int questionID;
    @SerializedName("question_type")
    int questionType;

    public int getId() {
        return this.id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMemo() {
        return this.memo;
    }

    public int getContentLength() {
        return this.contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public int getQuestionID() {
        return this.questionID;
    }

    public int getQuestionType() {
        return this.questionType;
    }
}
