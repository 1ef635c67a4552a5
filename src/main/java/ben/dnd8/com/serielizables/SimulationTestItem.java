/*
 * Read-only model of one simulation exam list entry, filled by Gson from its five JSON keys; each
 * getter returns the parsed value unchanged.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for exam list data response to server's GetSimulationExamList
 */
public class SimulationTestItem {
    @SerializedName("id")
    int testID;
    @SerializedName("name")
    String testName;
    @SerializedName("question_type")
    int questionType;
    /**
     * Held as a long, so values past the int range parse, unlike testID.
     */
    @SerializedName("authentic_id")
    long authenticID;
    @SerializedName("is_quote")
    int isQuote;

    public int getTestID() {
        return testID;
    }

    public String getTestName() {
        return testName;
    }

    public int getQuestionType() {
        return questionType;
    }

    public long getAuthenticID() {
        return authenticID;
    }

    public int getIsQuote() {
        return isQuote;
    }
}
