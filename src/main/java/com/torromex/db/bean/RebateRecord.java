/*
 * Holds one rebate entry whose fields start at non-null defaults and whose equality and hash cover
 * a fixed set of fifteen fields. equals compares those fields through equalsWithNull, which picks
 * Objects.equals or a hand-written null check by Android API level. hashCode hashes the same
 * fifteen fields, so equal records hash alike. Fields outside that set (RewardType, Deeps, Kind,
 * Pid, Photo, ArriveTitle) can differ between records that still compare equal.
 */
package com.torromex.db.bean;

import android.os.Build;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Objects;

/**
 * VM 返利字段
 * 返利记录
 */
public class RebateRecord {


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

    //0,预估收益 1 成交收益（计入余额）  2 提现收益（退款不退返利）

    public RebateRecord() {
    }

    /**
     * Sets only Id; every other field keeps its declared default.
     */
    public RebateRecord(Long id) {
        Id = id;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    private int RewardType = 0;
    /**
     * The only field compared by equals that starts null; two records from the no-arg constructor
     * both have a null Id and still compare equal when the other compared fields match.
     */
    private Long Id;// 自增长id 本地

    ////////////////////////////////////////////////////////////////以下 为 VM层透传字段
    //收入类型（预计收入/已到账/已失效）
    private String IncomeType = "";
    //返利金额
    private String CommissionFee = "";
    //预计收入时间
    private String IncomeTime = "";
    // 月结账时间
    private String StatementTime = "";
    // 渠道名称 更多平台，淘宝，京东
    private String Source = "";
    // 有效
    private boolean IsValid = true;
     //免单标记
    private boolean FreeBuy = false;
    //商品链接
    private String ItemLink = "";
     //帮帮卖
    private boolean IsHelpAble = false;
     //链接地址
    private String ItemImg = "";
     //下单时间
    private String PayTime = "";
    private String LeftHelpFee = "";
    /**
     * Boxed Long starting at 0L, so getHelpEndTime returns 0 rather than null until a setter
     * passes null.
     */
    private Long HelpEndTime = 0L;
     //链接地址标题
    private String Corner = "";
     //推广位id
    private String Pid = "";
    //层级
    private Integer Deeps = 0;
    //宝呗标记 1 0 标记
    private Integer Kind = 0;

    private String Photo = "";
    private String ArriveTitle = "";

    /**
     * Kind and Deeps are boxed Integers starting at 0; their setters accept null, after which the
     * getters return null.
     */
    public Integer getKind() {
        return Kind;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public void setKind(Integer kind) {
        Kind = kind;
    }

    public Integer getDeeps() {
        return Deeps;
    }

    public void setDeeps(Integer deeps) {
        Deeps = deeps;
    }


    public String getCorner() {
        return Corner;
    }

    /**
     * Ignores null, so Corner keeps its previous value (the empty default on a new record) and
     * getCorner does not return null after any call to this setter; the other String setters here
     * store null as given.
     */
    public void setCorner(String corner) {
        if (corner != null) {
            Corner = corner;
        }
    }

    public String getItemImg() {
        return ItemImg;
    }

    public void setItemImg(String itemImg) {
        ItemImg = itemImg;
    }

    public boolean isHelpAble() {
        return IsHelpAble;
    }

    public void setHelpAble(boolean helpAble) {
        IsHelpAble = helpAble;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    public String getLeftHelpFee() {
        return LeftHelpFee;
    }

    public void setLeftHelpFee(String leftHelpFee) {
        LeftHelpFee = leftHelpFee;
    }

    public Long getHelpEndTime() {
        return HelpEndTime;
    }

    public void setHelpEndTime(Long helpEndTime) {
        HelpEndTime = helpEndTime;
    }

    public boolean isFreeBuy() {
        return FreeBuy;
    }

    public void setFreeBuy(boolean freeBuy) {
        FreeBuy = freeBuy;
    }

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

    public void setSource(String source) {
        Source = source;
    }

    public String getIncomeType() {
        return IncomeType;
    }

    public void setIncomeType(String incomeType) {
        IncomeType = incomeType;
    }

    public String getCommissionFee() {
        return CommissionFee;
    }

    public void setCommissionFee(String commissionFee) {
        CommissionFee = commissionFee;
    }

    public String getIncomeTime() {
        return IncomeTime;
    }

    public void setIncomeTime(String incomeTime) {
        IncomeTime = incomeTime;
    }

    public String getStatementTime() {
        return StatementTime;
    }

    public void setStatementTime(String statementTime) {
        StatementTime = statementTime;
    }

    /**
     * After the instanceof check, booleans compare with == and the other fields go through
     * equalsWithNull; the && chain stops at the first mismatch.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof RebateRecord) {
            return equalsWithNull(Id, ((RebateRecord) obj).Id)
                    && equalsWithNull(IncomeType, ((RebateRecord) obj).IncomeType)
                    && equalsWithNull(CommissionFee, ((RebateRecord) obj).CommissionFee)
                    && equalsWithNull(IncomeTime, ((RebateRecord) obj).IncomeTime)
                    && equalsWithNull(StatementTime, ((RebateRecord) obj).StatementTime)
                    && equalsWithNull(Source, ((RebateRecord) obj).Source)
                    && IsValid == ((RebateRecord) obj).IsValid
                    && FreeBuy == ((RebateRecord) obj).FreeBuy
                    && equalsWithNull(ItemLink, ((RebateRecord) obj).ItemLink)
                    && IsHelpAble == ((RebateRecord) obj).IsHelpAble
                    && equalsWithNull(ItemImg, ((RebateRecord) obj).ItemImg)
                    && equalsWithNull(PayTime, ((RebateRecord) obj).PayTime)
                    && equalsWithNull(LeftHelpFee, ((RebateRecord) obj).LeftHelpFee)
                    && equalsWithNull(HelpEndTime, ((RebateRecord) obj).HelpEndTime)
                    && equalsWithNull(Corner, ((RebateRecord) obj).Corner);
        }
        // Reached only when obj is not a RebateRecord, including null; Object.equals then compares
        // references, which cannot match, so the result is false.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Boxes the three booleans and hashes the fifteen values in the same order that equals
        // compares them, keeping equal records on equal hash codes; a field added to equals must
        // be added here too.
        return Arrays.hashCode(new Object[]{Id, IncomeType, CommissionFee, IncomeTime, StatementTime,
                Source, IsValid, FreeBuy, ItemLink, IsHelpAble, ItemImg, PayTime, LeftHelpFee,
                HelpEndTime, Corner});
    }

    private boolean equalsWithNull(Object a, Object b) {
        // Objects.equals exists only from API 19 (KITKAT), so older devices take the manual
        // branch; both return true for two nulls, false for exactly one null, and otherwise
        // a.equals(b).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.equals(a, b);
        } else {
            return a == b || a != null && a.equals(b);
        }
    }
}
