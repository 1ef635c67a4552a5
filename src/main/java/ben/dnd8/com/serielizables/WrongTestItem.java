package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * One wrongly answered question of a subject, with how often it was answered wrong.
 */
public class WrongTestItem {
    @SerializedName("id")
    int id;
    @SerializedName("title")
    String title;
    @SerializedName("memo")
    String memo;
    @SerializedName("wrong_num")
    int wrongCount;

    public int getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getMemo() {
        return this.memo;
    }

    public int getWrongCount() {
        return this.wrongCount;
    }
}
