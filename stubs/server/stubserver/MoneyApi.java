// Stands in for the app's backend (not part of the app): money - the cash balance, the shopping-rebate
// balance and gold coins, their bills, withdrawals (to WeChat and Alipay) and their records, red
// packets and rewards, daily tasks and sign-in, reported orders with their commissions and settling,
// and the order-help tasks built on those orders.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import fi.iki.elonen.NanoHTTPD;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MoneyApi {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final Data data;
    private final Store store;

    MoneyApi(Data data, Store store) {
        this.data = data;
        this.store = store;
    }

    void register(BackendServer s) {
        s.route("/plus/userCash/getPayInfo", this::payInfo);
        s.route("/plus/userCash/uploadAliInfo", this::bindAlipay);
        s.route("/plus/userCash/ApplyRebate", this::withdrawRebate);
        s.route("/User/BindPayInfo/999999", this::bindWechatPay);
        s.route("/CashFlow/CashList/999999", this::cashOptions);
        s.route("/CashFlow/WeChat/999999", this::withdrawToWechat);
        s.route("/User/bill/cash/999999", this::cashBill);
        s.route("/User/bill/income/999999", r -> r.ok(flows(store.user(r), Store.Flow.INCOME)));
        s.route("/User/bill/gold/999999", r -> r.ok(flows(store.user(r), Store.Flow.GOLD)));
        s.route("/plus/user/billIncome", r -> r.ok(flows(settle(store.user(r)), Store.Flow.REBATE)));
        s.route("/CashFlow/NoobRedPackage/999999", this::noobRedPacket);
        s.route("/CashFlow/BackMoneyAfterActive/999999", this::inviteActiveReward);
        s.route("/Integral/GetTaskStatus/999999", this::taskStatus);
        s.route("/Integral/999999", this::completeTask);
        s.route("/Integral/ShareNews/999999", this::shareNewsReward);
        s.route("/PointsMall/loginuri/999999", this::pointsMallLink);
        s.route("/pointsmall", this::pointsMallPage);
        s.route("/ShoppingMall/OrderPath/999999", this::reportOrder);
        s.route("/plus/ShoppingMall/order", this::orders);
        s.route("/plus/ShoppingMall/CheckStatOrderCounts", this::orderCounts);
        s.route("/plus/ShoppingMall/getCommissionFlow", this::commissionFlow);
        s.route("/plus/ShoppingMall/GetPlanCommissionSummary", r -> r.ok(summary(r, false)));
        s.route("/plus/ShoppingMall/GetStatCommissionSummary", r -> r.ok(summary(r, true)));
        s.route("/plus/ShoppingMall/getPlanCommissionDetail", r -> r.ok(detail(r, false)));
        s.route("/plus/ShoppingMall/GetStatCommissionDetail", r -> r.ok(detail(r, true)));
        s.route("/ShoppingMall/v2/PlanCommissions/999999", this::planCommissions);
        s.route("/plus/ShoppingMall/CheckPlanCommissions", this::checkPlanCommissions);
        s.route("/OrderHelp/HelpLog", this::helpLog);
        s.route("/OrderHelp/Share", this::helpShare);
        s.route("/OrderHelp", this::helpTake);
    }

    private JsonObject withdrawConf() {
        return data.contentObj("withdraw");
    }

    private JsonObject rewards() {
        return data.contentObj("rewards");
    }

    // ---- withdrawals -------------------------------------------------------------------------

    private NanoHTTPD.Response payInfo(Req r) {
        Store.Account a = store.user(r);
        JsonObject c = withdrawConf();
        JsonObject o = new JsonObject();
        o.addProperty("AliID", a.aliId.isEmpty() ? null : a.aliId);
        o.addProperty("AliName", a.aliName.isEmpty() ? null : a.aliName);
        o.addProperty("MinApplyCashSize", Data.str(c, "MinApplyCashSize"));
        o.addProperty("NoThresholdAuth", Data.integer(c, "NoThresholdAuth", 0));
        o.addProperty("ServiceChargeDesc", Data.str(c, "ServiceChargeDesc"));
        o.addProperty("CashDesc", Data.str(c, "CashDesc"));
        o.addProperty("CashSource", Data.integer(c, "CashSource", 1));
        return r.ok(o);
    }

    private NanoHTTPD.Response bindAlipay(Req r) {
        Store.Account a = store.user(r);
        String id = r.s("AliID").trim();
        String name = r.s("AliName").trim();
        if (id.isEmpty() || name.isEmpty()) {
            throw ApiError.params("请填写支付宝账号和真实姓名");
        }
        if (!id.matches("1[3-9]\\d{9}") && !id.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw ApiError.params("支付宝账号应为手机号或邮箱");
        }
        a.aliId = id;
        a.aliName = name;
        JsonObject o = new JsonObject();
        o.addProperty("AliID", id);
        o.addProperty("AliName", name);
        return r.ok(o);
    }

    /** Shopping rebate to the account of the served CashSource: 1 WeChat, else the bound Alipay account. */
    private NanoHTTPD.Response withdrawRebate(Req r) {
        Store.Account a = settle(store.user(r));
        boolean wechat = Data.integer(withdrawConf(), "CashSource", 1) == 1;
        boolean wxBound = ("wx".equals(a.BindChannel) && !a.OpenId.isEmpty()) || !a.PayOpenId.isEmpty();
        if (wechat && !wxBound) {
            throw ApiError.params("请先绑定微信");
        }
        if (!wechat && a.aliId.isEmpty()) {
            throw ApiError.params("请先绑定支付宝账号");
        }
        BigDecimal money = Money.parse(r.q("money"));
        if (money == null || money.signum() <= 0 || money.scale() > 2) {
            throw ApiError.params("提现金额不正确");
        }
        JsonObject c = withdrawConf();
        boolean noThreshold = r.qInt("NoThresholdStatus", 0) == 1 && Data.integer(c, "NoThresholdAuth", 0) == 1;
        BigDecimal min = Money.orZero(Data.money(c, "MinApplyCashSize"));
        if (!noThreshold && money.compareTo(min) < 0) {
            throw ApiError.params("最低提现" + Money.fmt(min) + "元");
        }
        BigDecimal balance = Money.orZero(Money.parse(a.ShopRebate));
        if (money.compareTo(balance) > 0) {
            throw ApiError.params("可提现余额不足");
        }
        store.creditRebate(a, wechat ? "提现到微信" : "提现到支付宝", money.negate());
        Store.Withdrawal w = wechat ? withdrawal(a, 2, "微信", money, a.PayOpenId.isEmpty() ? a.OpenId : a.PayOpenId)
                : withdrawal(a, 2, "支付宝", money, a.aliId);
        BackendServer.log("WITHDRAW", "user " + a.UserID + " rebate " + Money.fmt(money) + " to " + (wechat ? "WeChat" : "Alipay") + " " + w.account + " (#" + w.id + ")");
        JsonObject o = new JsonObject(); // the app shows the new balance it reads from ShopRebate
        o.addProperty("ShopRebate", a.ShopRebate);
        return r.ok(o);
    }

    private NanoHTTPD.Response bindWechatPay(Req r) {
        Store.Account a = store.user(r);
        String openId = r.s("OpenId").isEmpty() ? r.s("UnionId") : r.s("OpenId");
        if (openId.isEmpty()) {
            throw ApiError.params("微信授权信息不完整");
        }
        a.PayOpenId = openId;
        a.PayChannel = r.s("BindChannel").isEmpty() ? "wx" : r.s("BindChannel");
        if (a.UnionId.isEmpty() && store.byUnionId(r.s("UnionId")) == null) {
            a.UnionId = r.s("UnionId");
        }
        return r.ok("绑定成功");
    }

    /** The amounts the user may take out to WeChat; ones that may be taken once drop out after use. */
    private NanoHTTPD.Response cashOptions(Req r) {
        Store.Account a = store.user(r);
        int fans = store.directFans(a).size();
        JsonArray out = new JsonArray();
        for (JsonObject o : data.contentList("withdrawOptions")) {
            boolean oneOff = Boolean.parseBoolean(Data.str(o, "IsOneOff"));
            if (oneOff && a.oneOffTaken.contains(Data.integer(o, "Id", 0))) {
                continue;
            }
            JsonObject option = Data.pub(o);
            option.addProperty("Count", Math.min(fans, Data.integer(o, "Required", 0)));
            out.add(option);
        }
        return r.ok(out);
    }

    /** Task money (the cash balance) to WeChat, by the chosen option's Id. */
    private NanoHTTPD.Response withdrawToWechat(Req r) {
        Store.Account a = store.user(r);
        int id = r.qInt("id", -1);
        JsonObject option = null;
        for (JsonObject o : data.contentList("withdrawOptions")) {
            if (Data.integer(o, "Id", -2) == id) {
                option = o;
            }
        }
        if (option == null) {
            throw ApiError.params("请重新选择提现金额");
        }
        boolean wxBound = ("wx".equals(a.BindChannel) && !a.OpenId.isEmpty()) || !a.PayOpenId.isEmpty();
        if (!wxBound) {
            throw ApiError.params("请先绑定微信");
        }
        boolean oneOff = Boolean.parseBoolean(Data.str(option, "IsOneOff"));
        if (oneOff && a.oneOffTaken.contains(id)) {
            throw ApiError.params("该档位只能提现一次");
        }
        int required = Data.integer(option, "_requiredFans", 0);
        if (store.directFans(a).size() < required) {
            throw ApiError.params("提现资格不足：需要邀请" + required + "位好友");
        }
        long today = Money.dayNumber(System.currentTimeMillis());
        for (Store.Withdrawal w : a.withdrawals) {
            if (w.cashType == 1 && Money.dayNumber(w.time) == today) {
                throw ApiError.params("一天只能提现一次哦");
            }
        }
        BigDecimal money = Money.orZero(Data.money(option, "Denomination"));
        if (a.amount().compareTo(money) < 0) {
            throw ApiError.params("余额不足");
        }
        store.credit(a, "提现到微信", money.negate());
        if (oneOff) {
            a.oneOffTaken.add(id);
        }
        Store.Withdrawal w = withdrawal(a, 1, "微信", money, a.PayOpenId.isEmpty() ? a.OpenId : a.PayOpenId);
        BackendServer.log("WITHDRAW", "user " + a.UserID + " task money " + Money.fmt(money) + " to WeChat (#" + w.id + ")");
        JsonObject o = new JsonObject(); // the app shows the new balance it reads from Amount
        o.addProperty("Amount", a.Amount);
        return r.ok(o);
    }

    private Store.Withdrawal withdrawal(Store.Account a, int type, String source, BigDecimal money, String account) {
        Store.Withdrawal w = new Store.Withdrawal();
        w.id = store.nextId();
        w.cashType = type;
        w.source = source;
        w.amount = money;
        w.time = System.currentTimeMillis();
        w.account = account;
        a.withdrawals.add(0, w);
        return w;
    }

    /** 0 under review, then 4 paid once the review time in the data file has passed. */
    private int status(Store.Withdrawal w) {
        if (w.finalStatus >= 0) {
            return w.finalStatus;
        }
        long review = Data.integer(withdrawConf(), "_reviewSeconds", 60) * 1000L;
        return System.currentTimeMillis() - w.time >= review ? 4 : 0;
    }

    private NanoHTTPD.Response cashBill(Req r) {
        Store.Account a = store.user(r);
        int type = r.qInt("cashType", 0);
        JsonArray out = new JsonArray();
        for (Store.Withdrawal w : a.withdrawals) {
            if (type != 0 && w.cashType != type) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("Id", w.id);
            o.addProperty("Source", w.source);
            o.addProperty("Time", Money.time(w.time));
            o.addProperty("Amount", Money.fmt(w.amount));
            o.addProperty("Status", status(w));
            o.addProperty("CashType", w.cashType);
            out.add(o);
        }
        return r.ok(out);
    }

    /** Bill lines: Amount for money bills, Gold for the gold bill (the app tells them apart by Amount). */
    private static JsonArray flows(Store.Account a, String kind) {
        JsonArray out = new JsonArray();
        for (Store.Flow f : a.flows) {
            if (!f.kind.equals(kind)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("Id", f.id);
            o.addProperty("Name", f.name);
            o.addProperty("Time", Money.time(f.time));
            if (Store.Flow.GOLD.equals(kind)) {
                o.addProperty("Gold", f.gold);
            } else {
                o.addProperty("Amount", f.amount.setScale(2, RoundingMode.HALF_UP));
            }
            out.add(o);
        }
        return out;
    }

    // ---- red packets and rewards -------------------------------------------------------------

    private NanoHTTPD.Response noobRedPacket(Req r) {
        Store.Account a = store.user(r);
        if (Boolean.TRUE.equals(a.IsTakeNoobPackage)) {
            throw ApiError.params("新人红包已领取");
        }
        BigDecimal money = Money.orZero(Data.money(rewards(), "noobRedPacket"));
        store.credit(a, "新人红包", money);
        a.IsTakeNoobPackage = true;
        a.IsDoneNoobPackage = true;
        JsonObject o = new JsonObject();
        o.addProperty("Amount", a.Amount);
        o.addProperty("Gain", Money.fmt(money));
        return r.ok(o);
    }

    /** Once per invited user: the inviter is paid when the friend becomes active. */
    private NanoHTTPD.Response inviteActiveReward(Req r) {
        Store.Account a = store.user(r);
        Store.Account inviter = store.byInviteCode(a.MasterInviteCode);
        if (inviter == null || a.inviterRewarded) {
            throw ApiError.empty("没有可发放的邀请奖励");
        }
        BigDecimal money = Money.orZero(Data.money(rewards(), "inviteActive"));
        store.credit(inviter, "好友" + a.NickName + "激活奖励", money);
        a.inviterRewarded = true;
        a.IsActiveFriend = true;
        JsonObject o = new JsonObject();
        o.addProperty("Amount", Money.fmt(money));
        return r.ok(o);
    }

    // ---- tasks ---------------------------------------------------------------------------

    private JsonObject tasks() {
        return data.contentObj("tasks");
    }

    private NanoHTTPD.Response taskStatus(Req r) {
        Store.Account a = store.user(r);
        JsonObject defs = tasks();
        long today = Money.dayNumber(System.currentTimeMillis());
        JsonObject att = Data.obj(defs, "Attendance").deepCopy();
        JsonArray days = Data.arr(att, "DaysStatus");
        int n = Math.max(1, days.size());
        boolean signedToday = a.lastSignDay == today;
        int streak = a.lastSignDay >= today - 1 ? a.signStreak : 0;
        int pos = signedToday ? (streak - 1) % n : streak % n;
        for (int i = 0; i < days.size(); i++) {
            JsonObject d = days.get(i).getAsJsonObject();
            d.addProperty("IsDone", i < pos || (signedToday && i == pos));
        }
        att.addProperty("DayLocation", pos);
        JsonArray noob = new JsonArray();
        for (JsonElement e : Data.arr(defs, "NoobTasks")) {
            JsonObject t = e.getAsJsonObject();
            Integer done = a.taskDone.get(Data.str(t, "TaskId"));
            if (done == null || done < Math.max(1, Data.integer(t, "MaxTime", 1))) {
                noob.add(t);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("TotalIntegral", a.Gold);
        out.add("Attendance", att);
        out.add("NoobTasks", noob);
        out.add("DayTasks", Data.arr(defs, "DayTasks"));
        return r.ok(out);
    }

    private NanoHTTPD.Response completeTask(Req r) {
        Store.Account a = store.user(r);
        int taskId = r.i("TaskId", -1);
        JsonObject defs = tasks();
        JsonObject att = Data.obj(defs, "Attendance");
        long today = Money.dayNumber(System.currentTimeMillis());
        int gain;
        int left;
        String name;
        if (Data.integer(att, "TaskId", -3) == taskId) {
            if (a.lastSignDay == today) {
                throw ApiError.params("今日已签到");
            }
            a.signStreak = a.lastSignDay == today - 1 ? a.signStreak + 1 : 1;
            a.lastSignDay = today;
            JsonArray days = Data.arr(att, "DaysStatus");
            gain = days.size() == 0 ? 0 : Data.integer(days.get((a.signStreak - 1) % days.size()).getAsJsonObject(), "Glod", 0);
            left = 0;
            name = "签到第" + a.signStreak + "天";
        } else {
            JsonObject def = null;
            boolean daily = false;
            for (JsonElement e : Data.arr(defs, "NoobTasks")) {
                if (Data.integer(e.getAsJsonObject(), "TaskId", -2) == taskId) {
                    def = e.getAsJsonObject();
                }
            }
            for (JsonElement e : Data.arr(defs, "DayTasks")) {
                if (Data.integer(e.getAsJsonObject(), "TaskId", -2) == taskId) {
                    def = e.getAsJsonObject();
                    daily = true;
                }
            }
            if (def == null) {
                throw ApiError.params("任务不存在");
            }
            String key = daily ? taskId + "@" + today : String.valueOf(taskId);
            int max = Math.max(1, Data.integer(def, "MaxTime", 1));
            int done = a.taskDone.containsKey(key) ? a.taskDone.get(key) : 0;
            if (done >= max) {
                throw ApiError.params(daily ? "今日任务次数已用完" : "任务已完成");
            }
            a.taskDone.put(key, done + 1);
            gain = Data.integer(def, "Integral", 0);
            left = max - done - 1;
            name = Data.str(def, "TaskName");
        }
        store.creditGold(a, name, gain);
        JsonObject o = new JsonObject();
        o.addProperty("GainIntegral", gain);
        o.addProperty("TotalIntegral", a.Gold);
        o.addProperty("LeftTimes", left);
        return r.ok(o);
    }

    private NanoHTTPD.Response shareNewsReward(Req r) {
        Store.Account a = store.user(r);
        if (r.s("Url").isEmpty()) {
            throw ApiError.params("分享链接为空");
        }
        long today = Money.dayNumber(System.currentTimeMillis());
        if (a.shareNewsDay != today) {
            a.shareNewsDay = today;
            a.shareNewsCount = 0;
        }
        int max = Data.integer(rewards(), "shareNewsTimes", 5);
        if (a.shareNewsCount >= max) {
            throw ApiError.params("今日分享奖励已领完");
        }
        a.shareNewsCount++;
        int gold = Data.integer(rewards(), "shareNewsGold", 10);
        store.creditGold(a, "分享文章", gold);
        JsonObject o = new JsonObject();
        o.addProperty("GainIntegral", gold);
        o.addProperty("TotalIntegral", a.Gold);
        o.addProperty("LeftTimes", max - a.shareNewsCount);
        return r.ok(o);
    }

    private NanoHTTPD.Response pointsMallLink(Req r) {
        Store.Account a = store.user(r);
        String ticket = store.newToken();
        store.tickets.put(ticket, a.UserID);
        return r.ok("{base}/pointsmall?ticket=" + ticket);
    }

    private NanoHTTPD.Response pointsMallPage(Req r) {
        String id = store.tickets.get(r.q("ticket"));
        Store.Account a = id == null ? null : store.byUserId(id);
        if (a == null) {
            return r.html("积分商城", "登录已失效，请回到应用重新进入");
        }
        return r.html("积分商城", a.NickName + "，你有 " + a.Gold + " 金币");
    }

    // ---- orders and commissions ----------------------------------------------------------

    private static String sourceOf(int itemSource) {
        return itemSource == 2 ? "jd" : itemSource == 3 ? "pdd" : "taobao";
    }

    /**
     * The app reports an order it saw on the shop's order page. The order is put down to the last
     * catalogue item of that shop the user opened within a day, which gives its title and commission.
     */
    private NanoHTTPD.Response reportOrder(Req r) {
        Store.Account a = store.user(r);
        String orderNo = r.q("orderId").trim();
        if (orderNo.isEmpty()) {
            throw ApiError.params("订单号为空");
        }
        for (Store.Order o : a.orders) {
            if (o.orderNo.equals(orderNo)) {
                return r.ok("订单已记录");
            }
        }
        String source = sourceOf(r.qInt("path", 1));
        Store.Order o = new Store.Order();
        o.id = store.nextId();
        o.orderNo = orderNo;
        o.source = source;
        o.payTime = System.currentTimeMillis();
        o.title = "订单" + orderNo;
        for (Store.Click c : a.clicks) {
            boolean sameShop = c.source.equals(source) || ("taobao".equals(source) && "tmall".equals(c.source));
            if (sameShop && o.payTime - c.time < DAY_MS) {
                JsonObject p = data.product(c.itemId);
                if (p != null) {
                    o.source = Data.source(p);
                    o.itemId = c.itemId;
                    o.title = Data.str(p, "ShortTitle");
                    o.img = Data.str(p, "WhiteImage");
                    o.link = Data.str(p, "ItemUrl");
                    o.pid = Data.str(p, "Pid");
                    o.productType = Data.integer(p, "ProductType", 0);
                    o.price = Money.orZero(Data.money(p, "PayPrice"));
                    o.commission = Money.orZero(Data.money(p, "UserCommission"));
                }
                break;
            }
        }
        a.orders.add(0, o);
        a.IsShopped = true;
        a.IsShoppingToday = true;
        recount(a);
        BackendServer.log("ORDER", "user " + a.UserID + " order " + orderNo + " (" + o.source + ") " + o.title + " commission " + Money.fmt(o.commission));
        return r.ok("订单已记录");
    }

    /** Commission of orders paid long enough ago (per the data file) moves to the rebate balance. */
    private Store.Account settle(Store.Account a) {
        long after = Data.integer(data.contentObj("orders"), "settleSeconds", 600) * 1000L;
        long now = System.currentTimeMillis();
        for (Store.Order o : a.orders) {
            if (!o.settled && now - o.payTime >= after) {
                o.settled = true;
                o.settledAt = now;
                if (o.commission.signum() > 0) {
                    store.creditRebate(a, "订单返利 " + o.title, o.commission);
                }
            }
        }
        recount(a);
        return a;
    }

    private static void recount(Store.Account a) {
        BigDecimal pending = BigDecimal.ZERO;
        BigDecimal settled = BigDecimal.ZERO;
        for (Store.Order o : a.orders) {
            if (o.settled) {
                settled = settled.add(o.commission);
            } else {
                pending = pending.add(o.commission);
            }
        }
        a.StatementCommission = Money.fmt(pending);
        a.TotalCommission = Money.fmt(settled);
        a.TotalRevenue = Money.fmt(settled.add(pending));
    }

    private List<Store.Order> ordersOf(Store.Account a, int deeps, String source) {
        List<Store.Account> owners = new ArrayList<>();
        if (deeps <= 0) {
            owners.add(a);
        }
        if (deeps == 1 || deeps < 0) {
            owners.addAll(store.directFans(a));
        }
        if (deeps == 2 || deeps < 0) {
            owners.addAll(store.secondFans(a));
        }
        List<Store.Order> list = new ArrayList<>();
        for (Store.Account owner : owners) {
            settle(owner);
            for (Store.Order o : owner.orders) {
                if (matchesSource(o.source, source)) {
                    list.add(o);
                }
            }
        }
        list.sort((x, y) -> Long.compare(y.payTime, x.payTime));
        return list;
    }

    private static boolean matchesSource(String orderSource, String wanted) {
        if (wanted == null || wanted.isEmpty() || "all".equalsIgnoreCase(wanted) || "0".equals(wanted)) {
            return true;
        }
        String w = wanted.toLowerCase(java.util.Locale.ROOT);
        if ("taobao".equals(w) || "1".equals(w)) {
            return "taobao".equals(orderSource) || "tmall".equals(orderSource);
        }
        if ("2".equals(w)) {
            return "jd".equals(orderSource);
        }
        if ("3".equals(w)) {
            return "pdd".equals(orderSource);
        }
        return w.equals(orderSource);
    }

    private JsonObject orderJson(Store.Order o, int deeps) {
        long settleMs = Data.integer(data.contentObj("orders"), "settleSeconds", 600) * 1000L;
        JsonObject j = new JsonObject();
        j.addProperty("Id", String.valueOf(o.id));
        j.addProperty("PayTime", Money.time(o.payTime));
        j.addProperty("ItemTitle", o.title);
        j.addProperty("ItemLink", o.link);
        j.addProperty("ItemImg", o.img);
        j.addProperty("AlipayTotalPrice", Money.fmt(o.price));
        j.addProperty("UserCommission", Money.fmt(o.commission));
        j.addProperty("OrderStatus", o.settled ? "14" : "13");
        j.addProperty("Source", o.source);
        j.addProperty("PlanCommissionDate", Money.day(o.payTime + settleMs));
        j.addProperty("FreeBuy", false);
        j.addProperty("IsHelpAble", helpable(o));
        j.addProperty("HelpEndTime", o.payTime + helpWindow());
        j.addProperty("LeftHelpFee", Money.fmt(leftHelpFee(o)));
        j.addProperty("Corner", "");
        j.addProperty("Desc", o.settled ? "已结算" : "预计" + Money.day(o.payTime + settleMs) + "结算");
        j.addProperty("Scorner", "");
        j.addProperty("OrderNo", o.orderNo);
        j.addProperty("BubbleCorner", "");
        j.addProperty("IsHideOrder", false);
        j.addProperty("OrderGenre", 0);
        j.addProperty("ItemTag", "");
        j.addProperty("Deeps", deeps);
        j.addProperty("ShareOrder", false);
        j.addProperty("ProductType", o.productType);
        j.addProperty("Pid", o.pid);
        return j;
    }

    private Store.Account ownerOf(Store.Order o) {
        for (Store.Account a : store.accounts.values()) {
            if (a.orders.contains(o)) {
                return a;
            }
        }
        return null;
    }

    private int deepsOf(Store.Account viewer, Store.Order o) {
        Store.Account owner = ownerOf(o);
        if (owner == viewer) {
            return 0;
        }
        return store.directFans(viewer).contains(owner) ? 1 : 2;
    }

    /** orderStatus: 12/13/14/15 as the order's own status, 3 settled, anything else all. */
    private NanoHTTPD.Response orders(Req r) {
        Store.Account a = store.user(r);
        int status = r.qInt("orderStatus", 0);
        int page = Math.max(1, r.qInt("pageIndex", 1));
        int size = Math.max(1, r.qInt("pageSize", 20));
        List<Store.Order> all = ordersOf(a, r.qInt("deeps", 0), r.q("source"));
        List<Store.Order> chosen = new ArrayList<>();
        for (Store.Order o : all) {
            String st = o.settled ? "14" : "13";
            boolean keep = status == 3 ? o.settled : (status >= 12 && status <= 15) ? st.equals(String.valueOf(status)) : true;
            if (keep) {
                chosen.add(o);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(chosen.size(), page * size); i++) {
            list.add(orderJson(chosen.get(i), deepsOf(a, chosen.get(i))));
        }
        Map<String, BigDecimal> bySource = new LinkedHashMap<>();
        bySource.put("全部", BigDecimal.ZERO);
        for (Store.Order o : all) {
            bySource.put("全部", bySource.get("全部").add(o.commission));
            String t = title(o.source);
            bySource.put(t, (bySource.containsKey(t) ? bySource.get(t) : BigDecimal.ZERO).add(o.commission));
        }
        JsonArray tabs = new JsonArray();
        for (Map.Entry<String, BigDecimal> e : bySource.entrySet()) {
            JsonObject t = new JsonObject();
            t.addProperty("RebateAmount", Money.fmt(e.getValue()));
            t.addProperty("Title", e.getKey());
            tabs.add(t);
        }
        JsonObject out = new JsonObject();
        out.add("OrderEntityBos", list);
        out.add("UserOrderStatFee", tabs);
        return r.ok(out);
    }

    private static String title(String source) {
        return "jd".equals(source) ? "京东" : "pdd".equals(source) ? "拼多多" : "tmall".equals(source) ? "天猫" : "淘宝";
    }

    private static long millis(long stamp) {
        return stamp > 0 && stamp < 100000000000L ? stamp * 1000 : stamp;
    }

    private NanoHTTPD.Response orderCounts(Req r) {
        Store.Account a = settle(store.user(r));
        long haved = millis(r.l("HavedLastTimestamp", 0));
        long soon = millis(r.l("SoonLastTimestamp", 0));
        int settledCount = 0;
        int pendingCount = 0;
        for (Store.Order o : a.orders) {
            if (o.settled && o.settledAt > haved) {
                settledCount++;
            }
            if (!o.settled && o.payTime > soon) {
                pendingCount++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("HavedOrderCount", settledCount);
        o.addProperty("SoonOrderCount", pendingCount);
        return r.ok(o);
    }

    /** FlowType 0: commission still to settle; 1: settled. */
    private NanoHTTPD.Response commissionFlow(Req r) {
        Store.Account a = store.user(r);
        boolean settledWanted = r.qInt("FlowType", 0) == 1;
        int page = Math.max(1, r.qInt("PageIndex", 1));
        int size = Math.max(1, r.qInt("PageSize", 20));
        List<Store.Order> chosen = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (Store.Order o : ordersOf(a, 0, r.q("source"))) {
            if (o.settled == settledWanted) {
                chosen.add(o);
                sum = sum.add(o.commission);
            }
        }
        JsonArray flows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(chosen.size(), page * size); i++) {
            flows.add(orderJson(chosen.get(i), 0));
        }
        JsonObject out = new JsonObject();
        out.addProperty("Alert", settledWanted ? "已结算佣金已计入可提现余额" : "订单确认收货后结算");
        out.addProperty("Amount", Money.fmt(sum));
        out.add("Flows", flows);
        return r.ok(out);
    }

    /** EstimateRebate: plan (to settle) by shop, or settled by month ("Date" yyyy-MM narrows it). */
    private JsonObject summary(Req r, boolean settledWanted) {
        Store.Account a = store.user(r);
        String month = r.s("Date");
        Map<String, BigDecimal[]> groups = new LinkedHashMap<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Store.Order o : ordersOf(a, 0, r.s("Source"))) {
            if (o.settled != settledWanted) {
                continue;
            }
            String key = settledWanted ? Money.month(o.settledAt) : title(o.source);
            if (settledWanted && !month.isEmpty() && !month.equals(key)) {
                continue;
            }
            BigDecimal[] g = groups.get(key);
            if (g == null) {
                g = new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO};
                groups.put(key, g);
            }
            g[0] = g[0].add(o.commission);
            g[1] = g[1].add(BigDecimal.ONE);
            total = total.add(o.commission);
        }
        JsonArray types = new JsonArray();
        int i = 0;
        for (Map.Entry<String, BigDecimal[]> e : groups.entrySet()) {
            JsonObject t = new JsonObject();
            t.addProperty("Amount", Money.fmt(e.getValue()[0]));
            t.addProperty("OrderCount", e.getValue()[1].intValue());
            t.addProperty("Title", e.getKey());
            t.addProperty("Type", i++);
            t.addProperty("Date", settledWanted ? e.getKey() : "");
            types.add(t);
        }
        JsonObject out = new JsonObject();
        out.addProperty("Alert", settledWanted ? "" : "预估收益将在订单结算后计入余额");
        out.addProperty("Amount", Money.fmt(total));
        out.add("Types", types);
        return out;
    }

    /** RebateDetail: the orders behind one summary line, by item. */
    private JsonObject detail(Req r, boolean settledWanted) {
        Store.Account a = store.user(r);
        String month = r.s("Date");
        Map<String, BigDecimal[]> items = new LinkedHashMap<>();
        BigDecimal total = BigDecimal.ZERO;
        int count = 0;
        for (Store.Order o : ordersOf(a, 0, r.s("Source"))) {
            if (o.settled != settledWanted || (settledWanted && !month.isEmpty() && !month.equals(Money.month(o.settledAt)))) {
                continue;
            }
            BigDecimal[] g = items.get(o.title);
            if (g == null) {
                g = new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO};
                items.put(o.title, g);
            }
            g[0] = g[0].add(o.commission);
            g[1] = g[1].add(BigDecimal.ONE);
            total = total.add(o.commission);
            count++;
        }
        JsonArray types = new JsonArray();
        for (Map.Entry<String, BigDecimal[]> e : items.entrySet()) {
            JsonObject t = new JsonObject();
            t.addProperty("Amount", Money.fmt(e.getValue()[0]));
            t.addProperty("OrderCount", e.getValue()[1].intValue());
            t.addProperty("Title", e.getKey());
            types.add(t);
        }
        JsonObject out = new JsonObject();
        out.addProperty("OrderCount", count);
        out.addProperty("Amount", Money.fmt(total));
        out.add("Types", types);
        return out;
    }

    private JsonObject rebateRecord(Store.Order o, int deeps) {
        JsonObject j = new JsonObject();
        j.addProperty("RewardType", 0);
        j.addProperty("Id", o.id);
        j.addProperty("IncomeType", o.settled ? "已结算" : "预估收益");
        j.addProperty("CommissionFee", Money.fmt(o.commission));
        j.addProperty("IncomeTime", Money.time(o.payTime));
        j.addProperty("StatementTime", o.settled ? Money.time(o.settledAt) : "");
        j.addProperty("Source", o.source);
        j.addProperty("IsValid", true);
        j.addProperty("FreeBuy", false);
        j.addProperty("ItemLink", o.link);
        j.addProperty("IsHelpAble", helpable(o));
        j.addProperty("ItemImg", o.img);
        j.addProperty("PayTime", Money.time(o.payTime));
        j.addProperty("LeftHelpFee", Money.fmt(leftHelpFee(o)));
        j.addProperty("HelpEndTime", o.payTime + helpWindow());
        j.addProperty("Corner", "");
        j.addProperty("Pid", o.pid);
        j.addProperty("Deeps", deeps);
        j.addProperty("Kind", 0);
        j.addProperty("Photo", "");
        j.addProperty("ArriveTitle", o.title);
        return j;
    }

    private NanoHTTPD.Response planCommissions(Req r) {
        Store.Account a = store.user(r);
        int page = Math.max(1, r.qInt("pageIndex", 1));
        int size = Math.max(1, r.qInt("pageSize", 20));
        int months = r.qInt("monthRange", 0);
        boolean filterFans = "true".equalsIgnoreCase(r.q("isFilterFans"));
        long since = months > 0 ? System.currentTimeMillis() - months * 31L * DAY_MS : 0;
        List<Store.Order> chosen = new ArrayList<>();
        for (Store.Order o : ordersOf(a, filterFans ? 0 : -1, r.q("source"))) {
            if (o.payTime >= since) {
                chosen.add(o);
            }
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(chosen.size(), page * size); i++) {
            items.add(rebateRecord(chosen.get(i), deepsOf(a, chosen.get(i))));
        }
        JsonObject out = new JsonObject();
        out.add("CommissionItems", items);
        out.addProperty("ZeroShopped", Boolean.TRUE.equals(a.IsZeroShopped));
        return r.ok(out);
    }

    /** Orders since the given time, and the totals the income summary shows. */
    private NanoHTTPD.Response checkPlanCommissions(Req r) {
        Store.Account a = store.user(r);
        long since = millis(Req.toLong(r.q("timestamp"), 0));
        JsonArray plans = new JsonArray();
        BigDecimal pending = BigDecimal.ZERO;
        int pendingCount = 0;
        BigDecimal settled = BigDecimal.ZERO;
        int settledCount = 0;
        for (Store.Order o : ordersOf(a, 0, "")) {
            if (o.payTime > since) {
                plans.add(rebateRecord(o, 0));
            }
            if (o.settled) {
                settled = settled.add(o.commission);
                settledCount++;
            } else {
                pending = pending.add(o.commission);
                pendingCount++;
            }
        }
        JsonArray stat = new JsonArray();
        stat.add(fee(pending, pendingCount, "预估收益"));
        stat.add(fee(settled, settledCount, "已结算收益"));
        JsonObject out = new JsonObject();
        out.add("PlanCommissions", plans);
        out.add("UserStatFee", stat);
        return r.ok(out);
    }

    private static JsonObject fee(BigDecimal amount, int count, String title) {
        JsonObject s = new JsonObject();
        s.addProperty("FeeAmount", Money.fmt(amount));
        s.addProperty("FeeCount", count);
        s.addProperty("Title", title);
        return s;
    }

    // ---- order help ------------------------------------------------------------------------

    private long helpWindow() {
        return Data.integer(data.contentObj("orderHelp"), "hours", 72) * 3600L * 1000;
    }

    private int helpTurns() {
        return Data.integer(data.contentObj("orderHelp"), "maxHelpers", 3);
    }

    /** The share of an order's commission its helpers split. */
    private BigDecimal helpPool(Store.Order o) {
        BigDecimal ratio = Money.orZero(Data.money(data.contentObj("orderHelp"), "shareRatio"));
        return o.commission.multiply(ratio).setScale(2, RoundingMode.DOWN);
    }

    private BigDecimal leftHelpFee(Store.Order o) {
        Store.Help h = store.helps.get(o.id);
        BigDecimal used = BigDecimal.ZERO;
        if (h != null) {
            for (String[] v : h.helpers.values()) {
                used = used.add(new BigDecimal(v[2]));
            }
        }
        return helpPool(o).subtract(used).max(BigDecimal.ZERO);
    }

    /** The order's help activity still runs: unsettled, with commission, inside its window. */
    private boolean helpable(Store.Order o) {
        return !o.settled && o.commission.signum() > 0
                && System.currentTimeMillis() < o.payTime + helpWindow();
    }

    /** Friends may still help: the activity runs and helper turns are left. */
    private boolean friendAble(Store.Order o) {
        Store.Help h = store.helps.get(o.id);
        int helped = h == null ? 0 : h.helpers.size();
        return helpable(o) && helped < helpTurns();
    }

    private Store.Order order(long id) {
        for (Store.Account a : store.accounts.values()) {
            for (Store.Order o : a.orders) {
                if (o.id == id) {
                    return o;
                }
            }
        }
        return null;
    }

    private Store.Help help(Store.Order o) {
        Store.Help h = store.helps.get(o.id);
        if (h == null) {
            h = new Store.Help();
            h.orderId = o.id;
            h.ownerId = ownerOf(o).UserID;
            store.helps.put(o.id, h);
        }
        return h;
    }

    private JsonObject helpJson(Store.Order o, Store.Account viewer) {
        Store.Help h = help(o);
        BigDecimal each = helpPool(o).divide(BigDecimal.valueOf(helpTurns()), 2, RoundingMode.DOWN);
        JsonArray friends = new JsonArray();
        for (String[] v : h.helpers.values()) {
            JsonObject f = new JsonObject();
            f.addProperty("Nick", v[0]);
            f.addProperty("Photo", v[1]);
            f.addProperty("Commission", v[2]);
            friends.add(f);
        }
        JsonObject j = new JsonObject();
        j.addProperty("Id", o.id);
        j.addProperty("PayTime", Money.time(o.payTime));
        j.addProperty("HelpEndTime", o.payTime + helpWindow());
        j.addProperty("CommissionFee", Money.fmt(o.commission));
        j.addProperty("IsHelpAble", helpable(o));
        j.addProperty("IsFriendAble", friendAble(o));
        j.addProperty("LeftHelpFee", Money.fmt(leftHelpFee(o)));
        j.addProperty("LeftFriendFee", Money.fmt(each));
        j.addProperty("IsTakeOne", h.helpers.containsKey(viewer.UserID));
        j.addProperty("WatchCount", h.watchCount);
        j.addProperty("MaxCount", helpTurns());
        j.addProperty("ShareContent", h.shareContent);
        j.add("HelpFriends", friends);
        j.addProperty("MaxHelpTurn", helpTurns());
        j.addProperty("HelpedCount", h.helpers.size());
        return j;
    }

    private Store.Order helpOrder(Req r) {
        Store.Order o = order(r.l("Id", -1));
        if (o == null) {
            throw ApiError.params("帮卖任务不存在");
        }
        return o;
    }

    private NanoHTTPD.Response helpLog(Req r) {
        Store.Account a = store.user(r);
        Store.Order o = helpOrder(r);
        Store.Help h = help(o);
        if (!a.UserID.equals(h.ownerId)) {
            h.watchCount++;
        }
        return r.ok(helpJson(o, a));
    }

    private NanoHTTPD.Response helpShare(Req r) {
        Store.Account a = store.user(r);
        Store.Order o = helpOrder(r);
        Store.Help h = help(o);
        if (!a.UserID.equals(h.ownerId)) {
            throw ApiError.params("只能分享自己的订单");
        }
        if (!friendAble(o)) {
            throw ApiError.params("该订单已不能邀请好友帮卖");
        }
        String nick = r.s("Nick").isEmpty() ? a.NickName : r.s("Nick");
        h.shareContent = "【" + nick + "】邀请你帮忙：" + o.title + "，帮忙即可分得¥"
                + Money.fmt(helpPool(o).divide(BigDecimal.valueOf(helpTurns()), 2, RoundingMode.DOWN))
                + "，帮卖编号" + o.id;
        JsonObject out = new JsonObject();
        out.addProperty("Content", h.shareContent);
        return r.ok(out);
    }

    /** A friend takes a share of the help: paid to the friend's cash balance. */
    private NanoHTTPD.Response helpTake(Req r) {
        Store.Account a = store.user(r);
        Store.Order o = helpOrder(r);
        Store.Help h = help(o);
        if (a.UserID.equals(h.ownerId)) {
            throw ApiError.params("不能帮自己的订单");
        }
        if (h.helpers.containsKey(a.UserID)) {
            throw ApiError.params("你已经帮过忙了");
        }
        if (!friendAble(o)) {
            throw ApiError.params("帮卖已结束");
        }
        BigDecimal each = helpPool(o).divide(BigDecimal.valueOf(helpTurns()), 2, RoundingMode.DOWN).min(leftHelpFee(o));
        h.helpers.put(a.UserID, new String[]{a.NickName, a.Photo, Money.fmt(each)});
        if (each.signum() > 0) {
            store.credit(a, "帮卖奖励 " + o.title, each);
        }
        return r.ok(helpJson(o, a));
    }
}
