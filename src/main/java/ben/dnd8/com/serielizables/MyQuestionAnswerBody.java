package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for response to server's GetMyAnswerList
 */
public class MyQuestionAnswerBody {
    @SerializedName("list")
    MyQuestionAnswerItem[] items;
    /**
     * count has its own key and need not equal items.length.
     */
    @SerializedName("count")
    int count;
}
