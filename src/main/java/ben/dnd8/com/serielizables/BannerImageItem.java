package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * One home banner: the image, and the page and title opened on a tap. A blank item made with the
 * default constructor returns null from every getter.
 */
public class BannerImageItem {
    @SerializedName("img_url")
    String imageUrl;
    @SerializedName("url")
    String url;
    @SerializedName("name")
    String name;

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getUrl() {
        return this.url;
    }

    public String getName() {
        return this.name;
    }
}
