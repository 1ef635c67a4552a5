/*
 * One question of a subjective test: its id, description, an integer limit and any answer the user
 * already gave, all filled by Gson.
 */
package ben.dnd8.com.serielizables.subjective;

import com.google.gson.annotations.SerializedName;

public class SubjectiveQuestion {
    @SerializedName("id")
    int id;
    @SerializedName("description")
    String description;
    /**
     * The field name differs from its key, space_num, so match JSON by the key rather than by the
     * field name.
     */
    @SerializedName("space_num")
    int answerLimit;
    @SerializedName("user_answer")
    String userAnswer;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public int getAnswerLimit() {
        return answerLimit;
    }

    public String getUserAnswer() {
        return userAnswer;
    }
}
