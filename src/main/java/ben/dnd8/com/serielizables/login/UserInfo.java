/*
 * Gson model of the user's profile, filled from the login answer and serialized whole when profile
 * edits are saved. Every field has a getter and a setter except token, which has only a getter, so
 * Java callers can read it but only deserialization fills it. A key missing from the JSON leaves
 * its int field at 0 and its String field null. The client edits the profile by setting fields on
 * this object and sending the same object back.
 */
package ben.dnd8.com.serielizables.login;

import com.google.gson.annotations.SerializedName;

/**
 * The user's profile: read at login, and sent back whole to save profile changes. The int
 * profile fields are indexes into the option lists of the profile screen. token is only filled
 * by login; left null, Gson leaves it out of a save.
 */
public class UserInfo {
    @SerializedName("id")
    int id;
    /**
     * A String, unlike the int fields, so when login's answer lacks it, it stays null instead of
     * becoming 0.
     */
    @SerializedName("token")
    String token;
    @SerializedName("mobile")
    String mobile;
    @SerializedName("nickname")
    String nickname;
    @SerializedName("photo")
    String photo;
    @SerializedName("email")
    String email;
    /**
     * Each of these six ints is an index into an option list; a missing key becomes 0, the list's
     * first entry, and is sent back as 0 on the next save.
     */
    @SerializedName("age_type")
    int ageType;
    @SerializedName("gender")
    int gender;
    @SerializedName("join_exam")
    int joinExam;
    @SerializedName("education")
    int education;
    @SerializedName("law_professional")
    int lawProfessional;
    @SerializedName("study_status")
    int studyStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getAgeType() {
        return ageType;
    }

    public void setAgeType(int ageType) {
        this.ageType = ageType;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getJoinExam() {
        return joinExam;
    }

    public void setJoinExam(int joinExam) {
        this.joinExam = joinExam;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int getLawProfessional() {
        return lawProfessional;
    }

    public void setLawProfessional(int lawProfessional) {
        this.lawProfessional = lawProfessional;
    }

    public int getStudyStatus() {
        return studyStatus;
    }

    public void setStudyStatus(int studyStatus) {
        this.studyStatus = studyStatus;
    }
}
