package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for data response to server's GetSimulationExamList
 */
public class SimulationExamListData {
    /**
     * count has its own key and need not equal items.length.
     */
    @SerializedName("count")
    int count;
    @SerializedName("list")
    SimulationTestItem[] items;
}
