package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for response to server's GetSchoolTest
 */
public class SchoolTestBody {
    /**
     * count has its own key and need not equal items.length.
     */
    @SerializedName("count")
    int count;
    @SerializedName("list")
    SchoolTestItem[] items;
}
