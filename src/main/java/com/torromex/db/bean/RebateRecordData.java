/*
 * Groups an Amount string, a zero-shopped flag and a list of RebateRecord items. Fields start
 * null, and the Boolean flag throws NullPointerException if unboxed to a boolean while unset.
 */
package com.torromex.db.bean;

import java.util.List;

/**
 * VM 返利字段
 * 返利数据
 */
public class RebateRecordData {

    private String Amount;
    private Boolean IsZeroShopped;
    private List<RebateRecord> CommissionItems;

    public Boolean getZeroShopped() {
        return IsZeroShopped;
    }

    public void setZeroShopped(Boolean zeroShopped) {
        IsZeroShopped = zeroShopped;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }


    public List<RebateRecord> getCommissionItems() {
        return CommissionItems;
    }

    public void setCommissionItems(List<RebateRecord> commissionItems) {
        CommissionItems = commissionItems;
    }

}
