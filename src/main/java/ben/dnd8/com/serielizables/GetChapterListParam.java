/*
 * Request body that sends one subject id under the "subject_id" key.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class GetChapterListParam {
    @SerializedName("subject_id")
    int subjectID;

    public void setSubjectID(int subjectID) {
        this.subjectID = subjectID;
    }
}
