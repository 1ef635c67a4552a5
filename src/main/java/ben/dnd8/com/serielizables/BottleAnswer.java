/*
 * Model of one reply to a bottle. The author's data sits in a nested UserBody, and three getters
 * read through it, so they throw NullPointerException until user is set or deserialized. Setters
 * for content, user and time let an instance be built in code as well as by Gson.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class BottleAnswer {
    @SerializedName("drifting_bottle_id")
    int bottleID;
    @SerializedName("content")
    String content;
    @SerializedName("id")
    int id;
    /**
     * Keeps create_time as the raw string; nothing here parses it.
     */
    @SerializedName("create_time")
    String time;
    @SerializedName("user")
    UserBody user;

    public int getUserID() {
        return this.user.id;
    }

    public String getNickName() {
        return this.user.nickName;
    }

    public String getPhoto() {
        return this.user.photo;
    }

    public int getBottleID() {
        return this.bottleID;
    }

    public String getContent() {
        return this.content;
    }

    public String getTime() {
        return this.time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stores the given UserBody object; the author getters then read its id, nickName and photo
     * fields.
     */
    public void setUser(UserBody body) {
        this.user = body;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
