package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * The subject or category object nested in test and analysis data; only its name is read.
 */
public class IDName {
    @SerializedName("name")
    String name;

    public String getName() {
        return this.name;
    }
}
