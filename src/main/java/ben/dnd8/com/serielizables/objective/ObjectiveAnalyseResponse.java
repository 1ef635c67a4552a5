/*
 * Wraps the "data" object as an ObjectiveAnalyseBody and returns it whole; that is null when
 * "data" is absent.
 */
package ben.dnd8.com.serielizables.objective;

import ben.dnd8.com.serielizables.CommonResponse;

import com.google.gson.annotations.SerializedName;

public class ObjectiveAnalyseResponse extends CommonResponse {

    @SerializedName("data")
    ObjectiveAnalyseBody body;

    public ObjectiveAnalyseBody getBody() {
        return body;
    }
}
