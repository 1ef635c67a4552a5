/*
 * Deserializes the "data" array of bottle replies and returns that array unchanged.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class BottleAnswerListResponse extends CommonResponse {
    @SerializedName("data")
    BottleAnswer[] answers;

    public BottleAnswer[] getAnswers() {
        return this.answers;
    }
}
