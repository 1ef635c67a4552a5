/*
 * Room entity that maps each account attribute to a column of the user table. Room reaches the
 * private fields through their getter and setter pairs, so a new column needs both. The DAO's
 * insert and update write a whole row keyed by the server id. Its queries change single columns
 * such as mobile, city_name or authentic_ids in place on whichever row has the active flag set.
 */
package ben.dnd8.com.db.models;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The locally stored account, one row per user id. The row with active = true is the current
 * (logged-in) user; logging out clears the flag and keeps the row.
 */
@Entity(tableName = "user")
public class User {

    /**
     * The server's user id.
     */
    @PrimaryKey
    @ColumnInfo(name = "id")
    private int id;

    /**
     * Session token kept with the account; logging out only clears the active flag, so the token
     * stays in the row.
     */
    @ColumnInfo(name = "token")
    private String token;

    /**
     * Room stores this boolean as an integer, which is why the DAO queries compare active with 1
     * and 0.
     */
    @ColumnInfo(name = "active")
    private boolean active;

    @ColumnInfo(name = "mobile")
    private String mobile;

    @ColumnInfo(name = "nickname")
    private String nickname;

    @ColumnInfo(name = "photo")
    private String photo;

    @ColumnInfo(name = "email")
    private String email;

    /**
     * The int profile fields are primitives, so Room makes their columns NOT NULL and an unset
     * value is stored as 0.
     */
    @ColumnInfo(name = "age_type")
    private int ageType;

    @ColumnInfo(name = "gender")
    private int gender;

    @ColumnInfo(name = "join_exam")
    private int joinExam;

    @ColumnInfo(name = "education")
    private int education;

    @ColumnInfo(name = "law_professional")
    private int lawProfessional;

    @ColumnInfo(name = "study_status")
    private int studyStatus;

    /**
     * Comma-joined ids of the tests this user has unlocked with a code, e.g. "3,7"; "" for none.
     */
    @ColumnInfo(name = "authentic_ids")
    private String authenticIDs;

    /**
     * The exam region chosen in the app settings.
     */
    @ColumnInfo(name = "city_name")
    private String cityName;

    public int getId() {
        return id;
    }

    /**
     * Must hold the server's id before addUser or replaceUser. Room picks the row to replace or
     * update by this key, so a forgotten id of 0 would target a row with id 0.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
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

    public String getAuthenticIDs() {
        return authenticIDs;
    }

    /**
     * Takes the whole joined string. updateUser copies this value from the stored row before
     * replacing it, so a profile save does not wipe the unlocked tests.
     */
    public void setAuthenticIDs(String authenticIDs) {
        this.authenticIDs = authenticIDs;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
