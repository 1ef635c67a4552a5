/*
 * Inner "data" object of an add-to-collection reply. AddToCollectionResponse reads its
 * package-private fields directly.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class AddCollectionResponseBody {
    @SerializedName("exam_id ")
    int examID;
    @SerializedName("is_collection")
    boolean isCollection;
    @SerializedName("question_id ")
    int questionID;
}
