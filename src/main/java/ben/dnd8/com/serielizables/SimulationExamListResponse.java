/*
 * Exposes simulation test items and the server count from the "data" object; both getters need it
 * non-null.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class SimulationExamListResponse extends CommonResponse{
    @SerializedName("data")
    SimulationExamListData data;

    public SimulationTestItem[] getItems() {
        return data.items;
    }

    public int getCount() {
        return data.count;
    }
}
