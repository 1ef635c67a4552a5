/*
 * Holds a reply's "data" member as one string, next to the status fields it inherits.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class AboutUsResponse extends CommonResponse {
    @SerializedName("data")
    String data;

    public String getData() {
        return this.data;
    }
}
