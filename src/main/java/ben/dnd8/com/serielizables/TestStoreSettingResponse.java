/*
 * Reads the settings in "data" into an ArrangeTestParam and republishes its fields as flat
 * getters; every getter dereferences param, so the response must have had a "data" object.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class TestStoreSettingResponse extends CommonResponse {

    @SerializedName("data")
    ArrangeTestParam param;

    public int getQuestionType() {
        return param.questionType;
    }

    public int getSubjectID() {
        return param.subjectID;
    }

    public int getCategoryID() {
        return param.categoryID;
    }

    public int getCheckAnswer() {
        return param.checkAnswer;
    }

    public int getCount() {
        return param.count;
    }

    /**
     * Delegates to the param's own getter instead of reading a field directly.
     */
    public YearItem[] getAllYears() {
        return param.getAllYears();
    }

    public int getAutoJump() {
        return param.autoJump;
    }

    public int[] getYear() {
        return param.year;
    }

}
