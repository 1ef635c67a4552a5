/*
 * Scoring result for an answered item: awarded score, total possible score and an array of
 * SubjectiveReferenceAnswer, read from score, total and answers. The numbers default to 0 when a
 * key is missing.
 */
package ben.dnd8.com.serielizables.subjective;

import com.google.gson.annotations.SerializedName;

public class SubjectiveParsingObject {
    @SerializedName("score")
    float score;
    @SerializedName("total")
    float totalScore;
    @SerializedName("answers")
    SubjectiveReferenceAnswer[] answers;

    public float getTotalScore() {
        return totalScore;
    }

    public SubjectiveReferenceAnswer[] getAnswers() {
        return answers;
    }

    public float getScore() {
        return score;
    }

}
