/*
 * A plain holder with an all-fields constructor, an empty constructor and one getter and setter
 * per field.
 */
package com.torromex.db.bean;

/**
 * One money (Amount) or gold (Gold) flow entry as the server sends it; Type tells the two lists apart locally.
 */
public class FlowRecord {
    private String Name;
    private String Time;
    /**
     * Amount and Gold are boxed, so a record of one kind can leave the other null. Reading either
     * into a primitive without a null check throws.
     */
    private Double Amount;
    private Integer Gold;
    private int Type;

    /**
     * Arguments follow field order.
     */
    public FlowRecord(String Name, String Time, Double Amount, Integer Gold, int Type) {
        this.Name = Name;
        this.Time = Time;
        this.Amount = Amount;
        this.Gold = Gold;
        this.Type = Type;
    }

    public FlowRecord() {
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getTime() {
        return this.Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public Double getAmount() {
        return this.Amount;
    }

    public void setAmount(Double Amount) {
        this.Amount = Amount;
    }

    public Integer getGold() {
        return this.Gold;
    }

    public void setGold(Integer Gold) {
        this.Gold = Gold;
    }

    public int getType() {
        return this.Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }
}
