package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * One FAQ entry: the question as name, and its answer as content.
 */
public class FaqObject {
    @SerializedName("name")
    String name;
    @SerializedName("content")
    String content;

    public String getName() {
        return this.name;
    }

    public String getContent() {
        return this.content;
    }
}
