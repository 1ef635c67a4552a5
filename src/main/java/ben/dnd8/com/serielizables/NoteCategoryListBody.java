package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for data of response to server's GetNoteCategoryList
 */
public class NoteCategoryListBody {
    @SerializedName("list")
    NoteCategoryItem[] items;

    /**
     * type comes with the list; as an int it reads 0 when missing.
     */
    @SerializedName("type")
    int type;
}
