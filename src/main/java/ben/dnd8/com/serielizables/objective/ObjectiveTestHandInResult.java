package ben.dnd8.com.serielizables.objective;

import ben.dnd8.com.serielizables.CommonResponse;

import com.google.gson.annotations.SerializedName;

/**
 * Result of handing in a test. The getters read body with no check, so a reply without data throws
 * NullPointerException.
 */
public class ObjectiveTestHandInResult extends CommonResponse {

    @SerializedName("data")
    ObjectiveTestResultBody body;

    public String getUsedTime() {
        return body.usedTime;
    }

    public int getRightNum() {
        return body.rightNum;
    }

    public int getAllNum() {
        return body.allNum;
    }

    public float getAllScore() {
        return body.allScore;
    }

    public float getRightScore() {
        return body.rightScore;
    }

    public String getCategoryName() {
        return body.categoryName;
    }

    public ObjectiveTestResultBody getBody() {
        return body;
    }
}
