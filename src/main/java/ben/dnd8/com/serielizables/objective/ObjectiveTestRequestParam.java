package ben.dnd8.com.serielizables.objective;

import com.google.gson.annotations.SerializedName;

/**
 * Starts an objective test of one chapter. All three ints are always sent; the wrong-answer test
 * leaves type unset, so it goes out as 0.
 */
public class ObjectiveTestRequestParam {

    @SerializedName("type")
    int type;

    @SerializedName("subject_id")
    int subjectID;

    @SerializedName("category_id")
    int categoryID;

    public void setType(int type) {
        this.type = type;
    }

    public void setSubjectID(int subjectID) {
        this.subjectID = subjectID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }
}
