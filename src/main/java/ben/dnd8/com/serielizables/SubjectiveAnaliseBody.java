/*
 * Holds the "data" of a GetAnalisListOrTotal reply: a detail string, analysis items, a subject and
 * a note, all read by SubjectiveAnaliseResponse.
 */
package ben.dnd8.com.serielizables;

import ben.dnd8.com.serielizables.subjective.SubjectAnaliseData;

import com.google.gson.annotations.SerializedName;

/**
 * Model for data of response to server's GetAnalisListOrTotal
 */
public class SubjectiveAnaliseBody {
    @SerializedName("detail")
    String detail;
    @SerializedName("list")
    SubjectAnaliseData[] list;
    @SerializedName("subject")
    SubjectItem subject;
    @SerializedName("note")
    NoteItem note;
}
