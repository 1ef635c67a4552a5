/*
 * Holds the "data" fields of a resume-test reply, which ResumeTestResponse exposes one getter per
 * field.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for data response to server's ResumeTestResponse
 */
public class ResumeTestResponseBody {
    @SerializedName("exam_id")
    int examID;

    @SerializedName("question_type")
    int questionType;

    @SerializedName("category_id")
    int categoryID;

    @SerializedName("subject_id")
    int subjectID;
    /**
     * Comes from "que_type", a different key from "question_type" above.
     */
    @SerializedName("que_type")
    int testType;
    @SerializedName("question_id")
    int questionID;
    @SerializedName("subject_name")
    String subjectName;
}
