/*
 * Reads the "data" array of a subject list into BottleSubject objects for the caller.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class BottleSubjectListResponse extends CommonResponse {
    @SerializedName("data")
    BottleSubject[] subjects;

    public BottleSubject[] getSubjects() {
        return this.subjects;
    }
}
