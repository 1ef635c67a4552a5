/*
 * Request body with a single int sent under the "id" key.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class DeleteNoteParam {
    @SerializedName("id")
    int id;

    public void setId(int id) {
        this.id = id;
    }
}
