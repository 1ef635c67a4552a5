/*
 * Holds the result of handing in a test. It has no accessors; SubjectiveTestHandInResponse, in the
 * same package, reads its package-private fields directly. useTime and handInTime stay Strings as
 * sent.
 */
package ben.dnd8.com.serielizables.subjective;

import ben.dnd8.com.serielizables.NoteItem;

import com.google.gson.annotations.SerializedName;

public class SubjectiveTestResult {
    @SerializedName("use_time")
    String useTime;
    @SerializedName("total")
    float totalScore;
    @SerializedName("score")
    float userScore;
    @SerializedName("commit_time")
    String handInTime;
    @SerializedName("subject_name")
    String testName;
    @SerializedName("answer")
    SubjectAnaliseData[] analiseData;
    @SerializedName("note")
    NoteItem note;
}
