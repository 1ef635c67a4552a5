/*
 * Here "data" is a JSON array parsed straight into region items; getRegionItems returns null if it
 * is missing.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

/**
 * Model for response to server's GetRegionList
 */
public class RegionListResponse extends CommonResponse{
    @SerializedName("data")
    RegionItem[]  regionItems;


    public RegionItem[] getRegionItems() {
        return regionItems;
    }
}
