/*
 * Pairs an id with the ObjectiveAnalyseBody that Gson parses from the "result" key next to it.
 */
package ben.dnd8.com.serielizables.objective;

import com.google.gson.annotations.SerializedName;

public class ObjectiveAnalyseBatchItem {

    @SerializedName("id")
    int id;

    @SerializedName("result")
    ObjectiveAnalyseBody body;

    public int getId() {
        return id;
    }

    public ObjectiveAnalyseBody getBody() {
        return body;
    }
}
