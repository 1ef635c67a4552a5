/*
 * Request body with one int sent under the "id" key.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class GetCityOrDistrictParam {
    @SerializedName("id")
    int id;

    public void setId(int id) {
        this.id = id;
    }
}
