/*
 * Gson model of one bottle in a list, with the author nested as a BottleUser. All fields are
 * read-only except status, which setStatus lets callers change in place after the list has loaded.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class BottleItem {
    @SerializedName("content")
    String content;
    @SerializedName("id")
    int id;
    /**
     * Plain int; this class does not interpret its values.
     */
    @SerializedName("status")
    int status;
    @SerializedName("subject_id")
    int subjectID;
    @SerializedName("create_time")
    String time;
    @SerializedName("title")
    String title;
    @SerializedName("user")
    BottleUser user;

    public int getId() {
        return this.id;
    }

    public int getSubjectID() {
        return this.subjectID;
    }

    public String getTitle() {
        return this.title;
    }

    public String getContent() {
        return this.content;
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * Returns the nested object, which is null when the reply had no "user" member.
     */
    public BottleUser getUser() {
        return this.user;
    }

    public String getTime() {
        return this.time;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
