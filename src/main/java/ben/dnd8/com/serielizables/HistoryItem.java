/*
 * Read-only model of one history entry, filled by Gson from JSON keys such as "id", "title",
 * "subject_or_category" and "exam_id"; each getter returns the parsed value unchanged.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for a history item
 */
public class HistoryItem {
    /**
     * The JSON "id" is stored as the collection ID, not the question ID, which has its own
     * "question_id" key.
     */
    @SerializedName("id")
    int collectionID;
    @SerializedName("title")
    String title;
    @SerializedName("subject_or_category")
    String category;
    @SerializedName("memo")
    String memo;
    @SerializedName("exam_id")
    int examID;
    @SerializedName("question_id")
    int questionID;
    @SerializedName("question_type")
    int questionType;

    public int getCollectionID() {
        return collectionID;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getMemo() {
        return memo;
    }

    public int getExamID() {
        return examID;
    }

    public int getQuestionID() {
        return questionID;
    }

    public int getQuestionType() {
        return questionType;
    }
}
