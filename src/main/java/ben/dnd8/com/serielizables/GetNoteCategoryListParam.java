/*
 * Request body with one int sent under the "type" key.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class GetNoteCategoryListParam {
    @SerializedName("type")
    int type;

    public void setType(int type) {
        this.type = type;
    }
}
