/*
 * List entry for a subjective test with ids, titles, type and status each as a code and a text, a
 * memo, a join count and the last exam id. Most fields are read-only, but joinNum, examID,
 * lastExamID and status also have setters. Those four can therefore be changed on an item after
 * Gson builds it.
 */
package ben.dnd8.com.serielizables.subjective;

import com.google.gson.annotations.SerializedName;

public class SubjectiveTestFullItem {
    @SerializedName("id")
    int testID;
    @SerializedName("exam_id")
    int examID;
    @SerializedName("small_title")
    String smallTitle;
    @SerializedName("title")
    String title;
    /**
     * type is an int here, while SubjectiveTestBase keeps its type as a String.
     */
    @SerializedName("type")
    int testType;
    @SerializedName("type_str")
    String testTypeName;
    @SerializedName("memo")
    String memo;
    @SerializedName("join_num")
    int joinNum;
    /**
     * status and status_str are separate fields; setStatus changes only the code and leaves
     * statusDesc as it was parsed.
     */
    @SerializedName("status")
    int status;
    @SerializedName("status_str")
    String statusDesc;
    @SerializedName("last_exam_id")
    int lastExamID;

    public int getTestID() {
        return testID;
    }

    public int getExamID() {
        return examID;
    }

    public String getSmallTitle() {
        return smallTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getTestType() {
        return testType;
    }

    public String getTestTypeName() {
        return testTypeName;
    }

    public String getMemo() {
        return memo;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    public void setExamID(int examID) {
        this.examID = examID;
    }

    public int getLastExamID() {
        return lastExamID;
    }

    public void setLastExamID(int lastExamID) {
        this.lastExamID = lastExamID;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
