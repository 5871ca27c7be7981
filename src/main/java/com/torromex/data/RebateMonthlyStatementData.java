/*
 * Holds one month's statement: a Month label, a TotalMoney String and its CommissionList entries.
 * Each CommissionListBean records one commission with its source, income type, fee and times as
 * Strings, a validity flag that defaults to true, Corner text that defaults to empty, an int
 * RewardType and a nullable FreeBuy flag.
 */
package com.torromex.data;

import java.util.List;

public class RebateMonthlyStatementData {

    private String Month;
    private String TotalMoney;
    private List<CommissionListBean> CommissionList;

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

    public List<CommissionListBean> getCommissionList() {
        return CommissionList;
    }

    public void setCommissionList(List<CommissionListBean> CommissionList) {
        this.CommissionList = CommissionList;
    }

    /**
     * Static nested, so entries exist without a RebateMonthlyStatementData instance;
     * RebateSettledBean has these same fields plus ArriveTitle and ItemLink.
     */
    public static class CommissionListBean {

        private String Source;
        private String IncomeType;
        private String CommissionFee;
        private String IncomeTime;
        private String StatementTime;
        /**
         * Defaults to true, so an entry counts as valid unless something sets it to false.
         */
        private boolean IsValid = true;
        /**
         * Empty by default, so reading it gives "" rather than null until it is set.
         */
        private String Corner = "";
        private int RewardType = 0;
        /**
         * Boxed Boolean, so it has three states: true, false, and null when never set; unboxing a
         * null value in a condition throws NullPointerException.
         */
        private Boolean FreeBuy;

        public int getRewardType() {
            return RewardType;
        }

        public void setRewardType(int RewardType) {
            this.RewardType = RewardType;
        }

        public Boolean getFreeBuy() {
            return FreeBuy;
        }

        public void setFreeBuy(Boolean FreeBuy) {
            this.FreeBuy = FreeBuy;
        }

        /**
         * The isValid/setValid and getIsValid/setIsValid pairs read and write the same IsValid
         * field, so either pair may be used.
         */
        public boolean isValid() {
            return IsValid;
        }

        public void setValid(boolean valid) {
            IsValid = valid;
        }

        public String getCorner() {
            return Corner;
        }

        public void setCorner(String corner) {
            Corner = corner;
        }

        public boolean getIsValid() {
            return IsValid;
        }

        public void setIsValid(boolean valid) {
            IsValid = valid;
        }

        public String getSource() {
            return Source;
        }

        public void setSource(String Source) {
            this.Source = Source;
        }

        public String getIncomeType() {
            return IncomeType;
        }

        public void setIncomeType(String IncomeType) {
            this.IncomeType = IncomeType;
        }

        public String getCommissionFee() {
            return CommissionFee;
        }

        public void setCommissionFee(String CommissionFee) {
            this.CommissionFee = CommissionFee;
        }

        public String getIncomeTime() {
            return IncomeTime;
        }

        public void setIncomeTime(String IncomeTime) {
            this.IncomeTime = IncomeTime;
        }

        public String getStatementTime() {
            return StatementTime;
        }

        public void setStatementTime(String StatementTime) {
            this.StatementTime = StatementTime;
        }
    }
}
