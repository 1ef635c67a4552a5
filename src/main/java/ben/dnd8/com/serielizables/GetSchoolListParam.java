/*
 * Gson request body for paging the school list; an unset page or limit is sent as 0.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Requests one page of schools.
 */
public class GetSchoolListParam {
    @SerializedName("page")
    int page;
    @SerializedName("limit")
    int limit;

    public void setPage(int page) {
        this.page = page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
