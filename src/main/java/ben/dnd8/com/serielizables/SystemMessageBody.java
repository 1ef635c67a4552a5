/*
 * Gson target for a message page: a count and the "list" array of messages.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class SystemMessageBody {

    @SerializedName("count")
    int count;

    @SerializedName("list")
    SystemMessage[] messages;
}
