/*
 * Reads a test page from "data" and exposes its fields through getters that each check for a
 * missing body first, falling back to an empty list, 0 or "".
 */
package ben.dnd8.com.serielizables.objective;

import ben.dnd8.com.serielizables.CommonResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ObjectiveTestResponse extends CommonResponse {

    @SerializedName("data")
    ObjectiveTestBody body;

    public List<ObjectiveTestItem> getItems() {
        // A new ArrayList is made on each call when body is missing, so adding to it changes no
        // response state.
        return body == null ? new ArrayList<ObjectiveTestItem>() : body.items;
    }

    public int getExamID() {
        return body == null ? 0 : body.examID;
    }

    public int getCanCheckAnswer() {
        return body == null ? 0 : body.canCheckAnswer;
    }

    public int getCanTurnPage() {
        return body == null ? 0 : body.canTurnPage;
    }

    public String getSubjectName() {
        // Checks subject as well as body, so a page without a subject yields "" instead of an
        // exception.
        return body == null || body.subject == null ? "" : body.subject.getName();
    }

    /**
     * Returns an empty string when body or category is missing.
     */
    public String getCategoryName() {
        return body == null || body.category == null ? "" : body.category.getName();
    }

    public int getAnswerTime() {
        return body == null ? 0 : body.answerTime;
    }
}
