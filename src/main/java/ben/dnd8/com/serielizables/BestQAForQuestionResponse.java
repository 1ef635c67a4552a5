/*
 * Response whose JSON "data" object Gson maps into the body; each getter returns 0 or an empty
 * string only when the body is missing.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class BestQAForQuestionResponse extends CommonResponse {

    public int getId() {
        if (body != null) {
            return body.id;
        }
        return 0;
    }

    public String getTitle() {
        if (body != null) {
            return body.title;
        }
        return "";
    }

    public String getAnswer() {
        if (body != null) {
            return body.answer;
        }

        return "";
    }

    @SerializedName("data")
    BestQAResponseBody body;

}
