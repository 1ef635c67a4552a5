/*
 * Request body carrying one integer under the JSON key "type", filled through setType.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class TypeRequestParam {

    @SerializedName("type")
    int type;

    public void setType(int type) {
        this.type = type;
    }
}
