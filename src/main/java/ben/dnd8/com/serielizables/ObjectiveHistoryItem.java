/*
 * Read-only model of one category row of an objective-test history, filled by Gson from snake_case
 * keys; it carries counts, a completion flag, a ratio and display strings, each returned unchanged
 * by its getter.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for history data of response to server's GetAnalisHistroyObjectiveTest
 */
public class ObjectiveHistoryItem {
    @SerializedName("category_id")
    int categoryID;
    @SerializedName("name")
    String name;
    @SerializedName("all_num")
    int allNum;
    @SerializedName("user_num")
    int userNum;
    @SerializedName("subject_id")
    int subjectID;
    @SerializedName("right_num")
    int rightNum;
    @SerializedName("exam_date")
    String examDate;
    /**
     * Kept as the raw int from "is_complete"; no mapping to a boolean is done here.
     */
    @SerializedName("is_complete")
    int isComplete;
    /**
     * Parsed as a double, so a fractional JSON number keeps its fraction; it is read from the
     * server, not derived from the counts.
     */
    @SerializedName("proportion")
    double proportion;
    @SerializedName("num_desc")
    String numDesc;

    public int getCategoryID() {
        return categoryID;
    }

    public String getName() {
        return name;
    }

    public int getAllNum() {
        return allNum;
    }

    public int getUserNum() {
        return userNum;
    }

    public int getSubjectID() {
        return subjectID;
    }

    public int getRightNum() {
        return rightNum;
    }

    public String getExamDate() {
        return examDate;
    }

    public int getIsComplete() {
        return isComplete;
    }

    public double getProportion() {
        return proportion;
    }

    public String getNumDesc() {
        return numDesc;
    }
}
