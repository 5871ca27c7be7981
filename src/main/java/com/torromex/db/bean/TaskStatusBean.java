/*
 * Describes one task entry: current and maximum completion counters, name and description text, a
 * duration, a score, a link, a sort key, the same duration and Float values that TaskProgressBean
 * carries, and two more String fields. Instances are built either with the seventeen-argument
 * constructor, whose parameters follow the field declaration order, or empty and then filled
 * through setters. Every getter returns its field as stored, and nothing here derives one value
 * from another.
 */
package com.torromex.db.bean;

public class TaskStatusBean {
    private Long id;
    private int type;
    /**
     * curCompleteNum and maxCompleteNum are independent ints, and no code here keeps the current
     * count at or below the maximum, so a caller showing a ratio such as 3 of 5 must check both
     * values itself.
     */
    private int curCompleteNum;
    private int maxCompleteNum;
    private String taskName;
    private String taskDesc;
    /**
     * duration and mDuration are separate fields with separate accessors, getDuration and
     * getMDuration, so setting one leaves the other unchanged.
     */
    private int duration;
    private int totalScore;
    private String url;
    private int sort;
    private int mDuration;
    private Float mMaxValue;
    private Float mCurValue;
    private Float mInitProgress;
    private Float mChangeProgress;
    /**
     * These two fields are capitalised, but their accessors are getPrefix and getDurationList;
     * DurationList is a single String, so any list it holds is encoded by whichever code writes
     * it.
     */
    private String Prefix;
    private String DurationList;

    /**
     * Arguments are positional and several neighbours share a type, such as the four trailing
     * Floats and the final String pair, so swapping two of them still compiles but stores each
     * value in the other field.
     */
    public TaskStatusBean(Long id, int type, int curCompleteNum, int maxCompleteNum,
                          String taskName, String taskDesc, int duration, int totalScore,
                          String url, int sort, int mDuration, Float mMaxValue,
                          Float mCurValue, Float mInitProgress, Float mChangeProgress,
                          String Prefix, String DurationList) {
        this.id = id;
        this.type = type;
        this.curCompleteNum = curCompleteNum;
        this.maxCompleteNum = maxCompleteNum;
        this.taskName = taskName;
        this.taskDesc = taskDesc;
        this.duration = duration;
        this.totalScore = totalScore;
        this.url = url;
        this.sort = sort;
        this.mDuration = mDuration;
        this.mMaxValue = mMaxValue;
        this.mCurValue = mCurValue;
        this.mInitProgress = mInitProgress;
        this.mChangeProgress = mChangeProgress;
        this.Prefix = Prefix;
        this.DurationList = DurationList;
    }

    /**
     * Leaves the String, Long and Float fields null and every int field 0 until setters run.
     */
    public TaskStatusBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getTaskName() {
        return this.taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskDesc() {
        return this.taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getTotalScore() {
        return this.totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSort() {
        return this.sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getMDuration() {
        return this.mDuration;
    }

    public void setMDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    public Float getMMaxValue() {
        return this.mMaxValue;
    }

    public void setMMaxValue(Float mMaxValue) {
        this.mMaxValue = mMaxValue;
    }

    public Float getMCurValue() {
        return this.mCurValue;
    }

    public void setMCurValue(Float mCurValue) {
        this.mCurValue = mCurValue;
    }

    public Float getMInitProgress() {
        return this.mInitProgress;
    }

    public void setMInitProgress(Float mInitProgress) {
        this.mInitProgress = mInitProgress;
    }

    public Float getMChangeProgress() {
        return this.mChangeProgress;
    }

    public void setMChangeProgress(Float mChangeProgress) {
        this.mChangeProgress = mChangeProgress;
    }

    public String getPrefix() {
        return this.Prefix;
    }

    public void setPrefix(String Prefix) {
        this.Prefix = Prefix;
    }

    public String getDurationList() {
        return this.DurationList;
    }

    public void setDurationList(String DurationList) {
        this.DurationList = DurationList;
    }


}
