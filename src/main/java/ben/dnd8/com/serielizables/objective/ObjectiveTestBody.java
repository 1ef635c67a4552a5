/*
 * Gson target for the "data" object of a test page, read field by field by ObjectiveTestResponse,
 * which guards each read against a missing body.
 */
package ben.dnd8.com.serielizables.objective;

import ben.dnd8.com.serielizables.IDName;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ObjectiveTestBody {

    @SerializedName("list")
    List<ObjectiveTestItem> items;

    /**
     * Both permission flags stay ints, as in the JSON.
     */
    @SerializedName("is_answer")
    int canCheckAnswer;

    @SerializedName("exam_id")
    int examID;

    @SerializedName("subject")
    IDName subject;

    @SerializedName("category")
    IDName category;

    @SerializedName("turn_page")
    int canTurnPage;

    /**
     * The JSON key here is camelCase "answerTime", unlike the snake_case keys around it.
     */
    @SerializedName("answerTime")
    int answerTime;

}
