/*
 * Inner "data" object of a community list: a count and an array of CommunityItem entries.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class CommunityListBody {
    @SerializedName("count")
    int count;
    @SerializedName("list")
    CommunityItem[] items;
}
