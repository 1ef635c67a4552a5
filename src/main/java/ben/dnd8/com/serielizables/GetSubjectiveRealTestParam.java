/*
 * Request body holding one source value, which Gson writes under the JSON key "source".
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * A param used to GetSubjectiveRealTest
 */
public class GetSubjectiveRealTestParam {
    @SerializedName("source")
    int source;

    public void setSource(int source) {
        this.source = source;
    }
}
