/*
 * Holds search question items from "list" plus the "count" value.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class QuestionSearchResult {
    @SerializedName("list")
    SearchQuestionItem[] items;
    @SerializedName("count")
    int count;
}
