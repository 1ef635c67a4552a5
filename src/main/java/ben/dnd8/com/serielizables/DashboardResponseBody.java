/*
 * Dashboard totals plus a per-month list, all read-only and filled by Gson.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class DashboardResponseBody {
    /**
     * Comes from "all_numbers" and is separate from numbers. Neither total is derived from the
     * other or from the list.
     */
    @SerializedName("all_numbers")
    int allNumber;
    @SerializedName("list")
    DashboardMonthItem[] items;
    @SerializedName("numbers")
    int numbers;
    /**
     * Kept as the string in the reply; nothing here parses it as a number.
     */
    @SerializedName("right_percent")
    String rightPercent;

    public int getAllNumber() {
        return this.allNumber;
    }

    public int getNumbers() {
        return this.numbers;
    }

    public String getRightPercent() {
        return this.rightPercent;
    }

    public DashboardMonthItem[] getItems() {
        return this.items;
    }
}
