/*
 * Read-only record of one answered item: id, title, description, the user's answer text, and a
 * nested SubjectiveParsingObject holding scores and reference answers.
 */
package ben.dnd8.com.serielizables.subjective;

import com.google.gson.annotations.SerializedName;

public class SubjectAnaliseData {
    @SerializedName("id")
    int id;
    @SerializedName("title")
    String title;
    @SerializedName("description")
    String description;
    @SerializedName("user_answer")
    String userAnswer;
    /**
     * Filled from the parsing_content key; stays null when the JSON lacks that key.
     */
    @SerializedName("parsing_content")
    SubjectiveParsingObject parsingObject;

    public String getUserAnswer() {
        return userAnswer;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public SubjectiveParsingObject getParsingObject() {
        return parsingObject;
    }
}
