/*
 * Holds a test id and an exam id that Gson maps to and from the JSON keys id and exam_id; both
 * values default to 0 until set.
 */
package ben.dnd8.com.serielizables.subjective;

import com.google.gson.annotations.SerializedName;

public class AnalyseSubjectiveParam {
    @SerializedName("id")
    int testID;
    @SerializedName("exam_id")
    int examID;

    public int getTestID() {
        return testID;
    }

    public void setTestID(int testID) {
        this.testID = testID;
    }

    public int getExamID() {
        return examID;
    }

    public void setExamID(int examID) {
        this.examID = examID;
    }
}
