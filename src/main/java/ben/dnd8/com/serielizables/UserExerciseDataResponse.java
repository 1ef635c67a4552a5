/*
 * Unwraps the exercise statistics in the "data" object into one getter per field, so callers never
 * reach UserExerciseData directly; each getter reads through body and throws NullPointerException
 * if "data" was missing.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class UserExerciseDataResponse extends CommonResponse {

    @SerializedName("data")
    UserExerciseData body;

    public int getExerciseDays() {
        return body.exerciseDays;
    }

    public int getExerciseNumbers() {
        return body.exerciseNumbers;
    }

    public long getExerciseTime() {
        return body.exerciseTime;
    }

    public int getWrongNumber() {
        return body.wrongNumber;
    }

    public int getAskQuestionNumber() {
        return body.askQuestionNumber;
    }

    public int getNotesNumber() {
        return body.notesNumber;
    }

    public String getRanking() {
        return body.ranking;
    }

}
