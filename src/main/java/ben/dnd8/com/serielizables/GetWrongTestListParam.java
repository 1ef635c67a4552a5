package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Requests the wrong questions of one subject; id is the subject id and num the wrong-count
 * filter. type is only sent when set, which the objective list does and the subjective one does
 * not.
 */
public class GetWrongTestListParam {
    @SerializedName("num")
    int num;
    @SerializedName("id")
    int id;
    @SerializedName("type")
    Integer type;

    public void setNum(int num) {
        this.num = num;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
