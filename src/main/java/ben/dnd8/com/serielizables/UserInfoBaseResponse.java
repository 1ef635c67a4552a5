/*
 * Lifts the basic profile fields out of the "data" object into getters; each one reads through
 * body, so a response without "data" makes any getter throw NullPointerException.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class UserInfoBaseResponse extends CommonResponse {

    @SerializedName("data")
    UserInfoBaseBody body;

    public int getId() {
        return body.id;
    }

    public String getPhotoUrl() {
        return body.photoUrl;
    }

    public String getNickName() {
        return body.nickName;
    }

    public String getDataCompletion() {
        return body.dataCompletion;
    }

}
