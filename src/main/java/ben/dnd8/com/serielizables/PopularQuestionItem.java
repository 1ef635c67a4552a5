/*
 * Model of one popular question: its ID, its title and the "num" value, which is read as the
 * answer count.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for response to server's GetPopularQuestionList
 */
public class PopularQuestionItem {
    @SerializedName("id")
    int questionID;
    @SerializedName("title")
    String title;
    /**
     * Comes from the JSON key "num"; getAnswerCount returns it.
     */
    @SerializedName("num")
    int answerCount;

    public int getAnswerCount() {
        return answerCount;
    }

    public int getQuestionID() {
        return questionID;
    }

    public String getTitle() {
        return title;
    }
}
