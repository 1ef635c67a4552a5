/*
 * Wraps the "data" object's category array and type, with setters that write through to that same
 * object, so callers can replace values after parsing. Every accessor requires "data" to be
 * present.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for response to server's GetNoteCategoryList
 */
public class NoteCategoryListResponse extends CommonResponse {
    @SerializedName("data")
    NoteCategoryListBody body;

    public int getType() {
        return body.type;
    }

    public void setType(int type) {
        body.type = type;
    }

    public NoteCategoryItem[] getItems() {
        return body.items;
    }

    public void setItems(NoteCategoryItem[] items) {
        body.items = items;
    }
}
