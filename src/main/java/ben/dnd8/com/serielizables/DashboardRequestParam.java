/*
 * Request body that sends one int under the "type" key for the dashboard query.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class DashboardRequestParam {
    @SerializedName("type")
    int type;

    public void setType(int type) {
        this.type = type;
    }
}
