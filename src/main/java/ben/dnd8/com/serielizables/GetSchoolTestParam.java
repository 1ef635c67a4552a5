package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Requests one page of a school's tests. authentic_id is a long, as in SchoolItem.
 */
public class GetSchoolTestParam {
    @SerializedName("page")
    int page;
    @SerializedName("limit")
    int limit;
    @SerializedName("authentic_id")
    long authenticID;

    public void setPage(int page) {
        this.page = page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setAuthenticID(long authenticID) {
        this.authenticID = authenticID;
    }
}
