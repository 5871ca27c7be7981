/*
 * Holds one withdrawable option: an amount kept as a String, an int tag and a boolean flag. The
 * constructor sets all three, and setters can change them later.
 */
package com.torromex.data;

/**
 * 可提现金额
 */
public class CanWithDrawMoney {
    /**
     * 金额
     */
    private String moneny;
    private int tag;
    /**
     * 是否有“NEW”提示
     */
    private boolean isNew;

    public CanWithDrawMoney(String money, int tag, boolean isNew) {
        this.moneny = money;
        this.tag = tag;
        this.isNew = isNew;
    }

    public String getMoneny() {
        return moneny;
    }

    public void setMoneny(String moneny) {
        this.moneny = moneny;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * By JavaBeans rules, isNew and setNew form a boolean property named new.
     */
    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }
}
