/*
 * Exposes the description, version string and file link from "data"; getUrl returns the JSON
 * "link_file" value. Each getter requires "data" to be present.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for response to server's GetNewVersion
 */
public class NewVersionResponse extends CommonResponse{
    @SerializedName("data")
    NewVersionBody body;

    public String getDescription() {
        return body.description;
    }

    public String getVersion() {
        return body.version;
    }

    public String getUrl() {
        return body.url;
    }
}
