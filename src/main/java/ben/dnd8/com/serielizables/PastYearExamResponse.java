/*
 * Exposes the server's count and the exam item array from "data"; both getters need "data" to be
 * present.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for response to server's GetPastYearExamList
 */
public class PastYearExamResponse extends CommonResponse{
    @SerializedName("data")
    PastYearExamBody body;

    public int getCount() {
        return body.count;
    }

    public RealTestExamItem[] getItems() {
        return body.items;
    }
}
