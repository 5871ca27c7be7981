/*
 * Plain holder for one rebate entry's name, time string and amount, with its capitalised field
 * names kept as they stand.
 */
package com.torromex.db.bean;

/**
 * One shop rebate entry as the server sends it.
 */
public class ShopRebateRecord {
    private String Name;
    private String Time;
    /**
     * Boxed Double, so an unset amount is null, and unboxing it into a double then throws
     * NullPointerException.
     */
    private Double Amount;

    public ShopRebateRecord(String Name, String Time, Double Amount) {
        this.Name = Name;
        this.Time = Time;
        this.Amount = Amount;
    }

    public ShopRebateRecord() {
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
}
