/*
 * Read-only author record nested in BottleItem under "user". It maps "nickname" to nickName and
 * keeps id and photo under their own names.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class BottleUser {
    @SerializedName("id")
    int id;
    @SerializedName("nickname")
    String nickName;
    @SerializedName("photo")
    String photo;

    public int getId() {
        return this.id;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getPhoto() {
        return this.photo;
    }
}
