package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Requests one page of the user's own questions (type 1) or answers (type 2).
 */
public class GetMyQuestionAnswerParam {
    @SerializedName("type")
    int type;
    @SerializedName("page")
    int page;
    @SerializedName("limit")
    int limit;

    public void setType(int type) {
        this.type = type;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
