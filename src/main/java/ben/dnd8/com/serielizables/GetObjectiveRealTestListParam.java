package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Requests the objective real-test subjects of one type from one source (1 real, 2 simulation).
 */
public class GetObjectiveRealTestListParam {
    @SerializedName("source")
    int source;
    @SerializedName("type")
    int type;

    public void setSource(int source) {
        this.source = source;
    }

    public void setType(int type) {
        this.type = type;
    }
}
