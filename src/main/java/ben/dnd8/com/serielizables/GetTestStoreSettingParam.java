package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * A param used to GetTestStoreSetting
 */
public class GetTestStoreSettingParam {
    /**
     * category ID of specific tab of test store
     */
    @SerializedName("subject_id")
    int subjectID;
    /**
     * Position of the test store
     */
    @SerializedName("question_type")
    int questionType;

    /**
     * Both fields are primitives, so both are always sent; one left unset goes out as 0.
     */
    public void setSubjectID(int subjectID) {
        this.subjectID = subjectID;
    }
    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }
}
