// Stands in for the app's backend (not part of the app): the state it keeps in memory while it runs -
// accounts and their tokens, SMS codes, balances and bills, withdrawals, invites, orders, share codes,
// short links, reservations and stock. Nothing is written to disk; a restart starts empty.
package stubserver;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    static final String DIGITS = "0123456789";
    static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    static final String LINK_CHARS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    final Data data;
    final SecureRandom random = new SecureRandom();
    private long nextUserId = 100001;
    private long nextRecordId = 1;

    final Map<String, Account> accounts = new LinkedHashMap<>();
    /** login token -> UserID */
    final Map<String, String> tokens = new HashMap<>();
    /** phone -> the last SMS code sent to it */
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    /** device id -> the text of the last image code drawn for it */
    final Map<String, String> captchas = new HashMap<>();
    /** share code (淘口令) -> {text, url} */
    final Map<String, String[]> shareCodes = new HashMap<>();
    /** short link code -> long url */
    final Map<String, String> shortLinks = new LinkedHashMap<>();
    /** one-time page tickets (Pinduoduo authorisation, points mall) -> UserID */
    final Map<String, String> tickets = new HashMap<>();
    /** item id -> clicks reported */
    final Map<String, Integer> clicks = new HashMap<>();
    /** flash-sale item id -> stock left */
    final Map<String, Integer> flashStock = new HashMap<>();
    /** order id -> help state (order-help task) */
    final Map<Long, Help> helps = new HashMap<>();
    final List<String> bugReports = new ArrayList<>();

    Store(Data data) {
        this.data = data;
    }

    long nextId() {
        return nextRecordId++;
    }

    String randomCode(String alphabet, int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    String newToken() {
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---- accounts --------------------------------------------------------------------------

    /**
     * The signed-in account. No token at all is refused as a business error ("请先登录"); a token
     * the stand-in never issued is refused with HTTP 401, which the app takes as an expired login.
     */
    Account user(Req r) {
        String token = r.token();
        if (token.isEmpty()) {
            throw ApiError.params("请先登录");
        }
        Account a = byToken(token);
        if (a == null) {
            throw ApiError.unauthorized();
        }
        return a;
    }

    /** The signed-in account, or null for a guest; a token that was never issued is refused. */
    Account userOrGuest(Req r) {
        String token = r.token();
        if (token.isEmpty()) {
            return null;
        }
        Account a = byToken(token);
        if (a == null) {
            throw ApiError.unauthorized();
        }
        return a;
    }

    Account byToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String id = tokens.get(token);
        return id == null ? null : accounts.get(id);
    }

    Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone != null && !phone.isEmpty() && phone.equals(a.MobilePhone)) {
                return a;
            }
        }
        return null;
    }

    Account byUnionId(String unionId) {
        for (Account a : accounts.values()) {
            if (unionId != null && !unionId.isEmpty() && unionId.equals(a.UnionId)) {
                return a;
            }
        }
        return null;
    }

    Account byInviteCode(String code) {
        for (Account a : accounts.values()) {
            if (code != null && code.trim().equalsIgnoreCase(a.SelfInviteCode)) {
                return a;
            }
        }
        return null;
    }

    Account byUserId(String id) {
        return accounts.get(id);
    }

    Account create(String phone) {
        Account a = new Account();
        a.UserID = String.valueOf(nextUserId++);
        a.MobilePhone = phone;
        String tail = phone != null && phone.length() >= 4 ? phone.substring(phone.length() - 4) : a.UserID;
        a.NickName = "用户" + tail;
        a.UserName = a.NickName;
        do {
            a.SelfInviteCode = randomCode(CODE_CHARS, 10);
        } while (byInviteCode(a.SelfInviteCode) != null);
        a.registeredAt = System.currentTimeMillis();
        a.RegisterDate = Money.time(a.registeredAt);
        a.Photo = "{base}/files/img/avatar.png";
        accounts.put(a.UserID, a);
        BackendServer.log("ACCOUNT", "registered user " + a.UserID + " (" + (phone == null ? "no phone" : phone) + ")");
        return a;
    }

    String issueToken(Account a) {
        String t = newToken();
        tokens.put(t, a.UserID);
        return t;
    }

    void revokeTokens(Account a) {
        tokens.values().removeIf(id -> id.equals(a.UserID));
    }

    List<Account> directFans(Account a) {
        List<Account> list = new ArrayList<>();
        for (Account x : accounts.values()) {
            if (a.SelfInviteCode.equalsIgnoreCase(x.MasterInviteCode)) {
                list.add(x);
            }
        }
        return list;
    }

    List<Account> secondFans(Account a) {
        List<Account> list = new ArrayList<>();
        for (Account f : directFans(a)) {
            list.addAll(directFans(f));
        }
        return list;
    }

    // ---- money -----------------------------------------------------------------------------

    /** Cash balance (Amount) changes, written to the income bill. */
    void credit(Account a, String name, BigDecimal amount) {
        a.setAmount(a.amount().add(amount));
        Flow f = new Flow(nextId(), Flow.INCOME, name, System.currentTimeMillis());
        f.amount = amount;
        a.flows.add(0, f);
    }

    /** Shopping-rebate balance (ShopRebate) changes, written to the shop-rebate bill. */
    void creditRebate(Account a, String name, BigDecimal amount) {
        a.ShopRebate = Money.fmt(Money.orZero(Money.parse(a.ShopRebate)).add(amount));
        Flow f = new Flow(nextId(), Flow.REBATE, name, System.currentTimeMillis());
        f.amount = amount;
        a.flows.add(0, f);
    }

    /** Gold coins change, written to the gold bill. */
    void creditGold(Account a, String name, int gold) {
        a.Gold = (a.Gold == null ? 0 : a.Gold) + gold;
        Flow f = new Flow(nextId(), Flow.GOLD, name, System.currentTimeMillis());
        f.gold = gold;
        a.flows.add(0, f);
    }

    // ---- records ---------------------------------------------------------------------------

    /**
     * A user as the app's UserInfo reads it: the public fields are its JSON keys. The transient ones
     * are the stand-in's own and never leave it.
     */
    static final class Account {
        String UserID;
        String MobilePhone;
        String UnionId = "";
        String UserName = "";
        String BindChannel = "";
        String NickName = "";
        String Photo = "";
        String Age = "";
        Integer Sex = 0;
        Integer Status = 1;
        String OpenId = "";
        String PayOpenId = "";
        String PayChannel = "";
        String SelfInviteCode;
        String MasterInviteCode = "";
        Boolean IsActiveFriend = false;
        Integer Gold = 0;
        Double Amount = 0.0;
        Boolean IsTakeNoobPackage = false;
        Boolean IsDoneNoobPackage = false;
        String RegisterDate;
        String TotalCommission = "0.00";
        String StatementCommission = "0.00";
        Long RelationId = 0L;
        Boolean IsShoppingToday = false;
        String TotalRevenue = "0.00";
        String ShopRebate = "0.00";
        Boolean IsZeroShopped = false;
        Integer MemberLevel = 0;
        Boolean IsAddWxFriend = false;
        String ShopStat = "";
        Boolean IsShopped = false;
        Boolean IsHideOrder = false;
        Boolean PddAuth = false;
        Integer VipStates = 0;

        transient long registeredAt;
        transient String jiguangToken = "";
        transient String aliId = "";
        transient String aliName = "";
        transient String adIdType = "";
        transient String adId = "";
        transient final Map<String, String> deviceTokens = new LinkedHashMap<>();
        transient final List<String> openedPushMessages = new ArrayList<>();
        transient final List<Flow> flows = new ArrayList<>();
        transient final List<Withdrawal> withdrawals = new ArrayList<>();
        transient final List<Order> orders = new ArrayList<>();
        transient final List<Click> clicks = new ArrayList<>();
        /** flash-sale item id -> time point reserved */
        transient final Map<String, String> reservations = new LinkedHashMap<>();
        /** withdrawal options taken that may be taken only once */
        transient final Set<Integer> oneOffTaken = new HashSet<>();
        /** task id -> completions, keyed "taskId@day" for daily tasks and "taskId" for one-time ones */
        transient final Map<String, Integer> taskDone = new HashMap<>();
        transient long lastSignDay = -1;
        transient int signStreak;
        /** activity union name -> day it was last done */
        transient final Map<String, Long> activitiesDone = new HashMap<>();
        transient int friendsSeen;
        transient boolean inviterRewarded;
        transient long shareNewsDay = -1;
        transient int shareNewsCount;
        transient Act100 act100;

        BigDecimal amount() {
            return BigDecimal.valueOf(Amount == null ? 0.0 : Amount);
        }

        void setAmount(BigDecimal v) {
            Amount = Double.valueOf(Money.fmt(v));
        }
    }

    static final class Flow {
        static final String INCOME = "income";
        static final String GOLD = "gold";
        static final String REBATE = "rebate";
        final long id;
        final String kind;
        final String name;
        final long time;
        BigDecimal amount;
        int gold;

        Flow(long id, String kind, String name, long time) {
            this.id = id;
            this.kind = kind;
            this.name = name;
            this.time = time;
        }
    }

    static final class Withdrawal {
        /** 1: task money to WeChat; 2: shopping rebate to Alipay (the app's withdrawType). */
        int cashType;
        long id;
        String source;
        BigDecimal amount;
        long time;
        String account;
        /** 2 refused, 5 failed; 0 under review and 4 paid are worked out from the time. */
        int finalStatus = -1;
    }

    static final class Order {
        long id;
        String orderNo;
        String source;
        String title = "";
        String img = "";
        String link = "";
        String itemId = "";
        String pid = "";
        int productType;
        BigDecimal price = BigDecimal.ZERO;
        BigDecimal commission = BigDecimal.ZERO;
        long payTime;
        /** Commission settles (moves to the shopping-rebate balance) some time after payment. */
        boolean settled;
        long settledAt;
    }

    static final class Click {
        final String itemId;
        final String source;
        final long time;

        Click(String itemId, String source, long time) {
            this.itemId = itemId;
            this.source = source;
            this.time = time;
        }
    }

    static final class SmsCode {
        String code;
        long sentAt;
        long expires;
        int tries;
    }

    static final class Help {
        long orderId;
        String ownerId;
        String shareContent = "";
        int watchCount;
        /** helpers: UserID -> {nick, photo, commission} */
        final Map<String, String[]> helpers = new LinkedHashMap<>();
    }

    static final class Act100 {
        int activityId;
        long startedAt;
        int status;
        int cashStatus;
        BigDecimal award = BigDecimal.ZERO;
        BigDecimal rise = BigDecimal.ZERO;
        final Set<Integer> actionsDone = new HashSet<>();
        /** {desc, icon, title, time} */
        final List<String[]> logs = new ArrayList<>();
        final List<String[]> receivers = new ArrayList<>();
        final Set<String> helpers = new HashSet<>();
    }
}
