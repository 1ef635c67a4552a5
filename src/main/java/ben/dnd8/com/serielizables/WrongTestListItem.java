package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * One subject of the wrong-answer book: its id, name, wrong-question count and its chapters.
 */
public class WrongTestListItem {
    @SerializedName("id")
    int id;
    @SerializedName("name")
    String name;
    @SerializedName("number")
    int number;
    @SerializedName("list")
    CategoryItem[] items;

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getNumber() {
        return this.number;
    }

    public CategoryItem[] getItems() {
        return this.items;
    }
}
