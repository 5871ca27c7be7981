/*
 * Holds an overall Amount String and a list of RebateMonthlyStatementData, each a month with its
 * total and its commission entries. Both fields stay null until their setters are called.
 */
package com.torromex.data;

import java.util.List;

public class RebateMonthData {

    private String Amount;
    private List<RebateMonthlyStatementData> MonthlyStatementItems;

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public List<RebateMonthlyStatementData> getMonthlyStatementItems() {
        return MonthlyStatementItems;
    }

    public void setMonthlyStatementItems(List<RebateMonthlyStatementData> monthlyStatementItems) {
        MonthlyStatementItems = monthlyStatementItems;
    }
}
