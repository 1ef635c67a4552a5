package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Starts the objective part of an exam paper; id is the paper's id.
 */
public class GetPastYearObjectiveParam {
    @SerializedName("type")
    int type;
    @SerializedName("id")
    int id;

    public void setType(int type) {
        this.type = type;
    }

    public void setId(int id) {
        this.id = id;
    }
}
