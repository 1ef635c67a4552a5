/*
 * Flattens the parsed ResumeTestResponseBody into getters for the exam, question, category and
 * subject IDs, the question and test types, and the subject name. Each getter dereferences the
 * body, so all throw NullPointerException when "data" was absent.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for data response to server's ResumeTestResponse
 */
public class ResumeTestResponse extends CommonResponse{
    @SerializedName("data")
    ResumeTestResponseBody body;

    public int getExamID() {
        return body.examID;
    }

    public int getQuestionType() {
        return body.questionType;
    }

    public int getCategoryID() {
        return body.categoryID;
    }

    public int getSubjectID() {
        return body.subjectID;
    }

    public int getTestType() {
        return body.testType;
    }

    public int getQuestionID() {
        return body.questionID;
    }

    public String getSubjectName() {
        return body.subjectName;
    }
}
