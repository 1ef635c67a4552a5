/*
 * Holds one entry of a subjective test history list as Gson reads it from JSON, with each field
 * bound to its snake_case key through @SerializedName and exposed to callers only through
 * read-only getters.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class SubjectiveHistoryItem {

    @SerializedName("name")
    String name;

    @SerializedName("all_num")
    int allNum;

    @SerializedName("subject_id")
    int subjectID;

    @SerializedName("exam_date")
    String examDate;

    /**
     * Completion is kept as the int the JSON supplies, not converted to a boolean.
     */
    @SerializedName("is_complete")
    int isComplete;

    @SerializedName("type")
    int type;

    @SerializedName("num_desc")
    String numDesc;

    public String getName() {
        return name;
    }

    public int getAllNum() {
        return allNum;
    }

    public int getSubjectID() {
        return subjectID;
    }

    public String getExamDate() {
        return examDate;
    }

    public int getIsComplete() {
        return isComplete;
    }

    public int getType() {
        return type;
    }

    public String getNumDesc() {
        return numDesc;
    }
}
