/*
 * One month's entry in the dashboard list: a month number and the count read from the "numbers"
 * key.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class DashboardMonthItem {
    @SerializedName("numbers")
    int count;
    @SerializedName("month")
    int month;

    public int getMonth() {
        return this.month;
    }

    public int getCount() {
        return this.count;
    }
}
