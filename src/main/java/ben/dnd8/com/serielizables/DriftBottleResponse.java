/*
 * Holds the "data" object as a DriftedBottle and returns it as is.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class DriftBottleResponse extends CommonResponse {
    @SerializedName("data")
    DriftedBottle bottle;

    public DriftedBottle getBottle() {
        return this.bottle;
    }
}
