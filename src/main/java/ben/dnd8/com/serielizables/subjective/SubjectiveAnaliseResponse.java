/*
 * Gson model for a reply whose "data" field is an array of SubjectAnaliseData, alongside the
 * fields CommonResponse maps.
 */
package ben.dnd8.com.serielizables.subjective;

import ben.dnd8.com.serielizables.CommonResponse;

import com.google.gson.annotations.SerializedName;

public class SubjectiveAnaliseResponse extends CommonResponse {

    @SerializedName("data")
    SubjectAnaliseData[] data;

    /**
     * Returns the parsed array itself, or null when the reply had no "data" field.
     */
    public SubjectAnaliseData[] getData() {
        return data;
    }
}
