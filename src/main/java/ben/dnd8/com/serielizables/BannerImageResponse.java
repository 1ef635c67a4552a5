/*
 * Reads the "data" array of a banner reply into BannerImageItem objects and returns that same
 * array.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class BannerImageResponse extends CommonResponse {
    @SerializedName("data")
    BannerImageItem[] items;

    public BannerImageItem[] getItems() {
        return this.items;
    }
}
