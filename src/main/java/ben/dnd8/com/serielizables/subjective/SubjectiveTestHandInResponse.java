/*
 * Hand-in response whose data key holds a SubjectiveTestResult. The getters flatten that result,
 * so its fields can be read straight from the response.
 */
package ben.dnd8.com.serielizables.subjective;

import ben.dnd8.com.serielizables.CommonResponse;
import ben.dnd8.com.serielizables.NoteItem;

import com.google.gson.annotations.SerializedName;

public class SubjectiveTestHandInResponse extends CommonResponse {
    @SerializedName("data")
    SubjectiveTestResult result;

    /**
     * Every getter here dereferences result, so each one throws NullPointerException when the
     * response carries no data.
     */
    public String getUseTime(){
        return result.useTime;
    }
    public float getTotalScore(){
        return result.totalScore;
    }
    public float getUserScore(){
        return result.userScore;
    }
    public String getHandInTime(){
        return result.handInTime;
    }
    public String getTestName(){
        return result.testName;
    }
    public SubjectAnaliseData[] getAnaliseData(){
        return result.analiseData;
    }

    public NoteItem getNote(){
        return result.note;
    }
}
