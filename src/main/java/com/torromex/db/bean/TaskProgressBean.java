/*
 * Holds one record as a mutable value object: a Long key, int type and duration, four boxed Float
 * values and a long timestamp. Callers fill it through the all-arguments constructor, or through
 * the empty constructor followed by setters, and read it back through getters that return each
 * field unchanged.
 */
package com.torromex.db.bean;

public class TaskProgressBean {
    private Long id;
    private int type;
    /**
     * The accessors for this field and the four Float fields below keep the leading m in their
     * names, giving getMDuration, getMMaxValue, setMCurValue and so on.
     */
    private int mDuration;
    private Float mMaxValue;
    private Float mCurValue;
    private Float mInitProgress;
    private Float mChangeProgress;
    private long updateTimeStamp;
    public TaskProgressBean(Long id, int type, int mDuration, Float mMaxValue,
            Float mCurValue, Float mInitProgress, Float mChangeProgress,
            long updateTimeStamp) {
        this.id = id;
        this.type = type;
        this.mDuration = mDuration;
        this.mMaxValue = mMaxValue;
        this.mCurValue = mCurValue;
        this.mInitProgress = mInitProgress;
        this.mChangeProgress = mChangeProgress;
        this.updateTimeStamp = updateTimeStamp;
    }
    /**
     * Leaves the Long and Float fields null and the int and long fields 0 until setters run, so a
     * caller that unboxes a Float getter into a float must check for null first.
     */
    public TaskProgressBean() {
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
    public long getUpdateTimeStamp() {
        return this.updateTimeStamp;
    }
    public void setUpdateTimeStamp(long updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }
    
}
