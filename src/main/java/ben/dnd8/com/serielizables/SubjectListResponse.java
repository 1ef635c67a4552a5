package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for response to server's GetSubjectList
 */
public class SubjectListResponse extends CommonResponse {
    /**
     * data is a bare array of subjects; null if missing.
     */
    @SerializedName("data")
    SubjectItem[] items;

    public SubjectItem[] getItems() {
        return items;
    }
}
