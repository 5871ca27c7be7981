/*
 * Keeps per-user task values (id, user ID, total score, day location, update timestamp and status
 * code), set through the six-argument constructor or individually through setters.
 */
package com.torromex.db.bean;

public class TaskBaseBean {
    /**
     * Arguments go to fields in declaration order; the four trailing int and long parameters can
     * be swapped without a compile error, since an int also widens to long.
     */
    public TaskBaseBean(Long id, String userID, int totalScore, int dayLocation, long updateTimeStamp, int userStatusCode) {
        this.id = id;
        UserID = userID;
        this.totalScore = totalScore;
        this.dayLocation = dayLocation;
        this.updateTimeStamp = updateTimeStamp;
        this.userStatusCode = userStatusCode;
    }

    /**
     * Leaves id and UserID null and the numbers at 0.
     */
    public TaskBaseBean() {

    }

    /**
     * Boxed, so it can be null before a value is assigned; the other numbers are primitives and
     * cannot be.
     */
    private Long id;
    private String UserID;
    private int totalScore;
    private int dayLocation;
    private long updateTimeStamp;
    private int userStatusCode;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getDayLocation() {
        return dayLocation;
    }

    public void setDayLocation(int dayLocation) {
        this.dayLocation = dayLocation;
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(long updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public int getUserStatusCode() {
        return userStatusCode;
    }

    public void setUserStatusCode(int userStatusCode) {
        this.userStatusCode = userStatusCode;
    }
}
