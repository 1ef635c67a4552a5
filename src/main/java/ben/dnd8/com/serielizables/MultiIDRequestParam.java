/*
 * Request body carrying IDs under "ids" plus one exam ID; the IDs go out as a single JSON string,
 * not as an array.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for request param to server's ObjectiveExamSaveDescription
 */
public class MultiIDRequestParam {
    @SerializedName("ids")
    String ids;
    @SerializedName("exam_id")
    int examID;

    public void setExamID(int examID) {
        this.examID = examID;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }
}
