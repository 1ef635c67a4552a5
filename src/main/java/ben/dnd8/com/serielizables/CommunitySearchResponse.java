/*
 * Reads "data" as a QuestionSearchResult and forwards its SearchQuestionItem array and its count,
 * both taken from fields of that body.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class CommunitySearchResponse extends CommonResponse {
    @SerializedName("data")
    QuestionSearchResult body;

    public SearchQuestionItem[] getItems() {
        return this.body.items;
    }

    public int getCount() {
        return this.body.count;
    }
}
