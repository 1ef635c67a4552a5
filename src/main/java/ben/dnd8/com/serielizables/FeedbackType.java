package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * One feedback category; its id is sent back with the feedback.
 */
public class FeedbackType {
    @SerializedName("id")
    int id;
    @SerializedName("title")
    String title;

    public int getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }
}
