/*
 * Here "data" is itself a JSON array, parsed straight into analysis items with no body object
 * between; getItems returns null when it is absent.
 */
package ben.dnd8.com.serielizables;

import ben.dnd8.com.serielizables.objective.ObjectiveAnalyseBatchItem;

import com.google.gson.annotations.SerializedName;

/**
 * Model for response to server's GetObjectiveExamAnalyse
 */
public class ObjectiveAnalyseBatchResponse extends CommonResponse{

    @SerializedName("data")
    ObjectiveAnalyseBatchItem[] items;

    public ObjectiveAnalyseBatchItem[] getItems() {
        return items;
    }
}
