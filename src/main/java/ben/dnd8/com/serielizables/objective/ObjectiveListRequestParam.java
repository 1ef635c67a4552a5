package ben.dnd8.com.serielizables.objective;

import com.google.gson.annotations.SerializedName;

/**
 * Requests the objective subjects of one type (1 or 2).
 */
public class ObjectiveListRequestParam {

    @SerializedName("type")
    int type;

    public void setType(int type) {
        this.type = type;
    }
}
