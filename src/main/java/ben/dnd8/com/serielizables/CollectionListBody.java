/*
 * Inner "data" object of a collection list: HistoryItem entries plus a separate count.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class CollectionListBody {
    @SerializedName("list")
    HistoryItem[] collections;
    @SerializedName("count")
    int count;
}
