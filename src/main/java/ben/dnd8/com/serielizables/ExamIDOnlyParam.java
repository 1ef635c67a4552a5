/*
 * Request body that sends only an exam id, under the "exam_id" key.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class ExamIDOnlyParam {
    @SerializedName("exam_id")
    int examID;

    public void setExamID(int examID) {
        this.examID = examID;
    }
}
