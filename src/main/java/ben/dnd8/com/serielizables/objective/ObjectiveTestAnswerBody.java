package ben.dnd8.com.serielizables.objective;

import com.google.gson.annotations.SerializedName;

/**
 * One option of an objective question: its letter and text. status is the option's display state
 * (selected, right, wrong, ignored), set by the views and not part of the server's data.
 */
public class ObjectiveTestAnswerBody {

    @SerializedName("option")
    String optionLetter;

    @SerializedName("content")
    String content;

    transient int status;

    public String getOptionLetter() {
        return optionLetter;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
