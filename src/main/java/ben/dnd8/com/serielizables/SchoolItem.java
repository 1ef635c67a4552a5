package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for a school in a school list
 */
public class SchoolItem {
    @SerializedName("dept_name")
    String name;
    /**
     * id is a long, unlike the int ids in the other models.
     */
    @SerializedName("id")
    long id;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
