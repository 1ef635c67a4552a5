/*
 * Here "data" is a JSON array parsed directly into history items; getCategories returns null when
 * the key is missing.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for response to server's GetAnalisHistroyObjectiveTest
 */
public class ObjectiveHistoryListResponse extends CommonResponse{
    @SerializedName("data")
    ObjectiveHistoryItem[] categories;

    public ObjectiveHistoryItem[] getCategories() {
        return categories;
    }
}
