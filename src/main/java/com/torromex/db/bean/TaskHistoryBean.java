/*
 * Holds one step of task progress: who completed it, on which url, the task hash, its type, the
 * score earned, running totals and two long timestamps. Values come in through the twelve-argument
 * constructor or the setters and come back unchanged. Nothing here computes or checks the counts
 * or scores.
 */
package com.torromex.db.bean;

/**
 * One completed task step; taskMd5 (url, type and counts hashed) is unique.
 */
public class TaskHistoryBean {
    /**
     * Boxed Long id, null until one is assigned; every other numeric field is primitive and reads
     * 0 when unset.
     */
    private Long id;
    /**
     * The field keeps its capitalised name, so its accessors are getUserID and setUserID.
     */
    private String UserID;
    private String url;
    private String taskMd5;
    private int type;
    private int score;
    /**
     * Nothing here holds curCompleteNum at or below maxCompleteNum; the setters store whatever
     * they are given.
     */
    private int curCompleteNum;
    private int maxCompleteNum;
    private int totalScore;
    /**
     * taskTakesTime is an int, unlike the long timestamps below, so it holds values only up to
     * Integer.MAX_VALUE.
     */
    private int taskTakesTime;
    private long completeTimestamp;
    private long updateTimeStamp;

    /**
     * Parameters follow field order. Six ints and then two longs sit next to each other, so
     * swapping two of them, say score and totalScore, still compiles and silently stores the wrong
     * values.
     */
    public TaskHistoryBean(Long id, String UserID, String url, String taskMd5, int type, int score, int curCompleteNum, int maxCompleteNum, int totalScore, int taskTakesTime, long completeTimestamp, long updateTimeStamp) {
        this.id = id;
        this.UserID = UserID;
        this.url = url;
        this.taskMd5 = taskMd5;
        this.type = type;
        this.score = score;
        this.curCompleteNum = curCompleteNum;
        this.maxCompleteNum = maxCompleteNum;
        this.totalScore = totalScore;
        this.taskTakesTime = taskTakesTime;
        this.completeTimestamp = completeTimestamp;
        this.updateTimeStamp = updateTimeStamp;
    }

    public TaskHistoryBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserID() {
        return this.UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTaskMd5() {
        return this.taskMd5;
    }

    public void setTaskMd5(String taskMd5) {
        this.taskMd5 = taskMd5;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getScore() {
        return this.score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCurCompleteNum() {
        return this.curCompleteNum;
    }

    public void setCurCompleteNum(int curCompleteNum) {
        this.curCompleteNum = curCompleteNum;
    }

    public int getMaxCompleteNum() {
        return this.maxCompleteNum;
    }

    public void setMaxCompleteNum(int maxCompleteNum) {
        this.maxCompleteNum = maxCompleteNum;
    }

    public int getTotalScore() {
        return this.totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getTaskTakesTime() {
        return this.taskTakesTime;
    }

    public void setTaskTakesTime(int taskTakesTime) {
        this.taskTakesTime = taskTakesTime;
    }

    public long getCompleteTimestamp() {
        return this.completeTimestamp;
    }

    public void setCompleteTimestamp(long completeTimestamp) {
        this.completeTimestamp = completeTimestamp;
    }

    public long getUpdateTimeStamp() {
        return this.updateTimeStamp;
    }

    public void setUpdateTimeStamp(long updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }
}
