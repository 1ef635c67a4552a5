/*
 * Exposes the exam id and type from the nested ArrangeTestResult. Both getters dereference result,
 * so a reply without "data" makes them throw NullPointerException.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class ArrangeTestResponse extends CommonResponse {
    @SerializedName("data")
    ArrangeTestResult result;

    public int getType() {
        return this.result.type;
    }

    public int getExamID() {
        return this.result.examID;
    }
}
