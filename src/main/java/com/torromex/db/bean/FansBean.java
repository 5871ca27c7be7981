/*
 * Keeps one fan entry as three Strings, a nickname and two income values. Nothing is parsed, so
 * any arithmetic on the incomes needs a conversion first.
 */
package com.torromex.db.bean;

public class FansBean {

    private String NickName;
    private String Income;
    private String EstimateIncome;

    /**
     * The three String arguments are assigned in order, so swapping two of them still compiles.
     */
    public FansBean(String nickName, String income, String estimateIncome) {
        NickName = nickName;
        Income = income;
        EstimateIncome = estimateIncome;
    }

    public FansBean() {
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getIncome() {
        return Income;
    }

    public void setIncome(String income) {
        Income = income;
    }

    public String getEstimateIncome() {
        return EstimateIncome;
    }

    public void setEstimateIncome(String estimateIncome) {
        EstimateIncome = estimateIncome;
    }
}
