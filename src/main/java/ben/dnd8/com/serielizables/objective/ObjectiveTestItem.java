/*
 * Represents one objective question within a test, parsed by Gson from an element of the "list"
 * array and also settable through setters. Subject and category are stored as IDName objects, but
 * their getters return only the names, mapping a null object to an empty string. The note is read
 * and written through getNoteItem and setNoteItem over the "note" field.
 */
package ben.dnd8.com.serielizables.objective;

import ben.dnd8.com.serielizables.IDName;
import ben.dnd8.com.serielizables.NoteItem;

import com.google.gson.annotations.SerializedName;

public class ObjectiveTestItem {

    @SerializedName("id")
    int id;

    @SerializedName("exam_id")
    int examID;

    @SerializedName("title")
    String title;

    @SerializedName("year")
    String year;

    /**
     * Type and question type are strings, while examType is an int read from "exam_type_data".
     */
    @SerializedName("type")
    String type;

    @SerializedName("question_type")
    String questionType;

    @SerializedName("answer")
    ObjectiveTestAnswerBody[ ] answers;

    @SerializedName("read_time")
    int readTime;

    /**
     * Collection status is an int flag; its getter is named isInCollection yet returns that int,
     * not a boolean.
     */
    @SerializedName("is_collection")
    int isInCollection;

    @SerializedName("join_num")
    int joinNum;

    @SerializedName("exam_type_data")
    int examType;

    /**
     * userAnswer has a getter but no setter, unlike most fields here.
     */
    @SerializedName("user_answer")
    String userAnswer;

    @SerializedName("note")
    NoteItem note;

    @SerializedName("subject")
    IDName subject;

    @SerializedName("category")
    IDName category;

    public int getId() {
        return id;
    }

    public int getExamID() {
        return examID;
    }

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

    public int getReadTime() {
        return readTime;
    }

    public int isInCollection() {
        return isInCollection;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public int getExamType() {
        return examType;
    }

    public void setExamType(int examType) {
        this.examType = examType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setExamID(int examID) {
        this.examID = examID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setAnswers(ObjectiveTestAnswerBody[] answers) {
        this.answers = answers;
    }

    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }

    public void setIsInCollection(int isInCollection) {
        this.isInCollection = isInCollection;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    /**
     * Gives "" when subject is null, for example when the JSON had no "subject" key, and otherwise
     * the IDName's name; the setter below takes the whole IDName.
     */
    public String getSubject() {
        return subject == null ? "" : subject.getName();
    }

    /**
     * Same null handling as getSubject, applied to category.
     */
    public String getCategory() {
        return category == null ? "" : category.getName();
    }

    public void setSubject(IDName subject) {
        this.subject = subject;
    }

    public void setCategory(IDName category) {
        this.category = category;
    }


    /**
     * The note accessors use the name noteItem but read and write the "note" field.
     */
    public NoteItem getNoteItem() {
        return note;
    }

    public void setNoteItem(NoteItem noteItem) {
        this.note = noteItem;
    }
}
