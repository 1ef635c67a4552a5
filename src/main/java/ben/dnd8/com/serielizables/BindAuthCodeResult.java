/*
 * Holds the "authentic_id" member as a long and the "id" member as an int.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class BindAuthCodeResult {
    @SerializedName("authentic_id")
    long authID;
    @SerializedName("id")
    int id;
}
