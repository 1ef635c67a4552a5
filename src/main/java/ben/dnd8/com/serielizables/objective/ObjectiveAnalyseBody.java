/*
 * Holds the analysis of one objective question as Gson reads it: its text, answer options, right
 * and user answers, counts of right and wrong responses and an explanation, plus subject, category
 * and an attached note. All values come from JSON, and setNote is the one setter, letting callers
 * replace the note after parsing.
 */
package ben.dnd8.com.serielizables.objective;

import ben.dnd8.com.serielizables.IDName;
import ben.dnd8.com.serielizables.NoteItem;

import com.google.gson.annotations.SerializedName;

public class ObjectiveAnalyseBody {

    @SerializedName("id")
    int id;

    @SerializedName("title")
    String title;

    @SerializedName("year")
    String year;

    /**
     * Year and type are strings here, while examType below is an int.
     */
    @SerializedName("type")
    String type;

    @SerializedName("question_type")
    String questionType;

    @SerializedName("answer")
    ObjectiveTestAnswerBody[ ] answers;

    @SerializedName("right_answer")
    String rightAnswer;

    @SerializedName("user_answer")
    String userAnswer;

    @SerializedName("right_num")
    int rightNum;

    @SerializedName("wrong_num")
    int wrongNum;

    /**
     * The wrong percentage arrives preformatted as a string; this class does not compute it from
     * rightNum and wrongNum.
     */
    @SerializedName("wrong_percent")
    String wrongPercentage;

    /**
     * The "parsing_content" text is exposed as tip through getTip.
     */
    @SerializedName("parsing_content")
    String tip;

    /**
     * Read from "exam_type_data", not from "type", which fills the string type field above.
     */
    @SerializedName("exam_type_data")
    int examType;

    @SerializedName("subject")
    IDName subject;

    @SerializedName("category")
    IDName category;

    /**
     * The only field with a setter, so a note can be swapped in after parsing without rebuilding
     * the body.
     */
    @SerializedName("note")
    NoteItem note;


    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }

    public String getType() {
        return type;
    }

    public String getQuestionType() {
        return questionType;
    }

    public ObjectiveTestAnswerBody[] getAnswers() {
        return answers;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public int getRightNum() {
        return rightNum;
    }

    public int getWrongNum() {
        return wrongNum;
    }

    public String getWrongPercentage() {
        return wrongPercentage;
    }

    public String getTip() {
        return tip;
    }

    public int getExamType() {
        return examType;
    }

    public IDName getSubject() {
        return subject;
    }

    public IDName getCategory() {
        return category;
    }


    /**
     * id can be read but has no setter.
     */
    public int getId() {
        return id;
    }

    public NoteItem getNote() {
        return note;
    }

    public void setNote(NoteItem note) {
        this.note = note;
    }
}
