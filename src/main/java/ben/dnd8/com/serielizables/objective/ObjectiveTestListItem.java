/*
 * Describes one entry in an objective test list: Gson maps the JSON "id" to categoryID, "all_num"
 * to totalCount, "user_num" to userCount and "right_num" to rightCount, and the getters return
 * them as parsed.
 */
package ben.dnd8.com.serielizables.objective;

import com.google.gson.annotations.SerializedName;

public class ObjectiveTestListItem {

    @SerializedName("id")
    int categoryID;

    @SerializedName("name")
    String name;

    @SerializedName("all_num")
    int totalCount;

    @SerializedName("user_num")
    int userCount;

    @SerializedName("subject_id")
    int subjectID;

    @SerializedName("right_num")
    int rightCount;

    /**
     * The proportion is read as a double from the JSON, not derived here from the counts.
     */
    @SerializedName("proportion")
    double proportion;

    @SerializedName("num_desc")
    String countDesc;

    public String getName() {
        return name;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getUserCount() {
        return userCount;
    }

    public int getSubjectID() {
        return subjectID;
    }

    public int getRightCount() {
        return rightCount;
    }

    public double getProportion() {
        return proportion;
    }

    public String getCountDesc() {
        return countDesc;
    }

    public int getCategoryID() {
        return categoryID;
    }
}
