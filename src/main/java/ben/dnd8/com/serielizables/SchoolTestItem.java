/*
 * Read-only model of one school test entry, filled by Gson; it has the same keys as
 * SimulationTestItem plus "desc" and "time".
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for school test list in response of server's GetSchoolTest
 */
public class SchoolTestItem {
    @SerializedName("id")
    int testID;
    @SerializedName("name")
    String testName;
    @SerializedName("question_type")
    int questionType;
    /**
     * Parsed as a long, unlike the int test ID, so values beyond the int range are accepted.
     */
    @SerializedName("authentic_id")
    long authenticID;
    /**
     * Raw int from "is_quote"; no mapping to a boolean is done.
     */
    @SerializedName("is_quote")
    int isQuote;
    @SerializedName("desc")
    String desc;
    @SerializedName("time")
    long time;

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

    public String getDesc() {
        return desc;
    }

    public long getTime() {
        return time;
    }
}
