/*
 * A single scoring point: total and awarded score, its content and tip text, and a sequence kept
 * as a String rather than a number. All of it is read-only after Gson fills it.
 */
package ben.dnd8.com.serielizables.subjective;

import com.google.gson.annotations.SerializedName;

public class SubjectiveScoreObject {
    @SerializedName("total")
    float totalScore;
    @SerializedName("score")
    float score;
    @SerializedName("content")
    String content;
    @SerializedName("tip")
    String tip;
    @SerializedName("sequence")
    String sequence;

    public String getContent() {
        return content;
    }

    public float getScore() {
        return score;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public String getTip() {
        return tip;
    }

    public String getSequence() {
        return sequence;
    }
}
