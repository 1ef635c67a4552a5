/*
 * Gson request body for a paged keyword search over community questions.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Requests one page of community questions matching a keyword.
 */
public class KeywordParam {
    /**
     * Sent under keyword; with Gson's default settings a null value is left out of the JSON.
     */
    @SerializedName("keyword")
    String keyWord;
    @SerializedName("page")
    int page;
    @SerializedName("limit")
    int limit;

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
