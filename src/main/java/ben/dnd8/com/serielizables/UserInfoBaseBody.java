/*
 * Gson target for a basic profile: id, photo URL, nickname and a data completion value kept as a
 * string.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class UserInfoBaseBody {

    @SerializedName("id")
    int id;

    @SerializedName("photo")
    String photoUrl;

    @SerializedName("nickname")
    String nickName;

    @SerializedName("data_completion")
    String dataCompletion;

}
