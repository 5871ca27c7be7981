// Stands in for the app's backend (not part of the app): content - news feeds and categories from its
// data file, banners, the activity hall and home activities, the "100 yuan" share activity (sharer
// info, invite actions), config values by name (encrypted as the app expects), the services list,
// mini-program and WeChat QR codes, app-update info and crash-log reports.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import fi.iki.elonen.NanoHTTPD;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class ContentApi {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final Data data;
    private final Store store;

    ContentApi(Data data, Store store) {
        this.data = data;
        this.store = store;
    }

    void register(BackendServer s) {
        s.route("/news/list/999999", this::newsList);
        s.route("/news/list/refresh/999999", this::newsRefresh);
        s.route("/news/related/999999", this::newsRelated);
        s.route("/news/category/999999", r -> r.ok(data.contentArr("newsCategories")));
        s.route("/news/hotwords/999999", r -> r.ok(data.contentArr("newsHotWords")));
        s.route("/Ad/section/999999", r -> r.ok(data.contentArr("banners")));
        s.route("/plus/activity/ActivitiesAlert", r -> r.ok(Data.pubAll(data.contentList("activityHall"))));
        s.route("/plus/activity/HomeActivities", this::homeActivities);
        s.route("/plus/activity/newComerActivities", this::newComer);
        s.route("/Activity/DoneActivity/999999", this::doneActivity);
        s.route("/plus/activity/SharerInfo", this::sharerInfo);
        s.route("/plus/activity/uploadInviteAction", this::inviteAction);
        s.route("/plus/user/GetConfigByName", this::config);
        s.route("/plus/user/userServiceList", this::services);
        s.route("/plus/config/AppletsQrcode", this::applets);
        s.route("/plus/config/getWeChatQrCode", this::wechatQrCode);
        s.prefix("/Package", this::update);
        s.route("/bug/logReport", this::bugReport);
    }

    // ---- news ------------------------------------------------------------------------------

    private List<JsonObject> newsNewestFirst() {
        List<JsonObject> all = data.contentList("news");
        all.sort((x, y) -> Data.str(y, "PublishTime").compareTo(Data.str(x, "PublishTime")));
        return all;
    }

    /**
     * NewsRetBean. The news callers read it whole (ReturnCode, NewsList, ...); it is also under
     * "data" of the usual envelope, so either way of reading the answer finds it.
     */
    private NanoHTTPD.Response news(Req r, List<JsonObject> items, int total, String passback) {
        JsonArray list = new JsonArray();
        for (JsonObject n : items) {
            JsonObject o = Data.pub(n);
            // the app opens it through decryptText(SourceUrl, true)
            o.addProperty("SourceUrl", Crypto.encryptText(r.abs(Data.str(n, "SourceUrl")), true));
            list.add(o);
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("RealCount", items.size());
        bean.addProperty("ReturnCode", 10000);
        bean.addProperty("Msg", items.isEmpty() ? "没有更多了" : "成功");
        bean.addProperty("EndKey", items.isEmpty() ? "" : Data.str(items.get(items.size() - 1), "Id"));
        bean.addProperty("Newkey", items.isEmpty() ? "" : Data.str(items.get(0), "Id"));
        bean.addProperty("TotalCount", total);
        bean.addProperty("MoreUrl", "");
        bean.addProperty("Passback", passback);
        bean.addProperty("Interval", 0);
        bean.addProperty("FullInterval", 0);
        bean.add("NewsList", list);
        return r.okWith(bean, bean);
    }

    private static boolean inCategory(JsonObject n, String cate) {
        if (cate == null || cate.isEmpty() || "0".equals(cate) || "recommend".equalsIgnoreCase(cate) || "toutiao".equalsIgnoreCase(cate)) {
            return true;
        }
        return cate.equalsIgnoreCase(Data.str(n, "_cate")) || cate.equals(Data.str(n, "_cateId"));
    }

    /** Paging by index and size; newkey asks for what came after it, startkey for what follows it. */
    private NanoHTTPD.Response newsList(Req r) {
        String cate = r.q("cateId");
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject n : newsNewestFirst()) {
            if (inCategory(n, cate)) {
                chosen.add(n);
            }
        }
        int size = Math.max(1, r.qInt("size", 20));
        String newKey = r.q("newkey");
        String startKey = r.q("startkey");
        List<JsonObject> page = new ArrayList<>();
        int keyAt = indexOfId(chosen, !newKey.isEmpty() ? newKey : startKey);
        if (!newKey.isEmpty() && keyAt >= 0) {
            for (int i = 0; i < keyAt && page.size() < size; i++) {
                page.add(chosen.get(i));
            }
        } else if (!startKey.isEmpty() && keyAt >= 0) {
            for (int i = keyAt + 1; i < chosen.size() && page.size() < size; i++) {
                page.add(chosen.get(i));
            }
        } else {
            int index = Math.max(1, r.qInt("index", 1));
            for (int i = (index - 1) * size; i < Math.min(chosen.size(), index * size); i++) {
                page.add(chosen.get(i));
            }
        }
        int pass = Req.toInt(r.q("passback"), 0);
        return news(r, page, chosen.size(), String.valueOf(pass + 1));
    }

    private static int indexOfId(List<JsonObject> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (!id.isEmpty() && Data.str(list.get(i), "Id").equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private NanoHTTPD.Response newsRefresh(Req r) {
        List<JsonObject> all = newsNewestFirst();
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject n : all) {
            if (inCategory(n, r.q("type")) && chosen.size() < Math.max(1, r.qInt("pageSize", 20))) {
                chosen.add(n);
            }
        }
        return news(r, chosen, all.size(), "");
    }

    /** News sharing a keyword (or a title word) with the one being read, the read one left out. */
    private NanoHTTPD.Response newsRelated(Req r) {
        String title = r.q("title");
        List<String> words = new ArrayList<>();
        for (String w : (r.q("keywords") + "," + title).split("[,，\\s|]+")) {
            if (w.trim().length() >= 2) {
                words.add(w.trim().toLowerCase(Locale.ROOT));
            }
        }
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject n : newsNewestFirst()) {
            if (Data.str(n, "Title").equals(title)) {
                continue;
            }
            String hay = (Data.str(n, "Title") + " " + Data.str(n, "Description") + " " + Data.arr(n, "_keywords")).toLowerCase(Locale.ROOT);
            for (String w : words) {
                if (hay.contains(w)) {
                    chosen.add(n);
                    break;
                }
            }
        }
        int size = Math.max(1, r.qInt("size", 10));
        int index = Math.max(1, r.qInt("index", 1));
        List<JsonObject> page = new ArrayList<>();
        for (int i = (index - 1) * size; i < Math.min(chosen.size(), index * size); i++) {
            page.add(chosen.get(i));
        }
        return news(r, page, chosen.size(), "");
    }

    // ---- activities ------------------------------------------------------------------------

    private NanoHTTPD.Response homeActivities(Req r) {
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject a : data.contentList("homeActivities")) {
            JsonObject o = Data.pub(a);
            o.addProperty("ExpireDate", now + Data.integer(a, "_days", 7) * DAY_MS);
            list.add(o);
        }
        out.add("ActivitiesDetails", list);
        return r.ok(out);
    }

    /** New-user activities: open for the first days after registering (the data file says how many). */
    private NanoHTTPD.Response newComer(Req r) {
        Store.Account a = store.userOrGuest(r);
        JsonObject conf = data.contentObj("newComer");
        long window = Data.integer(conf, "days", 7) * DAY_MS;
        long left = a == null ? window : a.registeredAt + window - System.currentTimeMillis();
        if (left <= 0) {
            throw ApiError.empty("新人活动已结束");
        }
        JsonObject out = new JsonObject();
        out.addProperty("LimitSeconds", left / 1000);
        out.add("Activities", Data.arr(conf, "Activities"));
        return r.ok(out);
    }

    /** Finishing an activity of the hall pays its gold, once a day. */
    private NanoHTTPD.Response doneActivity(Req r) {
        Store.Account a = store.user(r);
        String name = r.q("unionName");
        JsonObject act = null;
        for (JsonObject h : data.contentList("activityHall")) {
            if (Data.str(h, "UnionName").equalsIgnoreCase(name)) {
                act = h;
            }
        }
        if (act == null) {
            throw ApiError.params("活动不存在");
        }
        long today = Money.dayNumber(System.currentTimeMillis());
        Long last = a.activitiesDone.get(name);
        if (last != null && last == today) {
            throw ApiError.params("今天已完成该活动");
        }
        a.activitiesDone.put(name, today);
        int gold = Data.integer(act, "_gold", 0);
        store.creditGold(a, Data.str(act, "Name"), gold);
        JsonObject o = new JsonObject();
        o.addProperty("Gold", gold);
        return r.ok(o);
    }

    // ---- "100 yuan" share activity --------------------------------------------------------

    private JsonObject act100() {
        return data.contentObj("act100");
    }

    private NanoHTTPD.Response sharerInfo(Req r) {
        store.userOrGuest(r);
        Store.Account sharer = store.byUserId(String.valueOf(r.i("InviteId", 0)));
        if (sharer == null) {
            throw ApiError.empty("分享人不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("Icon", sharer.Photo);
        o.addProperty("PageId", Data.integer(act100(), "pageId", 1));
        return r.ok(o);
    }

    private BigDecimal award(String key) {
        return Money.orZero(Data.money(act100(), key));
    }

    private void log100(Store.Act100 act, String title, String desc, String icon) {
        act.logs.add(0, new String[]{desc, icon, title, Money.time(System.currentTimeMillis())});
    }

    /**
     * Actions 1 open the red packet (starts the activity), 2 first share, 3 share to a group, 4 help
     * the sharer named by InviteId, 5 withdraw once the target is reached, 6 close the activity.
     */
    private NanoHTTPD.Response inviteAction(Req r) {
        Store.Account a = store.user(r);
        int action = r.i("ActionId", 0);
        Store.Act100 act = a.act100;
        long now = System.currentTimeMillis();
        BigDecimal target = award("target");
        if (action == 1) {
            if (act == null || act.status == 1) {
                act = new Store.Act100();
                act.activityId = Integer.parseInt(a.UserID);
                act.startedAt = now;
                act.award = award("openAward");
                log100(act, "拆红包", "获得" + Money.fmt(act.award) + "元", a.Photo);
                a.act100 = act;
            }
            return r.ok(act100Json(a, act));
        }
        if (action == 4) {
            Store.Account sharer = store.byUserId(String.valueOf(r.i("InviteId", 0)));
            if (sharer == null || sharer.act100 == null || sharer.act100.status == 1) {
                throw ApiError.params("好友的活动已结束");
            }
            if (sharer == a) {
                throw ApiError.params("不能给自己助力");
            }
            Store.Act100 other = sharer.act100;
            if (!other.helpers.add(a.UserID)) {
                throw ApiError.params("你已经助力过了");
            }
            BigDecimal help = award("helpAward").min(target.subtract(other.award).max(BigDecimal.ZERO));
            other.award = other.award.add(help);
            other.rise = other.rise.add(help);
            other.receivers.add(0, new String[]{Money.fmt(help), a.Photo, a.NickName, Money.time(now)});
            log100(other, a.NickName + "帮你助力", "+" + Money.fmt(help) + "元", a.Photo);
            if (act == null) {
                return r.ok(act100Json(sharer, other));
            }
            return r.ok(act100Json(a, act));
        }
        if (act == null) {
            throw ApiError.params("请先拆红包参加活动");
        }
        if (now > act.startedAt + Data.integer(act100(), "hours", 24) * 3600000L && act.status == 0 && action != 6) {
            act.status = 1;
            throw ApiError.params("活动已过期");
        }
        switch (action) {
            case 2:
            case 3:
                if (action == 2 && act.actionsDone.contains(2)) {
                    break;
                }
                BigDecimal gain = award(action == 2 ? "shareAward" : "groupAward").min(target.subtract(act.award).max(BigDecimal.ZERO));
                act.award = act.award.add(gain);
                act.actionsDone.add(action);
                log100(act, action == 2 ? "首次分享" : "分享到群", "+" + Money.fmt(gain) + "元", a.Photo);
                break;
            case 5:
                if (act.cashStatus == 2) {
                    throw ApiError.params("已经提现过了");
                }
                if (act.award.compareTo(target) < 0) {
                    throw ApiError.params("还差" + Money.fmt(target.subtract(act.award)) + "元才能提现");
                }
                act.cashStatus = 2;
                store.credit(a, "百元活动提现", act.award);
                log100(act, "提现", Money.fmt(act.award) + "元已到账", a.Photo);
                break;
            case 6:
                act.status = 1;
                break;
            default:
                throw ApiError.params("未知的活动操作");
        }
        return r.ok(act100Json(a, act));
    }

    private JsonObject act100Json(Store.Account owner, Store.Act100 act) {
        long limit = act.startedAt + Data.integer(act100(), "hours", 24) * 3600000L;
        JsonObject o = new JsonObject();
        o.addProperty("AwardMoney", Money.fmt(act.award));
        o.addProperty("CashStatus", act.cashStatus);
        o.addProperty("InvitedCount", act.helpers.size());
        o.addProperty("LimitMillis", limit);
        o.addProperty("ActivityId", act.activityId);
        o.addProperty("Info", Data.str(act100(), "info").replace("{left}", Money.fmt(award("target").subtract(act.award).max(BigDecimal.ZERO))));
        o.add("Receivers", logs(act.receivers));
        o.addProperty("ShareHeader", owner.Photo);
        o.addProperty("RiseMoney", Money.fmt(act.rise));
        o.addProperty("ActivityStatus", act.status);
        o.add("AwardLogs", logs(act.logs));
        return o;
    }

    private static JsonArray logs(List<String[]> list) {
        JsonArray a = new JsonArray();
        for (String[] l : list) {
            JsonObject o = new JsonObject();
            o.addProperty("Desc", l[0]);
            o.addProperty("Icon", l[1]);
            o.addProperty("Title", l[2]);
            o.addProperty("CreateTime", l[3]);
            o.addProperty("showTip", 0);
            a.add(o);
        }
        return a;
    }

    // ---- config, services, QR codes, update, logs --------------------------------------------

    /** Config values by name, encrypted: Key "" is the app's whole config, else the named group or value. */
    private NanoHTTPD.Response config(Req r) {
        store.userOrGuest(r);
        JsonObject configs = data.contentObj("configs");
        String key = r.s("Key");
        JsonElement value = configs.get(key);
        if (value == null) {
            for (java.util.Map.Entry<String, JsonElement> group : configs.entrySet()) {
                if (group.getValue().isJsonObject() && group.getValue().getAsJsonObject().has(key)) {
                    JsonObject one = new JsonObject();
                    one.add(key, group.getValue().getAsJsonObject().get(key));
                    value = one;
                }
            }
        }
        if (value == null) {
            throw ApiError.empty("没有该配置: " + key);
        }
        return r.ok(Crypto.encryptText(r.abs(Req.GSON.toJson(value))));
    }

    private NanoHTTPD.Response services(Req r) {
        Store.Account a = store.userOrGuest(r);
        JsonArray list = new JsonArray();
        for (JsonObject s : data.contentList("userServices")) {
            int level = Data.integer(s, "_minLevel", 0);
            if (level == 0 || (a != null && a.MemberLevel != null && a.MemberLevel >= level)) {
                list.add(Data.pub(s));
            }
        }
        JsonObject out = new JsonObject();
        out.add("UserServiceList", list);
        return r.ok(out);
    }

    private NanoHTTPD.Response applets(Req r) {
        Store.Account a = store.user(r);
        String code = r.s("InviteCode").isEmpty() ? a.SelfInviteCode : r.s("InviteCode");
        JsonObject o = data.contentObj("applets").deepCopy();
        o.addProperty("AppletsPath", Data.str(o, "AppletsPath").replace("{inviteCode}", code));
        return r.ok(o);
    }

    private NanoHTTPD.Response wechatQrCode(Req r) {
        String url = Data.str(data.contentObj("wechatQrCodes"), r.q("QrCodeType"));
        if (url.isEmpty()) {
            throw ApiError.empty("没有该类型的二维码");
        }
        JsonObject o = new JsonObject();
        o.addProperty("QrCodeUrl", url);
        return r.ok(o);
    }

    /** /Package/{qid}/6/{versionCode}: the newer version, if there is one (its link encrypted). */
    private NanoHTTPD.Response update(Req r) {
        String[] parts = r.path.split("/");
        int current = parts.length >= 5 ? Req.toInt(parts[4], -1) : -1;
        if (current < 0) {
            throw ApiError.params("版本号不正确");
        }
        JsonObject u = data.contentObj("appUpdate");
        if (Data.integer(u, "versionCode", 0) <= current) {
            throw ApiError.empty("已是最新版本");
        }
        JsonObject o = new JsonObject();
        o.addProperty("state", Boolean.parseBoolean(Data.str(u, "force")) ? 1 : 0);
        o.addProperty("packageUrl", Crypto.encryptText(r.abs(Data.str(u, "packageUrl"))));
        o.addProperty("version", Data.str(u, "version"));
        o.addProperty("content", Data.str(u, "content"));
        return r.ok(o);
    }

    /** Crash logs the app reports (form fields), kept and written to the log; RetDataType_2 answer. */
    private NanoHTTPD.Response bugReport(Req r) {
        java.util.Map<String, String> form = Req.parseForm(r.body);
        if (form.get("log_detail") == null) {
            throw ApiError.params("log_detail 为空");
        }
        store.bugReports.add(Req.GSON.toJson(form));
        BackendServer.log("BUG", form.get("app_id") + " " + form.get("version") + " " + form.get("model_name") + ": "
                + form.get("log_detail").split("\n")[0]);
        JsonObject o = new JsonObject();
        o.addProperty("error", 0);
        o.addProperty("status", "ok");
        o.addProperty("date", Money.time(System.currentTimeMillis()));
        o.addProperty("results", String.valueOf(store.bugReports.size()));
        return r.json(o);
    }
}
