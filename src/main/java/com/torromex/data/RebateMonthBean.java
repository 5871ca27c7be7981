/*
 * Holds a Month and a TotalMoney String, both null until set; RebateSettledMultiBean carries one
 * in its monthBean field.
 */
package com.torromex.data;

public class RebateMonthBean {

    private String Month;
    private String TotalMoney;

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
