/*
 * Pairs a Month label with a TotalMoney amount, both Strings, set at construction and replaceable
 * by setters. Unlike RebateMonthBean, which has the same fields, it has no no-arg constructor.
 */
package com.torromex.data;

public class MonthlyState {

    private String Month;
    private String TotalMoney;

    public MonthlyState(String month, String totalMoney) {
        this.Month = month;
        this.TotalMoney = totalMoney;
    }

    public String getMonth() {
        return Month;
    }

    public void setMonth(String Month) {
        this.Month = Month;
    }

    public String getTotalMoney() {
        return TotalMoney;
    }

    public void setTotalMoney(String TotalMoney) {
        this.TotalMoney = TotalMoney;
    }
}
