package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * One province, city or district; its id fetches the next level.
 */
public class RegionItem {
    @SerializedName("id")
    int id;
    @SerializedName("name")
    String name;

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
