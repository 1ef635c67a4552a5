/*
 * Write-only Gson element pairing a question id with the answer text; question_id is a primitive
 * and always sent, while an answer left unset stays null and, under Gson's default settings, is
 * left out.
 */
package ben.dnd8.com.serielizables.subjective;

import com.google.gson.annotations.SerializedName;

/**
 * One answered question inside SubmitSubjectiveTestParam's question_list.
 */
public class SubjectiveQuestionSubmit {
    @SerializedName("question_id")
    int questionID;
    @SerializedName("answer")
    String answer;

    public void setQuestionID(int questionID) {
        this.questionID = questionID;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
