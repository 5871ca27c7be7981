/*
 * Holds a RebateMonthBean and a RebateSettledBean as one item of a multi-type list. getItemType,
 * which MultiItemEntity requires, reports TYPE_SETTLED, TYPE_MONTH or whatever value was set.
 */
package com.torromex.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class RebateSettledMultiBean implements MultiItemEntity {
    public final static int TYPE_SETTLED = 1; // 结算数据
    public final static int TYPE_MONTH = 2; // 月份数据

    public RebateMonthBean getMonthBean() {
        return monthBean;
    }

    public void setMonthBean(RebateMonthBean monthBean) {
        this.monthBean = monthBean;
    }

    public RebateSettledBean getSettledBean() {
        return settledBean;
    }

    public void setSettledBean(RebateSettledBean settledBean) {
        this.settledBean = settledBean;
    }

    public RebateMonthBean monthBean;
    public RebateSettledBean settledBean;
    /**
     * Starts at 0, which matches neither constant, and nothing here ties it to which of the two
     * beans is filled.
     */
    private int itemType;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }
}
