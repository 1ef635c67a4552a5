/*
 * Holds the result of a handed-in test: three arrays of sheet items, the time used as a string,
 * right and total counts, float scores and a category name.
 */
package ben.dnd8.com.serielizables.objective;

import com.google.gson.annotations.SerializedName;

public class ObjectiveTestResultBody {

    /**
     * Each sheet is parsed on its own and stays null if its key is missing.
     */
    @SerializedName("sheet_one")
    ObjectiveTestSheetItem[ ] sheetOne;

    @SerializedName("sheet_two")
    ObjectiveTestSheetItem[ ] sheetTwo;

    @SerializedName("sheet_three")
    ObjectiveTestSheetItem[ ] sheetThree;

    @SerializedName("use_time")
    String usedTime;

    @SerializedName("right_num")
    int rightNum;

    @SerializedName("all_num")
    int allNum;

    /**
     * allScore, rightScore and categoryName have no getters here; ObjectiveTestHandInResult reads
     * them as package-private fields.
     */
    @SerializedName("all_score")
    float allScore;

    @SerializedName("right_score")
    float rightScore;

    @SerializedName("category_name")
    String categoryName;


    public ObjectiveTestSheetItem[] getSheetOne() {
        return sheetOne;
    }

    public ObjectiveTestSheetItem[] getSheetTwo() {
        return sheetTwo;
    }

    public ObjectiveTestSheetItem[] getSheetThree() {
        return sheetThree;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public int getRightNum() {
        return rightNum;
    }

    public int getAllNum() {
        return allNum;
    }
}
