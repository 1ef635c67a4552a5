/*
 * Package-private holder for the "exam_id" and "type" members of an arrange-test reply.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class ArrangeTestResult {
    @SerializedName("exam_id")
    int examID;
    @SerializedName("type")
    int type;
}
