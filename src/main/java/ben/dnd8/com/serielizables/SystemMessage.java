package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * One system message. is_read is 1 once read; setRead marks the local copy after the server has
 * been told.
 */
public class SystemMessage {
    @SerializedName("id")
    int id;
    @SerializedName("title")
    String title;
    @SerializedName("content")
    String content;
    @SerializedName("create_time")
    String time;
    @SerializedName("is_read")
    int isRead;

    public int getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getContent() {
        return this.content;
    }

    public String getTime() {
        return this.time;
    }

    public int getIsRead() {
        return this.isRead;
    }

    public void setRead() {
        this.isRead = 1;
    }
}
