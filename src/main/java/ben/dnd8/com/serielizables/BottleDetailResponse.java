/*
 * Holds the "data" object as a BottleDetail and returns it as is.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class BottleDetailResponse extends CommonResponse {
    @SerializedName("data")
    BottleDetail detail;

    public BottleDetail getDetail() {
        return this.detail;
    }
}
