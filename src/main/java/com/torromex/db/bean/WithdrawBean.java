/*
 * Holds one withdraw option: its id, denomination and type name, whether it is one-off, a button
 * id, a title and two descriptions, progress counts, a sort value and a local tag. Fields keep
 * their capitalised names, and the twelve-argument constructor and the setters store values as
 * given.
 */
package com.torromex.db.bean;

/**
 * One withdraw amount option as the server sends it; tag is 1 for the selected option.
 */
public class WithdrawBean {
    /**
     * Primitive int id, so the no-argument constructor leaves it 0 rather than null.
     */
    private int Id;
    private String Denomination;
    private String TypeName;
    /**
     * Following the field name, the accessors for this boolean are getIsOneOff and setIsOneOff
     * rather than the isX form.
     */
    private boolean IsOneOff;
    private String ButtonId;
    private String Title;
    private String DemandingDesc;
    private String FinishDesc;
    /**
     * Count, Required and Sort are boxed, so each is null when absent; unboxing one into an int
     * then throws NullPointerException.
     */
    private Integer Count;
    private Integer Required;
    private Integer Sort;
    /**
     * Primitive int, so tag starts at 0 for an option built with the no-argument constructor.
     */
    private int tag;

    /**
     * Parameters follow field order. ButtonId, Title, DemandingDesc and FinishDesc are four
     * adjacent Strings, so swapping two of them still compiles and stores the wrong text.
     */
    public WithdrawBean(int Id, String Denomination, String TypeName, boolean IsOneOff, String ButtonId, String Title, String DemandingDesc, String FinishDesc, Integer Count, Integer Required, Integer Sort, int tag) {
        this.Id = Id;
        this.Denomination = Denomination;
        this.TypeName = TypeName;
        this.IsOneOff = IsOneOff;
        this.ButtonId = ButtonId;
        this.Title = Title;
        this.DemandingDesc = DemandingDesc;
        this.FinishDesc = FinishDesc;
        this.Count = Count;
        this.Required = Required;
        this.Sort = Sort;
        this.tag = tag;
    }

    public WithdrawBean() {
    }

    public int getId() {
        return this.Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getDenomination() {
        return this.Denomination;
    }

    public void setDenomination(String Denomination) {
        this.Denomination = Denomination;
    }

    public String getTypeName() {
        return this.TypeName;
    }

    public void setTypeName(String TypeName) {
        this.TypeName = TypeName;
    }

    public boolean getIsOneOff() {
        return this.IsOneOff;
    }

    public void setIsOneOff(boolean IsOneOff) {
        this.IsOneOff = IsOneOff;
    }

    public String getButtonId() {
        return this.ButtonId;
    }

    public void setButtonId(String ButtonId) {
        this.ButtonId = ButtonId;
    }

    public String getTitle() {
        return this.Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getDemandingDesc() {
        return this.DemandingDesc;
    }

    public void setDemandingDesc(String DemandingDesc) {
        this.DemandingDesc = DemandingDesc;
    }

    public String getFinishDesc() {
        return this.FinishDesc;
    }

    public void setFinishDesc(String FinishDesc) {
        this.FinishDesc = FinishDesc;
    }

    public Integer getCount() {
        return this.Count;
    }

    public void setCount(Integer Count) {
        this.Count = Count;
    }

    public Integer getRequired() {
        return this.Required;
    }

    public void setRequired(Integer Required) {
        this.Required = Required;
    }

    public Integer getSort() {
        return this.Sort;
    }

    public void setSort(Integer Sort) {
        this.Sort = Sort;
    }

    public int getTag() {
        return this.tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
