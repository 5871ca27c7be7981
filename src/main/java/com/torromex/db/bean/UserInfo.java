/*
 * Stores one user profile as a mutable holder of thirty-five fields, each of a wrapper type such
 * as String, Integer, Boolean, Double or Long, so a value that was never supplied reads back as
 * null rather than 0 or false. Instances come from the thirty-five-argument constructor or from
 * the empty constructor followed by setters, and getters return each field exactly as stored, with
 * no conversion. Eight Boolean fields can be reached through two getter/setter pairs that share
 * one field, so callers may use either naming style.
 */
package com.torromex.db.bean;

/*
 * 用户信息实体类
 */
public class UserInfo {

    private String UserID;//用户ID
    private String MobilePhone;//手机号码
    private String UnionId;//UnionId
    private String UserName;//用户名
    private String BindChannel;
    private String NickName;//昵称
    private String Photo;//头像
    /**
     * Age is kept as a String, while Sex, Status, MemberLevel and VipStates are Integers; this
     * class neither parses nor range-checks any of them.
     */
    private String Age;//年龄
    private Integer Sex;//性别
    private Integer Status;
    private String OpenId;//OpenId
    private String PayOpenId;//PayOpenId
    private String PayChannel;//PayChannel
    private String SelfInviteCode;//自己的邀请码
    private String MasterInviteCode;//上级的邀请码
    private Boolean IsActiveFriend;//是否有效粉
    private Integer Gold;//金币
    /**
     * Amount is a Double, while TotalCommission, StatementCommission, TotalRevenue and ShopRebate
     * are Strings, so a sum across them needs parsing by the caller, and Double arithmetic carries
     * binary rounding, for example 0.1 + 0.2 giving 0.30000000000000004.
     */
    private Double Amount;//余额
    private Boolean IsTakeNoobPackage;//是否领取了新人礼包
    private Boolean IsDoneNoobPackage;//是否完成了新人礼包
    private String RegisterDate;//注册时间
    private String TotalCommission;//累计佣金
    private String StatementCommission;//报表佣金
    private Long RelationId;//关联id
    private Boolean IsShoppingToday;//是否今日已购物
    private String TotalRevenue;//分享总收益
    private String ShopRebate;//购物获得的返利
    private Boolean IsZeroShopped;//是否零撸购物
    private Integer MemberLevel;//会员等级
    private Boolean IsAddWxFriend;//是否加微信好友
    /**
     * ShopStat is held as an opaque String and passed through unchanged.
     */
    private String ShopStat;
    private Boolean IsShopped;//是否购买
    private Boolean IsHideOrder;//隐藏订单
    private Boolean PddAuth;//是否存在pddAuth
    private Integer VipStates;

    /**
     * Parameter order differs from field order: shopRebate comes right after amount, whereas the
     * ShopRebate field is declared after TotalRevenue, so positional callers must follow this
     * signature and not the field list; neighbouring String and Boolean parameters let a misplaced
     * argument compile without error.
     */
    public UserInfo(String userID, String mobilePhone, String unionId, String userName, String bindChannel, String nickName, String photo, String age, Integer sex, Integer status, String openId, String payOpenId, String payChannel, String selfInviteCode, String masterInviteCode, Boolean isActiveFriend, Integer gold, Double amount, String shopRebate, Boolean isTakeNoobPackage, Boolean isDoneNoobPackage, String registerDate, String totalCommission, String statementCommission, Long relationId, Boolean isShoppingToday, String totalRevenue, Boolean isZeroShopped, Integer memberLevel, Boolean isAddWxFriend, String shopStat, Boolean isShopped, Boolean isHideOrder, Boolean pddAuth, Integer vipStates) {
        this.UserID = userID;
        this.MobilePhone = mobilePhone;
        this.UnionId = unionId;
        this.UserName = userName;
        this.BindChannel = bindChannel;
        this.NickName = nickName;
        this.Photo = photo;
        this.Age = age;
        this.Sex = sex;
        this.Status = status;
        this.OpenId = openId;
        this.PayOpenId = payOpenId;
        this.PayChannel = payChannel;
        this.SelfInviteCode = selfInviteCode;
        this.MasterInviteCode = masterInviteCode;
        this.IsActiveFriend = isActiveFriend;
        this.Gold = gold;
        this.Amount = amount;
        this.ShopRebate = shopRebate;
        this.IsTakeNoobPackage = isTakeNoobPackage;
        this.IsDoneNoobPackage = isDoneNoobPackage;
        this.RegisterDate = registerDate;
        this.TotalCommission = totalCommission;
        this.StatementCommission = statementCommission;
        this.RelationId = relationId;
        this.IsShoppingToday = isShoppingToday;
        this.TotalRevenue = totalRevenue;
        this.IsZeroShopped = isZeroShopped;
        this.MemberLevel = memberLevel;
        this.IsAddWxFriend = isAddWxFriend;
        this.ShopStat = shopStat;
        this.IsShopped = isShopped;
        this.IsHideOrder = isHideOrder;
        this.PddAuth = pddAuth;
        this.VipStates = vipStates;
    }

    /**
     * Leaves every field null, so getters on a fresh instance return null, and unboxing getGold()
     * into an int or getAmount() into a double would throw NullPointerException.
     */
    public UserInfo() {

    }

    /**
     * This getter/setter pair without the Is prefix and getIsAddWxFriend/setIsAddWxFriend further
     * down both use the IsAddWxFriend field; the same doubling exists for IsShopped, IsHideOrder,
     * IsZeroShopped, IsActiveFriend, IsTakeNoobPackage, IsDoneNoobPackage and IsShoppingToday, so
     * a write through either name is visible through both.
     */
    public Boolean getAddWxFriend() {
        return IsAddWxFriend;
    }

    public void setAddWxFriend(Boolean addWxFriend) {
        IsAddWxFriend = addWxFriend;
    }

    public Boolean getShopped() {
        return IsShopped;
    }

    public void setShopped(Boolean shopped) {
        IsShopped = shopped;
    }

    public Boolean getHideOrder() {
        return IsHideOrder;
    }

    public void setHideOrder(Boolean hideOrder) {
        IsHideOrder = hideOrder;
    }

    public Boolean getZeroShopped() {
        return IsZeroShopped;
    }

    public void setZeroShopped(Boolean zeroShopped) {
        IsZeroShopped = zeroShopped;
    }

    public Boolean getActiveFriend() {
        return IsActiveFriend;
    }

    public void setActiveFriend(Boolean activeFriend) {
        IsActiveFriend = activeFriend;
    }

    public Boolean getTakeNoobPackage() {
        return IsTakeNoobPackage;
    }

    public void setTakeNoobPackage(Boolean takeNoobPackage) {
        IsTakeNoobPackage = takeNoobPackage;
    }

    public Boolean getDoneNoobPackage() {
        return IsDoneNoobPackage;
    }

    public void setDoneNoobPackage(Boolean doneNoobPackage) {
        IsDoneNoobPackage = doneNoobPackage;
    }

    public Boolean getShoppingToday() {
        return IsShoppingToday;
    }

    public void setShoppingToday(Boolean shoppingToday) {
        IsShoppingToday = shoppingToday;
    }

    /**
     * Identifier strings are stored without trimming or validation, so an empty string and null
     * stay two distinct values.
     */
    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone;
    }

    public String getUnionId() {
        return UnionId;
    }

    public void setUnionId(String unionId) {
        UnionId = unionId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getBindChannel() {
        return BindChannel;
    }

    public void setBindChannel(String bindChannel) {
        BindChannel = bindChannel;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getAge() {
        return Age;
    }

    public void setAge(String age) {
        Age = age;
    }

    public Integer getSex() {
        return Sex;
    }

    public void setSex(Integer sex) {
        Sex = sex;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    public String getOpenId() {
        return OpenId;
    }

    public void setOpenId(String openId) {
        OpenId = openId;
    }

    public String getPayOpenId() {
        return PayOpenId;
    }

    public void setPayOpenId(String payOpenId) {
        PayOpenId = payOpenId;
    }

    public String getPayChannel() {
        return PayChannel;
    }

    public void setPayChannel(String payChannel) {
        PayChannel = payChannel;
    }

    public String getSelfInviteCode() {
        return SelfInviteCode;
    }

    public void setSelfInviteCode(String selfInviteCode) {
        SelfInviteCode = selfInviteCode;
    }

    public String getMasterInviteCode() {
        return MasterInviteCode;
    }

    public void setMasterInviteCode(String masterInviteCode) {
        MasterInviteCode = masterInviteCode;
    }

    /**
     * Counterpart of getActiveFriend above; both return IsActiveFriend.
     */
    public Boolean getIsActiveFriend() {
        return IsActiveFriend;
    }

    public void setIsActiveFriend(Boolean isActiveFriend) {
        IsActiveFriend = isActiveFriend;
    }

    public Integer getGold() {
        return Gold;
    }

    public void setGold(Integer gold) {
        Gold = gold;
    }

    public Double getAmount() {
        return this.Amount;
    }

    public void setAmount(Double amount) {
        this.Amount = amount;
    }

    public Boolean getIsTakeNoobPackage() {
        return IsTakeNoobPackage;
    }

    public void setIsTakeNoobPackage(Boolean isTakeNoobPackage) {
        IsTakeNoobPackage = isTakeNoobPackage;
    }

    public Boolean getIsDoneNoobPackage() {
        return IsDoneNoobPackage;
    }

    public void setIsDoneNoobPackage(Boolean isDoneNoobPackage) {
        IsDoneNoobPackage = isDoneNoobPackage;
    }

    public String getRegisterDate() {
        return RegisterDate;
    }

    public void setRegisterDate(String registerDate) {
        RegisterDate = registerDate;
    }

    public String getTotalCommission() {
        return TotalCommission;
    }

    public void setTotalCommission(String totalCommission) {
        TotalCommission = totalCommission;
    }

    /**
     * RelationId is the only Long field; like the rest it is null until set, so assigning it to a
     * long needs a null check.
     */
    public Long getRelationId() {
        return RelationId;
    }

    public void setRelationId(Long relationId) {
        RelationId = relationId;
    }

    public String getStatementCommission() {
        return StatementCommission;
    }

    public void setStatementCommission(String statementCommission) {
        StatementCommission = statementCommission;
    }

    public Boolean getIsShoppingToday() {
        return IsShoppingToday;
    }

    public void setIsShoppingToday(Boolean isShoppingToday) {
        IsShoppingToday = isShoppingToday;
    }

    public String getTotalRevenue() {
        return TotalRevenue;
    }

    public void setTotalRevenue(String totalRevenue) {
        TotalRevenue = totalRevenue;
    }

    public String getShopRebate() {
        return ShopRebate;
    }

    public void setShopRebate(String shopRebate) {
        ShopRebate = shopRebate;
    }

    public Boolean getIsZeroShopped() {
        return IsZeroShopped;
    }

    public void setIsZeroShopped(Boolean isZeroShopped) {
        IsZeroShopped = isZeroShopped;
    }

    public Integer getMemberLevel() {
        return MemberLevel;
    }

    public void setMemberLevel(Integer memberLevel) {
        MemberLevel = memberLevel;
    }

    public Boolean getIsAddWxFriend() {
        return IsAddWxFriend;
    }

    public void setIsAddWxFriend(Boolean isAddWxFriend) {
        IsAddWxFriend = isAddWxFriend;
    }

    public String getShopStat() {
        return ShopStat;
    }

    public void setShopStat(String shopStat) {
        ShopStat = shopStat;
    }

    public Boolean getIsShopped() {
        return IsShopped;
    }

    /**
     * Takes a parameter named shopped yet writes the same IsShopped field that setShopped writes.
     */
    public void setIsShopped(Boolean shopped) {
        IsShopped = shopped;
    }

    public Boolean getIsHideOrder() {
        return IsHideOrder;
    }

    public void setIsHideOrder(Boolean isHideOrder) {
        IsHideOrder = isHideOrder;
    }

    /**
     * PddAuth has only this one accessor pair, unlike the Is-prefixed Boolean fields.
     */
    public Boolean getPddAuth() {
        return PddAuth;
    }

    public void setPddAuth(Boolean pddAuth) {
        PddAuth = pddAuth;
    }

    /**
     * VipStates is stored as given, and this class does not relate it to MemberLevel or to any
     * other field.
     */
    public Integer getVipStates() {
        return VipStates;
    }

    public void setVipStates(Integer vipStates) {
        VipStates = vipStates;
    }
}
