package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for the exam region. The district id is sent only when set; area, the full region
 * name, is always sent.
 */
public class SaveJoinTestCityParam {
    @SerializedName("id")
    Integer id;
    @SerializedName("area")
    String area;

    public void setId(int id) {
        this.id = id;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
