package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * A param used to GetQuestionDetail
 */
public class GetQuestionDetailParam {
    /**
     * ID of the question
     */
    @SerializedName("id")
    int id;

    /**
     * The only way to set id; there is no setter, so the value is fixed once constructed.
     */
    public GetQuestionDetailParam(int questionID) {
        id = questionID;
    }
}
