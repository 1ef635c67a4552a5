/*
 * Holds the parsed "data" of a question detail reply, including its answer list and several
 * related IDs; QuestionDetailResponse reads every field.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for data of response to server's GetQuestionDetail
 */
public class QuestionDetail {
    @SerializedName("id")
    int id;
    @SerializedName("all_num")
    int answerCount;
    /**
     * The JSON "title" is stored as the content.
     */
    @SerializedName("title")
    String content;
    @SerializedName("nickname")
    String opNickName;
    @SerializedName("photo")
    String opProfile;
    @SerializedName("answer_list")
    Answer[] answers;
    @SerializedName("exam_id")
    int examID;
    @SerializedName("question_id")
    int questionID;
    @SerializedName("question_type")
    int questionType;
    /**
     * "question_main_id" maps to testID, separate from "question_id".
     */
    @SerializedName("question_main_id")
    int testID;
}
