/*
 * Read-only Gson model of one activity entry. Five JSON members map to fields through
 * @SerializedName. Only getters expose them, so an instance gets its values from deserialization,
 * not from callers.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class ActivityItem {
    @SerializedName("category_id")
    int categoryID;
    @SerializedName("img_url")
    String imgUrl;
    @SerializedName("subject_id")
    int subjectID;
    @SerializedName("title")
    String title;
    /**
     * Kept as a raw int, and this class gives no meaning to its values.
     */
    @SerializedName("type")
    int type;

    public int getType() {
        return this.type;
    }

    public int getSubjectID() {
        return this.subjectID;
    }

    public int getCategoryID() {
        return this.categoryID;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public String getTitle() {
        return this.title;
    }
}
