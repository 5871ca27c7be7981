/*
 * Carries one activity entry as seven mutable properties. They are filled either all at once
 * through the full constructor, or one by one through the setters after the empty constructor.
 */
package com.torromex.db.bean;

public class ActivityHallBean {
    private String UnionName;
    private int Id;
    private String Name;
    private String Description;
    private String Button;
    private String ActivityType;
    private String Ext;

    /**
     * Arguments are assigned in the order union name, id, name, description, button, activity
     * type, ext. The String parameters sit next to each other, so swapping two of them still
     * compiles.
     */
    public ActivityHallBean(String unionName, int id, String name, String description, String button, String activityType, String ext) {
        UnionName = unionName;
        Id = id;
        Name = name;
        Description = description;
        Button = button;
        ActivityType = activityType;
        Ext = ext;
    }

    /**
     * Leaves Id at 0 and every String field null until the setters run.
     */
    public ActivityHallBean() {

    }

    public String getUnionName() {
        return UnionName;
    }

    public void setUnionName(String unionName) {
        UnionName = unionName;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getButton() {
        return Button;
    }

    public void setButton(String button) {
        Button = button;
    }

    public String getActivityType() {
        return ActivityType;
    }

    public void setActivityType(String activityType) {
        ActivityType = activityType;
    }

    public String getExt() {
        return Ext;
    }

    public void setExt(String ext) {
        Ext = ext;
    }
}
