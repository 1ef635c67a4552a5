/*
 * Forwards the id and the long authentic id from the nested BindAuthCodeResult. Both getters need
 * "data" to be present.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class BindAuthCodeResponse extends CommonResponse {
    @SerializedName("data")
    BindAuthCodeResult result;

    public int getId() {
        return this.result.id;
    }

    public long getAuthID() {
        return this.result.authID;
    }
}
