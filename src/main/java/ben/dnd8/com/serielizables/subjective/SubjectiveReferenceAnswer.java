/*
 * Per-answer scoring detail: awarded and total score, content, an idea text, the user's answer,
 * nested argument and score-point arrays, a law reference text and a tip. Each value comes from
 * its own JSON key and can only be read through a getter.
 */
package ben.dnd8.com.serielizables.subjective;

import com.google.gson.annotations.SerializedName;

public class SubjectiveReferenceAnswer {
    @SerializedName("score")
    float score;
    @SerializedName("total")
    float totalScore;
    @SerializedName("content")
    String content;
    @SerializedName("idea")
    String idea;
    /**
     * The value is read from the key answer, not user_answer as in SubjectiveQuestion and
     * SubjectAnaliseData.
     */
    @SerializedName("answer")
    String userAnswer;
    @SerializedName("arguments")
    SubjectiveArgumentObject[] arguments;
    @SerializedName("scores")
    SubjectiveScoreObject[] scoreObjects;
    /**
     * The field name differs from its key, articles_of_law, so match JSON by the key rather than
     * by the field name.
     */
    @SerializedName("articles_of_law")
    String lawReference;
    @SerializedName("tip")
    String tip;

    public float getScore() {
        return score;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public String getContent() {
        return content;
    }

    public String getIdea() {
        return idea;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public SubjectiveArgumentObject[] getArguments() {
        return arguments;
    }

    public SubjectiveScoreObject[] getScoreObjects() {
        return scoreObjects;
    }

    public String getLawReference() {
        return lawReference;
    }

    public String getTip() {
        return tip;
    }
}
