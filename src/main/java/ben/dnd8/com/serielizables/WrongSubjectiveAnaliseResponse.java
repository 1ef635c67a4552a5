/*
 * Gson model whose "data" object is read through WrongSubjectiveAnaliseBody; the getters expose
 * that body's two fields.
 */
package ben.dnd8.com.serielizables;

import ben.dnd8.com.serielizables.subjective.SubjectAnaliseData;

import com.google.gson.annotations.SerializedName;

public class WrongSubjectiveAnaliseResponse extends CommonResponse {
    @SerializedName("data")
    WrongSubjectiveAnaliseBody body;

    /**
     * Both getters dereference body, so they throw NullPointerException when the reply had no
     * "data" object.
     */
    public String getDetail() {
        return body.detail;
    }

    public SubjectAnaliseData[] getList() {
        return body.list;
    }
}
