/*
 * Gson target for a user's exercise statistics, with each counter bound to its snake_case key.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class UserExerciseData {

    @SerializedName("exercise_days")
    int exerciseDays;

    @SerializedName("exercise_numbers")
    int exerciseNumbers;

    /**
     * Uses long rather than int, so time totals beyond int range still fit.
     */
    @SerializedName("exercise_time")
    long exerciseTime;

    @SerializedName("wrong_number")
    int wrongNumber;

    @SerializedName("ask_question_number")
    int askQuestionNumber;

    @SerializedName("notes_number")
    int notesNumber;

    /**
     * The ranking arrives as a string, not a number.
     */
    @SerializedName("ranking")
    String ranking;
}
