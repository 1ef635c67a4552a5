package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * A subject a bottle can be thrown under.
 */
public class BottleSubject {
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
