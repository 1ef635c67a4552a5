/*
 * Request body holding a single exam id under "exam_id"; the empty constructor leaves it at 0
 * until setExamID is called.
 */
package ben.dnd8.com.serielizables.objective;

import com.google.gson.annotations.SerializedName;

public class HandInObjectiveTestParam {

    @SerializedName("exam_id")
    int examID;

    public HandInObjectiveTestParam() {
    }

    public int getExamID() {
        return examID;
    }

    public void setExamID(int examID) {
        this.examID = examID;
    }
}
