package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Requests the subjects of the wrong-answer book for one question type; num is the wrong-count
 * filter (0 for any).
 */
public class GetWrongTestCategoryListParam {
    @SerializedName("type")
    int type;
    @SerializedName("num")
    int num;

    public void setType(int type) {
        this.type = type;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
