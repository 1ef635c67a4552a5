/*
 * Exposes the note array and the "count" value from "data"; the count comes from the server, not
 * from the array length.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for response to server's getNotebookListResponse
 */
public class NoteListResponse extends CommonResponse{
    @SerializedName("data")
    NoteListBody body;

    public int getCount() {
        return body.count;
    }
    public NoteItem[] getItems() {
        return body.items;
    }
}
