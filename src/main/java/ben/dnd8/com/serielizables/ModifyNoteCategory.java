package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Request body that renames the note category with this id.
 */
public class ModifyNoteCategory {
    @SerializedName("id")
    int id;
    @SerializedName("name")
    String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
