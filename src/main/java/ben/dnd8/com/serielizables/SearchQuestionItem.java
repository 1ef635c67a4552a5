/*
 * Gson fills the four fields from a search hit's id, title, memo and num keys, and the getters
 * expose them read-only.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * One keyword-search hit; count is the number of answers.
 */
public class SearchQuestionItem {
    @SerializedName("id")
    int id;
    @SerializedName("title")
    String title;
    @SerializedName("memo")
    String memo;
    /**
     * The JSON key is num, not count; the annotation keeps the mapping if the Java field is
     * renamed.
     */
    @SerializedName("num")
    int count;

    public int getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getMemo() {
        return this.memo;
    }

    public int getCount() {
        return this.count;
    }
}
