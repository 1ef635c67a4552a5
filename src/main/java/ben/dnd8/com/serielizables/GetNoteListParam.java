/*
 * Request body of three ints, each set by its own setter and sent under "question_type",
 * "subject_id" and "type". A field that is never set goes out as 0, because Gson writes primitive
 * fields at their default.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class GetNoteListParam {
    @SerializedName("question_type")
    int questionType;
    @SerializedName("subject_id")
    int subjectID;
    @SerializedName("type")
    int type;

    public void setType(int type) {
        this.type = type;
    }

    public void setSubjectID(int subjectID) {
        this.subjectID = subjectID;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }
}
