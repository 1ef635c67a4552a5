/*
 * Read-only Gson model of one bottle, with the author's id, nickname and photo kept flat beside
 * the content. It maps the same JSON keys as BottleDetail but names the user field userID.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class DriftedBottle {
    @SerializedName("content")
    String content;
    @SerializedName("id")
    int id;
    @SerializedName("nickname")
    String nickName;
    @SerializedName("photo")
    String photo;
    @SerializedName("subject_id")
    int subjectID;
    @SerializedName("title")
    String title;
    @SerializedName("user_id")
    int userID;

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

    public int getUserID() {
        return this.userID;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getPhoto() {
        return this.photo;
    }
}
