/*
 * Request body for saving a note: title, content, question and exam IDs, a note category ID and a
 * source, each set through its own setter. Content is the only field that can be read back, and
 * any int field left unset is sent as 0.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for param of request to server's NoteSave
 */
public class SaveNoteParam {
    @SerializedName("content")
    String content;
    @SerializedName("title")
    String title;

    @SerializedName("question_id")
    int questionID;

    /**
     * The note category ID goes out under the JSON key "user_subject_id".
     */
    @SerializedName("user_subject_id")
    int noteCategoryID;

    @SerializedName("source")
    int source;

    @SerializedName("exam_id")
    int examID;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setQuestionID(int questionID) {
        this.questionID = questionID;
    }

    public void setNoteCategoryID(int noteCategoryID) {
        this.noteCategoryID = noteCategoryID;
    }

    public void setExamID(int examID) {
        this.examID = examID;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
