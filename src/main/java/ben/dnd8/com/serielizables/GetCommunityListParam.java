package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Requests one page of community questions of a subject; subject_id 0 stands for all subjects.
 */
public class GetCommunityListParam {
    @SerializedName("subject_id")
    int subjectID;
    @SerializedName("page")
    int page;
    @SerializedName("limit")
    int limit;

    public void setSubjectID(int subjectID) {
        this.subjectID = subjectID;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
