/*
 * A plain holder with an all-fields constructor, an empty constructor and one getter and setter
 * per field. Nothing is checked or derived here.
 */
package com.torromex.db.bean;

/**
 * Local copy of a flash-sale reminder written to the system calendar.
 */
public class CalendarEvent {
    /**
     * id and eventId are boxed, so either can be null; the other fields can be null only if they
     * are text.
     */
    private Long id;
    private Long eventId;
    /**
     * startTime and endTime are primitives, so an event made with the empty constructor has both
     * at 0 rather than null.
     */
    private long startTime;
    private long endTime;
    private String title;
    private String description;
    private String location;

    /**
     * Arguments follow field order, and startTime and endTime are both long, so passing them
     * swapped still compiles.
     */
    public CalendarEvent(Long id, Long eventId, long startTime, long endTime, String title, String description, String location) {
        this.id = id;
        this.eventId = eventId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.title = title;
        this.description = description;
        this.location = location;
    }

    public CalendarEvent() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEventId() {
        return this.eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
