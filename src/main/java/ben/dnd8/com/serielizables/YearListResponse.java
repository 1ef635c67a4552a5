/*
 * Maps the JSON "data" array to YearItem entries, returned through getYears.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class YearListResponse extends CommonResponse {

    @SerializedName("data")
    YearItem[] years;

    public YearItem[] getYears() {
        return years;
    }
}
