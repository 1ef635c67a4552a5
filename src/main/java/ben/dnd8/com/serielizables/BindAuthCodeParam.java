/*
 * Request body with an invitation code, an authentic id held as a long, and an id.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class BindAuthCodeParam {
    /**
     * Held as a long, so values outside the int range serialize unchanged.
     */
    @SerializedName("authentic_id")
    long authID;
    @SerializedName("invitat_code")
    String code;
    @SerializedName("id")
    int id;

    /**
     * Sets the field that is serialized under the JSON key "id".
     */
    public void setTestID(int id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setAuthID(long authID) {
        this.authID = authID;
    }
}
