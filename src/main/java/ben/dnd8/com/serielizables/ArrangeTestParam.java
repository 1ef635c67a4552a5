/*
 * Request body that describes a practice test to build: subject, category, question type, question
 * count, chosen years and two int switches. Gson serializes each field under its @SerializedName
 * key. Callers fill the body through setters. allYears has only a getter, so it gets a value only
 * when an instance is deserialized from JSON.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class ArrangeTestParam {
    @SerializedName("all_years")
    YearItem[] allYears;
    /**
     * The JSON key is "turn_page", which does not follow the field name.
     */
    @SerializedName("turn_page")
    int autoJump;
    @SerializedName("category_id")
    int categoryID;
    /**
     * Sent as an int under "is_answer", not as a boolean, and this class puts no range on it.
     */
    @SerializedName("is_answer")
    int checkAnswer;
    @SerializedName("question_number")
    int count;
    @SerializedName("question_type")
    int questionType;
    @SerializedName("subject_id")
    int subjectID;
    @SerializedName("question_year")
    int[] year;

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setSubjectID(int subjectID) {
        this.subjectID = subjectID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public void setCheckAnswer(int checkAnswer) {
        this.checkAnswer = checkAnswer;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAutoJump(int autoJump) {
        this.autoJump = autoJump;
    }

    /**
     * Stores the caller's array reference, so later changes to that array change what gets
     * serialized.
     */
    public void setYear(int[] years) {
        this.year = years;
    }

    public int getQuestionType() {
        return this.questionType;
    }

    public int getSubjectID() {
        return this.subjectID;
    }

    public int getCategoryID() {
        return this.categoryID;
    }

    public int getCheckAnswer() {
        return this.checkAnswer;
    }

    public int getCount() {
        return this.count;
    }

    public int getAutoJump() {
        return this.autoJump;
    }

    public int[] getYear() {
        return this.year;
    }

    public YearItem[] getAllYears() {
        return this.allYears;
    }
}
