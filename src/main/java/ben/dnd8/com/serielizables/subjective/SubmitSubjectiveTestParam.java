/*
 * Submission payload with a test id, an exam id and an array of SubjectiveQuestionSubmit under
 * question_list; all three have setters and getters.
 */
package ben.dnd8.com.serielizables.subjective;

import com.google.gson.annotations.SerializedName;

public class SubmitSubjectiveTestParam {
    @SerializedName("id")
    int testID;
    @SerializedName("exam_id")
    int examID;
    /**
     * Unless serializeNulls is enabled, Gson leaves question_list out of the JSON while questions
     * is null.
     */
    @SerializedName("question_list")
    SubjectiveQuestionSubmit[] questions;

    public int getExamID() {
        return examID;
    }

    public void setExamID(int examID) {
        this.examID = examID;
    }

    public int getTestID() {
        return testID;
    }

    public void setTestID(int testID) {
        this.testID = testID;
    }

    public SubjectiveQuestionSubmit[] getQuestions() {
        return questions;
    }

    public void setQuestions(SubjectiveQuestionSubmit[] questions) {
        this.questions = questions;
    }
}
