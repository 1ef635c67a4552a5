/*
 * Subject entry with a name, an item count, a subject id and a type, read from name, all_num,
 * subject_id and type. Unlike most classes here, every field is private and has both a getter and
 * a setter, so entries can also be built or changed in code.
 */
package ben.dnd8.com.serielizables.subjective;

import com.google.gson.annotations.SerializedName;

public class SubjectiveTestListItem {
    @SerializedName("name")
    private String name;
    /**
     * The all_num key is stored as total.
     */
    @SerializedName("all_num")
    private int total;
    @SerializedName("subject_id")
    private int subjectID;
    @SerializedName("type")
    private int type;

    public String getName() {
        return name;
    }

    public int getTotal() {
        return total;
    }

    public int getSubjectID() {
        return subjectID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setSubjectID(int subjectID) {
        this.subjectID = subjectID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
