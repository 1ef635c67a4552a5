/*
 * Request body that pairs an exam id with a second id. The field named testID is serialized under
 * "question_id".
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class ExamIdParam {
    @SerializedName("exam_id")
    int examID;
    @SerializedName("question_id")
    int testID;

    public void setExamID(int examID) {
        this.examID = examID;
    }

    public void setTestID(int testID) {
        this.testID = testID;
    }
}
