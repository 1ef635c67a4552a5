/*
 * Score breakdown for one argument: total and awarded score as floats, the argument text, and a
 * nested array of SubjectiveScoreObject for finer scoring points. It can only be read after Gson
 * fills it.
 */
package ben.dnd8.com.serielizables.subjective;

import com.google.gson.annotations.SerializedName;

public class SubjectiveArgumentObject {
    @SerializedName("total")
    float totalScore;
    @SerializedName("score")
    float score;
    @SerializedName("content")
    String content;
    @SerializedName("scores")
    SubjectiveScoreObject[] scoreObjects;

    public String getContent() {
        return content;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public float getScore() {
        return score;
    }

    public SubjectiveScoreObject[] getScoreObjects() {
        return scoreObjects;
    }
}
