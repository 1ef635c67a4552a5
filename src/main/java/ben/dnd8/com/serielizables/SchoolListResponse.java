package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for response with a list of schools
 */
public class SchoolListResponse extends CommonResponse{
    @SerializedName("data")
    SchoolListBody body;

    /**
     * Throws NullPointerException when data is absent.
     */
    public SchoolItem[] getItems() {
        return body.items;
    }

    public int getCount() {
        return body.count;
    }
}
