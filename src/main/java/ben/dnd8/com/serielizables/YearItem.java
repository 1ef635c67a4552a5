package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * One exam year: the id sent back when choosing years, and the year text shown. selected is
 * client state for the year picker and is not in the server's data.
 */
public class YearItem {
    @SerializedName("id")
    int id;
    @SerializedName("year")
    String year;
    transient boolean selected;

    public int getId() {
        return this.id;
    }

    public String getYear() {
        return this.year;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
