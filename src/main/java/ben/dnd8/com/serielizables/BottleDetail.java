/*
 * Read-only Gson model of a bottle's full details. The author's nickname and photo sit at the top
 * level, not in a nested user object as in BottleItem.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class BottleDetail {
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
    /**
     * Keeps the JSON spelling "user_id" as the field name, and its getter is getUser_id.
     */
    @SerializedName("user_id")
    int user_id;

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

    public int getUser_id() {
        return this.user_id;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getPhoto() {
        return this.photo;
    }
}
