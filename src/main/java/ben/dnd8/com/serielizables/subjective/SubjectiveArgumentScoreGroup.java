/*
 * Has the same JSON keys as SubjectiveArgumentObject (total, score, content, scores) but exposes
 * the total through getTotal. The same JSON can therefore be parsed into either class.
 */
package ben.dnd8.com.serielizables.subjective;

import com.google.gson.annotations.SerializedName;

public class SubjectiveArgumentScoreGroup {
    @SerializedName("total")
    float total;
    @SerializedName("score")
    float score;
    @SerializedName("content")
    String content;
    @SerializedName("scores")
    SubjectiveScoreObject[] scoreObjects;

    public String getContent() {
        return content;
    }

    public float getScore() {
        return score;
    }

    public float getTotal() {
        return total;
    }

    public SubjectiveScoreObject[] getScoreObjects() {
        return scoreObjects;
    }
}
