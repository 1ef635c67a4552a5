/*
 * Deserializes the "data" array into FaqObject entries and returns it unchanged.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class FaqListResponse extends CommonResponse {
    @SerializedName("data")
    FaqObject[] objects;

    public FaqObject[] getObjects() {
        return this.objects;
    }
}
