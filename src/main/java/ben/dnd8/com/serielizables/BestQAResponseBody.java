/*
 * Read-only Gson model of one question and its answer. "question_title" fills title, while "id"
 * and "answer" map to fields with the same names.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class BestQAResponseBody {
    @SerializedName("answer")
    String answer;
    @SerializedName("id")
    int id;
    @SerializedName("question_title")
    String title;

    public int getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getAnswer() {
        return this.answer;
    }
}
