/*
 * Carries a test id, an exam id and a used time under the keys id, exam_id and used_time. Only the
 * exam id has a getter; the other two can only be set.
 */
package ben.dnd8.com.serielizables.subjective;

import com.google.gson.annotations.SerializedName;

public class HandInSubjectiveTest {
    @SerializedName("id")
    int testID;
    @SerializedName("exam_id")
    int examID;
    @SerializedName("used_time")
    int usedTime;

    public int getExamID() {
        return examID;
    }

    public void setExamID(int examID) {
        this.examID = examID;
    }

    public void setTestID(int testID) {
        this.testID = testID;
    }

    public void setUsedTime(int usedTime) {
        this.usedTime = usedTime;
    }
}
