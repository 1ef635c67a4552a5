package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * One past-year exam paper; same id, name and question_type keys as SimulationTestItem.
 */
public class RealTestExamItem {
    @SerializedName("id")
    int id;
    @SerializedName("name")
    String name;
    @SerializedName("question_type")
    int questionType;

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getQuestionType() {
        return this.questionType;
    }
}
