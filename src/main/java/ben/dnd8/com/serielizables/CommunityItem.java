/*
 * Gson model for one entry of a community question list, read-only once parsed.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * One community question in a subject list; count is the number of answers.
 */
public class CommunityItem {
    @SerializedName("id")
    int id;
    @SerializedName("title")
    String title;
    @SerializedName("content")
    String content;
    @SerializedName("memo")
    String memo;
    /**
     * Read from the JSON key num; when the key is absent the count stays 0.
     */
    @SerializedName("num")
    int count;

    public int getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getContent() {
        return this.content;
    }

    public String getMemo() {
        return this.memo;
    }

    public int getCount() {
        return this.count;
    }
}
