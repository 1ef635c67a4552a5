package ben.dnd8.com.serielizables.subjective;

import ben.dnd8.com.serielizables.CommonResponse;

import com.google.gson.annotations.SerializedName;

public class SubjectiveTestDetailResponse extends CommonResponse {
    @SerializedName("data")
    private SubjectiveTestBase data;

    public SubjectiveTestBase getData() {
        return data;
    }
}
