/*
 * Request body carrying a type and a subject id under "type" and "subject_id", filled through
 * setters after the empty constructor; unset values stay 0.
 */
package ben.dnd8.com.serielizables.objective;

import com.google.gson.annotations.SerializedName;

public class ObjectiveCategoryParam {

    @SerializedName("type")
    int type;

    @SerializedName("subject_id")
    int subjectID;

    public ObjectiveCategoryParam() {
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSubjectID(int subjectID) {
        this.subjectID = subjectID;
    }
}
