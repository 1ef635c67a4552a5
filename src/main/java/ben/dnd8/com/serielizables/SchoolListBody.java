/*
 * Holds school items from "list" and the server-reported "count" for a school list reply.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model schools list
 */
public class SchoolListBody {
    @SerializedName("list")
    SchoolItem[] items;
    @SerializedName("count")
    int count;
}
