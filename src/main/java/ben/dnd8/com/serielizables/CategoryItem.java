package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * One chapter under a subject of the wrong-answer book, with its wrong-question count.
 */
public class CategoryItem {
    @SerializedName("id")
    int id;
    @SerializedName("name")
    String name;
    @SerializedName("number")
    int count;

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getCount() {
        return this.count;
    }
}
