/*
 * Exposes the count and item array of the "data" object; both getters throw NullPointerException
 * when "data" was absent.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for response to server's GetMyAnswerList
 */
public class MyQuestionAnswerResponse extends CommonResponse{
    @SerializedName("data")
    MyQuestionAnswerBody body;

    public int getCount() {
        return body.count;
    }

    public MyQuestionAnswerItem[] getItems() {
        return body.items;
    }
}
