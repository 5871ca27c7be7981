/*
 * Carries one record of a Long key, a boxed Boolean flag and two int counters, filled by the
 * constructor or by setters and rendered as text by toString.
 */
package com.torromex.db.bean;

public class TaskSignBean {
    private Long id;
    private Boolean isDone;
    private int dayCount;
    private int glod;
    public TaskSignBean(Long id, Boolean isDone, int dayCount, int glod) {
        this.id = id;
        this.isDone = isDone;
        this.dayCount = dayCount;
        this.glod = glod;
    }
    public TaskSignBean() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    /**
     * The pairs getDone/setDone and getIsDone/setIsDone read and write the same isDone field, so a
     * value set through one pair is seen through the other.
     */
    public Boolean getDone() {
        return this.isDone;
    }
    public void setDone(Boolean isDone) {
        this.isDone = isDone;
    }
    public int getDayCount() {
        return this.dayCount;
    }
    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }
    public int getGlod() {
        return this.glod;
    }
    public void setGlod(int glod) {
        this.glod = glod;
    }
    public Boolean getIsDone() {
        return this.isDone;
    }
    public void setIsDone(Boolean isDone) {
        this.isDone = isDone;
    }
    @Override
    public String toString() {
        // Prints isDone as null when it holds null, as after the empty constructor, while the int
        // fields print as 0.
        return "TaskSignBean{" +
                "id=" + id +
                ", isDone=" + isDone +
                ", dayCount=" + dayCount +
                ", glod=" + glod +
                '}';
    }
}
