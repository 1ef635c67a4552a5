/*
 * One category entry with subject id, name, an item count from all_num, a prepared count text from
 * num_desc and an integer type. Gson fills it, and it exposes only getters.
 */
package ben.dnd8.com.serielizables.subjective;

import com.google.gson.annotations.SerializedName;

public class SubjectiveCategoryItem {
    @SerializedName("subject_id")
    int subjectID;
    @SerializedName("name")
    String name;
    @SerializedName("all_num")
    int testCount;
    @SerializedName("num_desc")
    String countDesc;
    @SerializedName("type")
    int type;

    public int getSubjectID() {
        return subjectID;
    }

    public String getName() {
        return name;
    }

    public int getTestCount() {
        return testCount;
    }

    public String getCountDesc() {
        return countDesc;
    }

    public int getType() {
        return type;
    }
}
