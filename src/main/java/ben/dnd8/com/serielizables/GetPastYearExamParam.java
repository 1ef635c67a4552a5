package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Requests one page of exam papers from one source (1 past years, 2 simulation).
 */
public class GetPastYearExamParam {
    @SerializedName("source")
    int source;
    @SerializedName("page")
    int page;
    @SerializedName("limit")
    int limit;

    public void setSource(int source) {
        this.source = source;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
