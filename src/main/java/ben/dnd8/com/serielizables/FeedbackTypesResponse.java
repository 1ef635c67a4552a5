/*
 * Reads the "data" array into FeedbackType objects and returns that same array.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class FeedbackTypesResponse extends CommonResponse {
    @SerializedName("data")
    FeedbackType[] types;

    public FeedbackType[] getTypes() {
        return this.types;
    }
}
