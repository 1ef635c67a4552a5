/*
 * One chapter entry read from JSON: a category id paired with a name, both read-only.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class ChapterItem {
    @SerializedName("category_id")
    int categoryID;
    @SerializedName("name")
    String name;

    public int getCategoryID() {
        return this.categoryID;
    }

    public String getName() {
        return this.name;
    }
}
