/*
 * Exposes the detail text, analysis list, subject and note from the parsed body; each getter
 * returns the parsed object itself, and all require "data" to be present.
 */
package ben.dnd8.com.serielizables;

import ben.dnd8.com.serielizables.subjective.SubjectAnaliseData;

import com.google.gson.annotations.SerializedName;

/**
 * Model for response to server's GetAnalisListOrTotal
 */
public class SubjectiveAnaliseResponse extends CommonResponse{
    @SerializedName("data")
    SubjectiveAnaliseBody body;

    public String getDetail() {
        return body.detail;
    }

    public SubjectAnaliseData[] getList() {
        return body.list;
    }

    public SubjectItem getSubject() {
        return body.subject;
    }

    public NoteItem getNote() {
        return body.note;
    }
}
