/*
 * Plain holder for one withdraw record: a source, a time string, an amount, a status and the cash
 * type, with capitalised field names kept as they stand.
 */
package com.torromex.db.bean;

/**
 * One withdraw record as the server sends it; CashType is the list it was queried for.
 */
public class WithdrawRecord {
    private String Source;
    private String Time;
    /**
     * Amount and Status are boxed and may be null; unboxing either one while it is unset throws
     * NullPointerException.
     */
    private Double Amount;
    private Integer Status;
    /**
     * Primitive int, so a record built with the no-argument constructor has CashType 0 until
     * setCashType is called.
     */
    private int CashType;

    public WithdrawRecord(String Source, String Time, Double Amount, Integer Status, int CashType) {
        this.Source = Source;
        this.Time = Time;
        this.Amount = Amount;
        this.Status = Status;
        this.CashType = CashType;
    }

    public WithdrawRecord() {
    }

    public String getSource() {
        return this.Source;
    }

    public void setSource(String Source) {
        this.Source = Source;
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

    public Integer getStatus() {
        return this.Status;
    }

    public void setStatus(Integer Status) {
        this.Status = Status;
    }

    public int getCashType() {
        return this.CashType;
    }

    public void setCashType(int CashType) {
        this.CashType = CashType;
    }
}
