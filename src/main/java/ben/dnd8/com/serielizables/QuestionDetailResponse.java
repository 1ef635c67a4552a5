/*
 * Flattens the "data" object of a question detail reply into getters, each returning one
 * QuestionDetail field unchanged. Every getter dereferences that object, so all throw
 * NullPointerException when "data" was absent.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for response to server's GetQuestionDetail
 */
public class QuestionDetailResponse extends CommonResponse{
    @SerializedName("data")
    QuestionDetail detail;

    public int getId() {
        return detail.id;
    }

    public int getAnswerCount() {
        return detail.answerCount;
    }

    /**
     * Returns the value parsed from the JSON "title" key.
     */
    public String getContent() {
        return detail.content;
    }

    public String getOpNickName() {
        return detail.opNickName;
    }

    public String getOpProfile() {
        return detail.opProfile;
    }

    public Answer[] getAnswers() {
        return detail.answers;
    }

    public int getExamID() {
        return detail.examID;
    }

    public int getQuestionID() {
        return detail.questionID;
    }

    public int getQuestionType() {
        return detail.questionType;
    }

    /**
     * Returns the value parsed from "question_main_id", not from "question_id".
     */
    public int getTestID() {
        return detail.testID;
    }
}
