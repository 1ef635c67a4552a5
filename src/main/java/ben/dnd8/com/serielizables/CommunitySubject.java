package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * A community subject tab. The setters let the client build the "all" entry itself.
 */
public class CommunitySubject {
    @SerializedName("id")
    int id;
    @SerializedName("name")
    String name;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
