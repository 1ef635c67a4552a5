/*
 * Base of the response classes here. Gson fills code, msg and time from each reply, and subclasses
 * add their own "data" field next to them. The class leaves code values uninterpreted.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class CommonResponse {
    @SerializedName("code")
    protected int code;
    @SerializedName("msg")
    protected String msg;
    @SerializedName("time")
    String time;

    public String getTime() {
        return this.time;
    }

    public int getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }
}
