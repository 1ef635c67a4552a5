/*
 * Wraps an AddCollectionResponseBody and forwards its three fields, so callers never touch the
 * body. Each getter dereferences body, so "data" must be present.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class AddToCollectionResponse extends CommonResponse {
    @SerializedName("data")
    AddCollectionResponseBody body;

    public boolean isCollection() {
        return this.body.isCollection;
    }

    public int getQuestionID() {
        return this.body.questionID;
    }

    public int getExamID() {
        return this.body.examID;
    }
}
