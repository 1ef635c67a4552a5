/*
 * Gson request body for one page of collected questions, filled in through setters before sending.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Requests one page of collected questions of one type.
 */
public class GetCollectionParam {
    @SerializedName("type")
    int type;
    /**
     * Page size; an unset int field goes out as 0.
     */
    @SerializedName("limit")
    int limit;
    @SerializedName("page")
    int page;

    public void setType(int type) {
        this.type = type;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
