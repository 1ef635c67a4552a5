/*
 * Request body that carries only a category name, which Gson serializes under the "name" key.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class AddNoteCategoryParam {
    @SerializedName("name")
    String name;

    public void setName(String name) {
        this.name = name;
    }
}
