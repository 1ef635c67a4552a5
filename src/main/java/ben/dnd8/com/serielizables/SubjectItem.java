package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Item in data of response to server's GetNoteCategoryList and GetSubjectList
 */
public class SubjectItem {
    @SerializedName("name")
    String name;
    /**
     * Read from subject_id, 0 when missing; the class is also used as the subject inside
     * SubjectiveAnaliseBody.
     */
    @SerializedName("subject_id")
    int subjectID;

    public int getSubjectID() {
        return subjectID;
    }

    public String getName() {
        return name;
    }
}
