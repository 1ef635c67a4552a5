package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Author of a bottle reply; same keys as BottleUser. The setters let the client show its own
 * reply before the list is reloaded.
 */
public class UserBody {
    @SerializedName("id")
    int id;
    @SerializedName("nickname")
    String nickName;
    @SerializedName("photo")
    String photo;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
