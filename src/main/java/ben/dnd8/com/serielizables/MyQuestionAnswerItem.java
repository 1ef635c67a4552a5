/*
 * Read-only model of one entry in the GetMyAnswerList data, filled by Gson; it carries the entry's
 * own "id" and a separate "question_main_id", plus several text fields, each returned unchanged.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class MyQuestionAnswerItem {
    @SerializedName("id")
    int id;
    /**
     * Parsed from "question_main_id", not from "question_id"; getQuestionID returns this value.
     */
    @SerializedName("question_main_id")
    int questionID;
    @SerializedName("question_content")
    String questionContent;
    @SerializedName("subject_or_category")
    String category;
    @SerializedName("question_subject")
    String questionSubject;
    @SerializedName("title")
    String title;
    @SerializedName("content")
    String content;

    public int getQuestionID() {
        return questionID;
    }

    public int getId() {
        return id;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public String getCategory() {
        return category;
    }

    public String getQuestionSubject() {
        return questionSubject;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
