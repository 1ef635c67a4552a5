package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * A param used to GetSubjectList
 */
public class GetSubjectListParam {
    /**
     * Position of the test store
     */
    @SerializedName("question_type")
    int type;

    /**
     * Sent under question_type; if never set, the request carries 0.
     */
    public void setType(int type) {
        this.type = type;
    }
}
