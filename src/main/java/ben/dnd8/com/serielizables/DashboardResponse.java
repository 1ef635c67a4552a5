/*
 * Holds the "data" object as a DashboardResponseBody and returns it whole.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class DashboardResponse extends CommonResponse {
    @SerializedName("data")
    DashboardResponseBody body;

    public DashboardResponseBody getBody() {
        return this.body;
    }
}
