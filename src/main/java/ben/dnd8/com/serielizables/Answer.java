/*
 * Model of one answer with its author, text and vote counts. Gson fills it from JSON, and callers
 * can then change the counts and the per-user state in place through the mutators, without reading
 * the reply again.
 */
package ben.dnd8.com.serielizables;

import com.google.gson.annotations.SerializedName;

public class Answer {
    @SerializedName("answer_id")
    int answerID;
    @SerializedName("content")
    String content;
    /**
     * Filled from "support_number"; several JSON keys here differ from the field names.
     */
    @SerializedName("support_number")
    int likeCount;
    /**
     * Raw value of "user_operation"; this class does not interpret its codes.
     */
    @SerializedName("user_operation")
    int myStatus;
    @SerializedName("nickname")
    String nickname;
    @SerializedName("against_number")
    int notLikeCount;
    @SerializedName("photo")
    String photo;

    public int getAnswerID() {
        return this.answerID;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getPhoto() {
        return this.photo;
    }

    public String getContent() {
        return this.content;
    }

    public int getLikeCount() {
        return this.likeCount;
    }

    public int getNotLikeCount() {
        return this.notLikeCount;
    }

    public int getMyStatus() {
        return this.myStatus;
    }

    public void setMyStatus(int myStatus) {
        this.myStatus = myStatus;
    }

    /**
     * Stops at zero: calling this when the count is already 0 leaves it at 0. The increase methods
     * have no upper bound.
     */
    public void decreaseNotLikeCount() {
        if (this.notLikeCount > 0) {
            this.notLikeCount--;
        }
    }

    public void increaseNotLikeCount() {
        this.notLikeCount++;
    }

    /**
     * Same zero floor as decreaseNotLikeCount. For example, 1 becomes 0, and a second call keeps
     * it at 0.
     */
    public void decreaseLikeCount() {
        if (this.likeCount > 0) {
            this.likeCount--;
        }
    }

    public void increaseLikeCount() {
        this.likeCount++;
    }
}
