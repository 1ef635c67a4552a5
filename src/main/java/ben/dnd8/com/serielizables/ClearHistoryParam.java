/*
 * Request body with a code sent as "captcha" and an int array sent as "type". setTypes keeps the
 * caller's array reference rather than a copy.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class ClearHistoryParam {
    @SerializedName("captcha")
    String code;
    @SerializedName("type")
    int[] types;

    public void setCode(String code) {
        this.code = code;
    }

    public void setTypes(int[] types) {
        this.types = types;
    }
}
