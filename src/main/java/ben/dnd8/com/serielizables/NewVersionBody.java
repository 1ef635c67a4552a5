package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for data of response to server's GetNewVersion
 */
public class NewVersionBody {
    @SerializedName("description")
    String description;
    /**
     * The link_file key is stored as url; version stays a string.
     */
    @SerializedName("link_file")
    String url;
    @SerializedName("version")
    String version;
}
