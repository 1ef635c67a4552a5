package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for data of response to server's getNotebookListResponse
 */
public class NoteListBody {
    @SerializedName("list")
    NoteItem[] items;
    /**
     * count has its own key and need not match items.length.
     */
    @SerializedName("count")
    int count;
}
