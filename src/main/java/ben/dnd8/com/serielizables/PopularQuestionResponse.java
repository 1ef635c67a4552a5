/*
 * Here "data" is a JSON array parsed directly into popular question items; getItems returns null
 * if it is absent.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for response to server's GetPopularQuestionList
 */
public class PopularQuestionResponse extends CommonResponse{
    @SerializedName("data")
    PopularQuestionItem[] items;

    public PopularQuestionItem[] getItems() {
        return items;
    }
}
