/*
 * Flattens the count and messages of the "data" object into getters, which throw
 * NullPointerException if "data" was absent.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class SystemMessageResponse extends CommonResponse {

    @SerializedName("data")
    SystemMessageBody body;

    public int getCount() {
        return body.count;
    }

    public SystemMessage[] getMessages() {
        return body.messages;
    }
}
