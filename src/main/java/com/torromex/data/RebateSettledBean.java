/*
 * Holds one settled reward record with the same fields as
 * RebateMonthlyStatementData.CommissionListBean plus ArriveTitle and ItemLink;
 * RebateSettledMultiBean carries one in its settledBean field. The fields are declared between the
 * accessors but behave like any other instance fields.
 */
package com.torromex.data;

public class RebateSettledBean {

    /**
     * An int, so RewardType reads 0 when never set.
     */
    private int RewardType;
   private String ArriveTitle;
    private String Source;

    public int getRewardType() {
        return RewardType;
    }

    public void setRewardType(int rewardType) {
        RewardType = rewardType;
    }

    public String getArriveTitle() {
        return ArriveTitle;
    }

    public void setArriveTitle(String arriveTitle) {
        ArriveTitle = arriveTitle;
    }

    /**
     * Has no initializer, so Corner is null until set, unlike in CommissionListBean, where it
     * starts empty.
     */
    private String Corner ;

    public String getCorner() {
        return Corner;
    }

    public void setCorner(String corner) {
        Corner = corner;
    }

    /**
     * Defaults to true, and only isValid/setValid expose it; unlike CommissionListBean, there is
     * no getIsValid pair.
     */
    private boolean IsValid = true;
    private String ItemLink;

    public boolean isValid() {
        return IsValid;
    }

    public void setValid(boolean valid) {
        IsValid = valid;
    }

    public String getItemLink() {
        return ItemLink;
    }

    public void setItemLink(String itemLink) {
        ItemLink = itemLink;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String Source) {
        this.Source = Source;
    }

    public String getStatementTime() {
        return StatementTime;
    }

    public void setStatementTime(String StatementTime) {
        this.StatementTime = StatementTime;
    }

    private String IncomeType;
    private String IncomeTime;
    private String CommissionFee;
    /**
     * Boxed Boolean, so it can be null as well as true or false.
     */
    private Boolean FreeBuy;
    private String StatementTime;

    public String getIncomeType() {
        return IncomeType;
    }

    public void setIncomeType(String IncomeType) {
        this.IncomeType = IncomeType;
    }

    public String getIncomeTime() {
        return IncomeTime;
    }

    public void setIncomeTime(String IncomeTime) {
        this.IncomeTime = IncomeTime;
    }

    public String getCommissionFee() {
        return CommissionFee;
    }

    public void setCommissionFee(String CommissionFee) {
        this.CommissionFee = CommissionFee;
    }

    public Boolean getFreeBuy() {
        return FreeBuy;
    }

    public void setFreeBuy(Boolean FreeBuy) {
        this.FreeBuy = FreeBuy;
    }

}
