/*
 * Detail of one subjective test as carried by SubjectiveTestDetailResponse: id, score, content,
 * type and year text, integer flags, the question list, exam id, a subject and a note. Gson fills
 * the fields, and getters expose them; getSubjectName reaches into the nested subject.
 */
package ben.dnd8.com.serielizables.subjective;

import ben.dnd8.com.serielizables.IDName;
import ben.dnd8.com.serielizables.NoteItem;

import com.google.gson.annotations.SerializedName;

public class SubjectiveTestBase {
    @SerializedName("id")
    int id;
    @SerializedName("score")
    float score;
    @SerializedName("details_content")
    String detailContent;
    @SerializedName("type")
    String type;
    @SerializedName("question_years")
    String yearOfQuestion;
    /**
     * is_collection is kept as an int rather than a boolean, and getIsCollection returns it
     * unchanged.
     */
    @SerializedName("is_collection")
    int isCollection;
    @SerializedName("join_num")
    int joinNum;
    @SerializedName("question_list")
    SubjectiveQuestion[] questions;
    /**
     * is_answer is stored as canCheckAnswer, an int, and getCanCheckAnswer returns it unchanged.
     */
    @SerializedName("is_answer")
    int canCheckAnswer;
    @SerializedName("exam_id")
    int examID;
    @SerializedName("subject")
    IDName subject;
    @SerializedName("note")
    NoteItem note;

    public int getId() {
        return id;
    }

    public float getScore() {
        return score;
    }

    public String getDetailContent() {
        return detailContent;
    }

    public String getType() {
        return type;
    }

    public String getYearOfQuestion() {
        return yearOfQuestion;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public SubjectiveQuestion[] getQuestions() {
        return questions;
    }

    public int getCanCheckAnswer() {
        return canCheckAnswer;
    }

    public int getExamID() {
        return examID;
    }

    /**
     * Dereferences subject directly, so this throws NullPointerException when the response had no
     * subject key.
     */
    public String getSubjectName(){
        return subject.getName();
    }

    public NoteItem getNote() {
        return note;
    }
}
