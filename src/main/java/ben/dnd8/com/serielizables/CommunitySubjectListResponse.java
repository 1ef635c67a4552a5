/*
 * Deserializes the "data" array into CommunitySubject objects and returns that same array to
 * callers.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class CommunitySubjectListResponse extends CommonResponse {
    @SerializedName("data")
    CommunitySubject[] subjects;

    public CommunitySubject[] getSubjects() {
        return this.subjects;
    }
}
