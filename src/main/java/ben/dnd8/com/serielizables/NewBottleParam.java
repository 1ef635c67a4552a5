/*
 * Gson request body for a new bottle, filled in through setters and sent as subject_id, title and
 * content.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for throwing a new bottle.
 */
public class NewBottleParam {
    /**
     * Takes the id of a BottleSubject, one of the subjects a bottle can be thrown under.
     */
    @SerializedName("subject_id")
    int subjectID;
    @SerializedName("title")
    String title;
    @SerializedName("content")
    String content;

    public void setSubjectID(int subjectID) {
        this.subjectID = subjectID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
