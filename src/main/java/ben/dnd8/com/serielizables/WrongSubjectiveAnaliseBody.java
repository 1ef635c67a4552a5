/*
 * Gson model for a "data" object holding a "detail" string and a "list" array of
 * SubjectAnaliseData.
 */
package ben.dnd8.com.serielizables;

import ben.dnd8.com.serielizables.subjective.SubjectAnaliseData;

import com.google.gson.annotations.SerializedName;

public class WrongSubjectiveAnaliseBody {
    @SerializedName("detail")
    String detail;

    @SerializedName("list")
    SubjectAnaliseData[] list;

}
