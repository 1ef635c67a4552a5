/*
 * Reuses IDRequestParam as the shape of "data" and exposes only its id field.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class AddNoteResponse extends CommonResponse {
    @SerializedName("data")
    IDRequestParam data;

    /**
     * Throws NullPointerException if the reply had no "data" object.
     */
    public int getId() {
        return this.data.id;
    }
}
