/*
 * Request body that sends one id under the "drifting_bottle_id" key.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class BottleIDParam {
    @SerializedName("drifting_bottle_id")
    int id;

    public void setId(int id) {
        this.id = id;
    }
}
