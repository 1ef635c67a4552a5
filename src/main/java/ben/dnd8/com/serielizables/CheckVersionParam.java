/*
 * Request body that sends the current version string under the JSON key "version".
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class CheckVersionParam {
    @SerializedName("version")
    String currentVersion;

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }
}
