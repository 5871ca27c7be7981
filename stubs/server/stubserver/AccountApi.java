// Stands in for the app's backend (not part of the app): accounts - image and SMS codes (the SMS code
// is written to the stand-in's log, in place of the SMS gateway), phone / WeChat / one-tap login and
// the token, user info and its edits, invitation codes, friends and fans, member page, Taobao and
// Pinduoduo authorisation.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import fi.iki.elonen.NanoHTTPD;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the account endpoints of a small HTTP backend. register binds each path to a handler;
 * each handler reads the request through Req, reads or changes the shared Store (accounts, SMS
 * codes, image codes, tickets) and the Data content, and answers with r.ok, r.bytes or r.html, or
 * by throwing ApiError. Sign-in runs image code, then SMS code, then smsLogin, or goes straight
 * through a third-party id or a one-tap token, and each route ends in rememberDevice and
 * Store.issueToken. Invitation codes link accounts into a tree (MasterInviteCode holds the
 * inviter's SelfInviteCode), which the friend, fan and member handlers walk through
 * Store.directFans and secondFans.
 */
final class AccountApi {
    /**
     * An SMS code stops working 300000 ms (5 minutes) after it is sent; smsLogin checks this
     * against SmsCode.expires.
     */
    private static final long SMS_VALID_MS = 5 * 60 * 1000L;
    /**
     * Shortest gap between two sends to the same phone: 60000 ms, enforced in sendSms from
     * SmsCode.sentAt.
     */
    private static final long SMS_INTERVAL_MS = 60 * 1000L;
    /**
     * Eleven digits, a 1 then a digit from 3 to 9; sendSms uses matches() so the whole input must
     * fit, while oneTapLogin uses find() to pull the first such run out of a longer token.
     */
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");

    private final Data data;
    private final Store store;

    AccountApi(Data data, Store store) {
        this.data = data;
        this.store = store;
    }

    void register(BackendServer s) {
        s.route("/authcode/image/999999", this::imageCode);
        s.route("/authcode/smscode/999999", this::sendSms);
        s.route("/authcode/login/999999", this::smsLogin);
        s.route("/User/bindstatus/999999", this::bindStatus);
        s.route("/User/Login/999999", this::wechatLogin);
        s.route("/User/JiguangLogin/999999", this::oneTapLogin);
        // Hands back the caller's account object as resolved by store.user, with no filtering of
        // fields.
        s.route("/plus/user/userInfo", r -> r.ok(store.user(r)));
        s.route("/User/userinfo/999999", this::patchUser);
        s.route("/plus/user/wx", this::bindWechat);
        s.route("/plus/user/userInfoByKey", this::userInfoByKey);
        s.route("/plus/user/postAdInfo", this::adInfo);
        s.route("/plus/user/uploadOpenPushMsg", this::openedPush);
        s.route("/plus/user/DeviceToken", this::deviceToken);
        s.route("/ShoppingMall/DevicePushToken/999999", this::pushToken);
        s.route("/plus/user/invite", this::bindInviteCode);
        s.route("/plus/user/inviterInfo", this::inviterInfo);
        s.route("/User/friends/999999", this::friends);
        s.route("/User/friends/stat/999999", this::friendsStat);
        s.route("/User/fans/999999", this::fansSummary);
        s.route("/plus/ShoppingMall/GetFansList", this::fansList);
        s.route("/ShopMember/GetSecondFans/999999", this::secondFans);
        s.route("/plus/ShoppingMall/GetFansDetail", this::fansDetail);
        s.route("/ShopMember/GetMemberInfo/999999", this::memberInfo);
        s.route("/TbkForward/BindTaobaoUser/999999", this::bindTaobao);
        s.route("/plus/PddMall/GetAuthInfo", this::pddAuthInfo);
        s.route("/pdd/auth", this::pddAuthPage);
    }

    // ---- codes and login -----------------------------------------------------------------

    /** An image code for a device, drawn as a PNG; the SMS request may then carry it. */
    private NanoHTTPD.Response imageCode(Req r) throws IOException {
        String device = r.q("deviceId");
        // Four characters from Store.CODE_CHARS; putting it under the device id replaces any
        // earlier code for that device, so only the newest image is valid.
        String text = store.randomCode(Store.CODE_CHARS, 4);
        store.captchas.put(device, text);
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 120, 44);
        // Six noise lines in random colours across the 120x44 canvas.
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(store.random.nextInt(0xFFFFFF)));
            g.drawLine(store.random.nextInt(120), store.random.nextInt(44), store.random.nextInt(120), store.random.nextInt(44));
        }
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        for (int i = 0; i < text.length(); i++) {
            g.setColor(new Color(0x203060 + store.random.nextInt(0x404040)));
            // Character i is drawn at x = 10 + 27i (10, 37, 64, 91 for four characters) with its
            // baseline jittered from 29 to 34.
            g.drawString(String.valueOf(text.charAt(i)), 10 + i * 27, 32 + store.random.nextInt(6) - 3);
        }
        // Releases the drawing context before the image is encoded.
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        // The code is also written to the log, so it can be read there without decoding the image.
        BackendServer.log("CAPTCHA", "image code for device " + device + ": " + text);
        return r.bytes(NanoHTTPD.Response.Status.OK, "image/png", out.toByteArray());
    }

    private NanoHTTPD.Response sendSms(Req r) {
        String phone = r.s("PhoneNumber").trim();
        if (!PHONE.matcher(phone).matches()) {
            throw ApiError.params("请输入正确的手机号码");
        }
        // The image code is optional: an empty value skips the check entirely; a given one is
        // matched ignoring case.
        String image = r.s("ImageAuthCode").trim();
        if (!image.isEmpty()) {
            // remove() makes the image code single-use: even a wrong guess consumes it and the
            // client needs a new image. The key here is the body field DeviceId, while imageCode
            // stores it under the query parameter deviceId.
            String expected = store.captchas.remove(r.s("DeviceId"));
            if (expected == null || !expected.equalsIgnoreCase(image)) {
                throw ApiError.params("图形验证码错误");
            }
        }
        long now = System.currentTimeMillis();
        Store.SmsCode last = store.smsCodes.get(phone);
        if (last != null && now - last.sentAt < SMS_INTERVAL_MS) {
            // Worked example: the last code went out 15000 ms ago, so the wait is (60000 - 15000)
            // / 1000 + 1 = 46 seconds; the +1 keeps the shown number from reaching 0 while still
            // blocked.
            throw ApiError.of("-10003", "验证码发送过于频繁，请" + ((SMS_INTERVAL_MS - (now - last.sentAt)) / 1000 + 1) + "秒后再试");
        }
        // A new SmsCode replaces the old one, so the earlier code stops working and the wrong-try
        // count starts again at 0.
        Store.SmsCode code = new Store.SmsCode();
        code.code = store.randomCode(Store.DIGITS, 6);
        code.sentAt = now;
        code.expires = now + SMS_VALID_MS;
        store.smsCodes.put(phone, code);
        BackendServer.log("SMS", "to " + phone + ": 您的验证码是 " + code.code + "，5分钟内有效");
        return r.ok("验证码已发送");
    }

    /** Phone + SMS code: signs in (registering a new phone), binding the WeChat identity if given. */
    private NanoHTTPD.Response smsLogin(Req r) {
        String phone = r.s("PhoneNumber").trim();
        String input = r.s("SmsCodeInput").trim();
        Store.SmsCode code = store.smsCodes.get(phone);
        if (code == null) {
            throw ApiError.params("请先获取验证码");
        }
        // An expired code is removed, so a further attempt gets the "fetch a code first" error.
        if (System.currentTimeMillis() > code.expires) {
            store.smsCodes.remove(phone);
            throw ApiError.params("验证码已过期，请重新获取");
        }
        if (!code.code.equals(input)) {
            // Wrong tries are counted on the stored code; the fifth wrong one removes it, forcing
            // a new send.
            if (++code.tries >= 5) {
                store.smsCodes.remove(phone);
            }
            throw ApiError.params("验证码错误");
        }
        // Removing on success makes each code usable once.
        store.smsCodes.remove(phone);
        Store.Account a = store.byPhone(phone);
        // Unknown phones are registered here, and only a new account takes the InviteId inviter;
        // an existing account keeps its inviter.
        if (a == null) {
            a = store.create(phone);
            bindInviter(a, r.i("InviteId", 0));
        }
        JsonObject third = r.obj("ThirdUserModel");
        String unionId = Req.str(third, "UnionId");
        // A third-party id held by another account is refused; otherwise it is written onto this
        // account, replacing any id it had.
        if (!unionId.isEmpty()) {
            Store.Account other = store.byUnionId(unionId);
            if (other != null && other != a) {
                throw ApiError.of("-10001", "该微信已绑定其他手机号");
            }
            applyWechat(a, unionId, Req.str(third, "BindChannel"), Req.str(third, "UserName"), Req.str(third, "Photo"), Req.str(third, "OpenId"));
        }
        rememberDevice(a, r);
        return r.ok(store.issueToken(a));
    }

    /** "1" when the WeChat identity (uId) is bound to an account, else "0". */
    private NanoHTTPD.Response bindStatus(Req r) {
        String uid = r.q("uId");
        // An empty uId answers "0" without a lookup.
        return r.ok(!uid.isEmpty() && store.byUnionId(uid) != null ? "1" : "0");
    }

    private NanoHTTPD.Response wechatLogin(Req r) {
        String unionId = r.s("UnionId");
        if (unionId.isEmpty()) {
            throw ApiError.params("缺少微信授权信息");
        }
        Store.Account a = store.byUnionId(unionId);
        // Sign-in by third-party id alone never registers: the id must already be bound, through
        // smsLogin or bindWechat.
        if (a == null) {
            throw ApiError.of("-10005", "该微信还未绑定手机号");
        }
        rememberDevice(a, r);
        return r.ok(store.issueToken(a));
    }

    /**
     * One-tap login hands on the token the verification SDK gave. The account is the one that
     * token names (its phone number when the token carries one), registered on first use.
     */
    private NanoHTTPD.Response oneTapLogin(Req r) {
        String jg = r.s("JiguangToken").trim();
        if (jg.isEmpty()) {
            throw ApiError.params("一键登录授权失败");
        }
        Matcher m = PHONE.matcher(jg);
        // phone stays null when the token holds no run matching PHONE.
        String phone = m.find() ? m.group() : null;
        Store.Account a = phone != null ? store.byPhone(phone) : null;
        if (a == null) {
            // Falls back to the account that last signed in with this exact token; the loop does
            // not stop, so with several matches the last one iterated wins.
            for (Store.Account x : store.accounts.values()) {
                if (jg.equals(x.jiguangToken)) {
                    a = x;
                }
            }
        }
        if (a == null) {
            // Registers a new account with the phone found in the token, or with null when there
            // was none.
            a = store.create(phone);
            bindInviter(a, r.i("InviteId", 0));
        }
        // Stored so a later one-tap sign-in with the same token finds this account through the
        // loop above.
        a.jiguangToken = jg;
        JsonObject third = r.obj("ThirdUserModel");
        String unionId = Req.str(third, "UnionId");
        // Unlike smsLogin, an id already held by any account is skipped silently instead of
        // raising an error.
        if (!unionId.isEmpty() && store.byUnionId(unionId) == null) {
            applyWechat(a, unionId, Req.str(third, "BindChannel"), Req.str(third, "UserName"), Req.str(third, "Photo"), Req.str(third, "OpenId"));
        }
        rememberDevice(a, r);
        return r.ok(store.issueToken(a));
    }

    /**
     * inviteId values of 0 or below bind nothing; an account never becomes its own inviter.
     */
    private void bindInviter(Store.Account a, int inviteId) {
        Store.Account inviter = inviteId > 0 ? store.byUserId(String.valueOf(inviteId)) : null;
        if (inviter != null && inviter != a) {
            a.MasterInviteCode = inviter.SelfInviteCode;
        }
    }

    private static void applyWechat(Store.Account a, String unionId, String channel, String name, String photo, String openId) {
        a.UnionId = unionId;
        // An empty channel falls back to "wx"; empty name, photo or openId leave the stored
        // values, and a name sets both UserName and NickName.
        a.BindChannel = channel.isEmpty() ? "wx" : channel;
        if (!name.isEmpty()) {
            a.UserName = name;
            a.NickName = name;
        }
        if (!photo.isEmpty()) {
            a.Photo = photo;
        }
        if (!openId.isEmpty()) {
            a.OpenId = openId;
        }
    }

    private static void rememberDevice(Store.Account a, Req r) {
        String push = r.s("UmDeviceToken");
        if (!push.isEmpty()) {
            // The push token is filed under PushSource, or under "umeng" when that is empty,
            // replacing any token of that source.
            a.deviceTokens.put(r.s("PushSource").isEmpty() ? "umeng" : r.s("PushSource"), push);
        }
        // Type and id of the advertising id change only when AdId is non-empty.
        if (!r.s("AdId").isEmpty()) {
            a.adIdType = r.s("AdIdType");
            a.adId = r.s("AdId");
        }
    }

    // ---- user info ---------------------------------------------------------------------------

    /** JSON Patch on the user's own fields, e.g. [{"path":"/Age","op":"replace","value":"18"}]. */
    private NanoHTTPD.Response patchUser(Req r) throws Exception {
        Store.Account a = store.user(r);
        JsonArray ops = r.arr("PatchModel");
        // Falls back to a request body that is itself a JSON array when PatchModel gives none.
        if (ops.size() == 0 && r.body.trim().startsWith("[")) {
            ops = com.google.gson.JsonParser.parseString(r.body).getAsJsonArray();
        }
        if (ops.size() == 0) {
            throw ApiError.params("没有要修改的内容");
        }
        for (JsonElement e : ops) {
            JsonObject op = e.getAsJsonObject();
            String verb = Req.str(op, "op");
            // An empty op, "replace" and "add" all just set the value; any other op fails, but the
            // earlier entries of the same array have already been applied.
            if (!verb.isEmpty() && !"replace".equalsIgnoreCase(verb) && !"add".equalsIgnoreCase(verb)) {
                throw ApiError.params("不支持的操作: " + verb);
            }
            String path = Req.str(op, "path");
            String name = path.startsWith("/") ? path.substring(1) : path;
            // Wrapping the name in commas stops partial matches: "name" alone would be inside
            // "nickname" without them.
            if (!EDITABLE.contains("," + name.toLowerCase(Locale.ROOT) + ",")) {
                throw ApiError.params("不能修改: " + path);
            }
            setField(a, name, Req.str(op, "value"));
        }
        BackendServer.log("ACCOUNT", "user " + a.UserID + " updated " + ops);
        return r.ok(a);
    }

    /**
     * Lower-case, comma-separated, with a comma at each end so the wrapped lookup in patchUser
     * also works for the first and last names.
     */
    private static final String EDITABLE = ",nickname,photo,age,sex,ishideorder,username,";

    /**
     * Sets the first declared field of Store.Account whose name equals name ignoring case; Boolean
     * takes "true" (any case) or "1" as true and anything else as false, Integer parses with 0 as
     * default, other types get the string; no match changes nothing.
     */
    private static void setField(Store.Account a, String name, String value) throws IllegalAccessException {
        for (Field f : Store.Account.class.getDeclaredFields()) {
            if (f.getName().equalsIgnoreCase(name)) {
                Class<?> t = f.getType();
                if (t == Boolean.class) {
                    f.set(a, "true".equalsIgnoreCase(value) || "1".equals(value));
                } else if (t == Integer.class) {
                    f.set(a, Req.toInt(value, 0));
                } else {
                    f.set(a, value);
                }
                return;
            }
        }
    }

    private NanoHTTPD.Response bindWechat(Req r) {
        Store.Account a = store.user(r);
        String unionId = r.s("UnionId");
        if (unionId.isEmpty()) {
            throw ApiError.params("缺少微信授权信息");
        }
        Store.Account other = store.byUnionId(unionId);
        // Same rule as in smsLogin: an id bound to a different account is refused; channel is
        // always "wx" here, and photo and openId are read from lower-case keys.
        if (other != null && other != a) {
            throw ApiError.of("-10001", "该微信已绑定其他账号");
        }
        applyWechat(a, unionId, "wx", r.s("UserName"), r.s("photo"), r.s("openId"));
        return r.ok(a);
    }

    /** The named fields of the user, e.g. {"UserKeys":["RelationId"]} -> {"RelationId":..}. */
    private NanoHTTPD.Response userInfoByKey(Req r) {
        Store.Account a = store.user(r);
        // The account is serialised once with Req.GSON and each requested key is looked up in that
        // tree; keys that give null are left out of the answer.
        JsonObject all = Req.GSON.toJsonTree(a).getAsJsonObject();
        JsonObject out = new JsonObject();
        for (JsonElement k : r.arr("UserKeys")) {
            JsonElement v = Req.field(all, k.getAsString());
            if (v != null) {
                out.add(k.getAsString(), v);
            }
        }
        return r.ok(out);
    }

    private NanoHTTPD.Response adInfo(Req r) {
        Store.Account a = store.user(r);
        // Both values are overwritten even when empty, unlike rememberDevice.
        a.adIdType = r.s("AdIdType");
        a.adId = r.s("AdId");
        return r.ok("ok");
    }

    private NanoHTTPD.Response openedPush(Req r) {
        Store.Account a = store.user(r);
        a.openedPushMessages.add(r.s("MsgPushId"));
        return r.ok("ok");
    }

    private NanoHTTPD.Response deviceToken(Req r) {
        Store.Account a = store.user(r);
        if (r.s("DeviceToken").isEmpty()) {
            throw ApiError.params("DeviceToken 为空");
        }
        // Stored under Source exactly as sent, replacing the token of that source.
        a.deviceTokens.put(r.s("Source"), r.s("DeviceToken"));
        return r.ok("ok");
    }

    private NanoHTTPD.Response pushToken(Req r) {
        Store.Account a = store.user(r);
        String token = r.q("pushToken");
        if (token.isEmpty()) {
            throw ApiError.params("pushToken 为空");
        }
        // Uses the same "umeng" key as rememberDevice's default, so either call replaces the
        // other's token.
        a.deviceTokens.put("umeng", token);
        return r.ok("ok");
    }

    // ---- invites, friends, fans --------------------------------------------------------------

    private NanoHTTPD.Response bindInviteCode(Req r) {
        Store.Account a = store.user(r);
        String code = r.q("inviteCode").trim();
        Store.Account inviter = store.byInviteCode(code);
        if (inviter == null) {
            throw ApiError.params("邀请码不存在");
        }
        // Checks run in order: code exists, not the caller's own, caller has no inviter yet, no
        // cycle.
        if (inviter == a) {
            throw ApiError.params("不能填写自己的邀请码");
        }
        if (!a.MasterInviteCode.isEmpty()) {
            throw ApiError.params("已经绑定过邀请人");
        }
        // Walks up from the inviter through each MasterInviteCode; if an ancestor was invited by
        // the caller, binding would close a loop. Example: A invited B, so B.MasterInviteCode is
        // A's code; when A enters B's code, the first step finds it and refuses.
        for (Store.Account up = inviter; up != null && !up.MasterInviteCode.isEmpty(); up = store.byInviteCode(up.MasterInviteCode)) {
            if (up.MasterInviteCode.equalsIgnoreCase(a.SelfInviteCode)) {
                throw ApiError.params("不能绑定自己邀请的好友");
            }
        }
        a.MasterInviteCode = inviter.SelfInviteCode;
        BackendServer.log("INVITE", "user " + a.UserID + " bound to inviter " + inviter.UserID);
        return r.ok("绑定成功");
    }

    private NanoHTTPD.Response inviterInfo(Req r) {
        store.user(r);
        Store.Account inviter = store.byInviteCode(r.q("inviteCode"));
        if (inviter == null) {
            throw ApiError.empty("邀请码不存在");
        }
        JsonObject o = new JsonObject();
        // Only the inviter's NickName and Photo are returned.
        o.addProperty("NickName", inviter.NickName);
        o.addProperty("Photo", inviter.Photo);
        return r.ok(o);
    }

    private NanoHTTPD.Response friends(Req r) {
        Store.Account a = store.user(r);
        // pageSize defaults to 100, at least 1; only the first page is ever returned, as there is
        // no page offset.
        int size = Math.max(1, r.qInt("pageSize", 100));
        JsonArray list = new JsonArray();
        for (Store.Account f : store.directFans(a)) {
            if (list.size() >= size) {
                break;
            }
            JsonObject o = new JsonObject();
            o.addProperty("NickName", f.NickName);
            o.addProperty("Photo", f.Photo);
            // MobilePhone goes out as a number; a null or unparsable phone becomes 0.
            o.addProperty("MobilePhone", Req.toLong(f.MobilePhone == null ? "" : f.MobilePhone, 0));
            list.add(o);
        }
        return r.ok(list);
    }

    /** Friends who joined since the user last looked, and what they brought in. */
    private NanoHTTPD.Response friendsStat(Req r) {
        Store.Account a = store.user(r);
        int total = store.directFans(a).size();
        // Never negative, even if fans have gone since the last look. Storing total makes the next
        // call report 0 until someone new joins. Example: 7 fans with 4 seen gives Count "3" and
        // Amount three times rewards.inviteFriend (0 when that is missing).
        int fresh = Math.max(0, total - a.friendsSeen);
        a.friendsSeen = total;
        BigDecimal each = Money.orZero(Data.money(data.contentObj("rewards"), "inviteFriend"));
        JsonObject o = new JsonObject();
        o.addProperty("Count", String.valueOf(fresh));
        o.addProperty("Amount", Money.fmt(each.multiply(BigDecimal.valueOf(fresh))));
        return r.ok(o);
    }

    /** Fans of an invitation code: {count, list:[{NickName, Income, EstimateIncome}]}. */
    private NanoHTTPD.Response fansSummary(Req r) {
        Store.Account a = store.user(r);
        // With no inviteCode the caller's own fans are listed; with one, the fans of whatever
        // account holds that code.
        Store.Account owner = r.q("inviteCode").isEmpty() ? a : store.byInviteCode(r.q("inviteCode"));
        if (owner == null) {
            throw ApiError.empty("邀请码不存在");
        }
        List<Store.Account> fans = store.directFans(owner);
        // No fans is answered as an error instead of a count of 0.
        if (fans.isEmpty()) {
            throw ApiError.empty("还没有粉丝");
        }
        JsonArray list = new JsonArray();
        for (Store.Account f : fans) {
            JsonObject o = new JsonObject();
            o.addProperty("NickName", f.NickName);
            o.addProperty("Income", f.TotalCommission);
            o.addProperty("EstimateIncome", f.StatementCommission);
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", fans.size());
        out.add("list", list);
        return r.ok(out);
    }

    /** Deeps 0 all, 1 invited directly, 2 invited by them; 20 a page. Total and Valid count all the user's fans. */
    private NanoHTTPD.Response fansList(Req r) {
        Store.Account a = store.user(r);
        int deeps = r.i("Deeps", 0);
        int page = Math.max(1, r.i("Page", 1));
        List<Store.Account> fans = new java.util.ArrayList<>();
        // Deeps 1 keeps direct fans only, 2 second-level only; 0 and any other value take both,
        // direct first.
        if (deeps != 2) {
            fans.addAll(store.directFans(a));
        }
        if (deeps != 1) {
            fans.addAll(store.secondFans(a));
        }
        // Total and Valid always cover both levels, whatever Deeps selects; a fan counts as valid
        // only when IsShopped is TRUE, null counting as not.
        List<Store.Account> all = new java.util.ArrayList<>(store.directFans(a));
        all.addAll(store.secondFans(a));
        int valid = 0;
        for (Store.Account f : all) {
            if (Boolean.TRUE.equals(f.IsShopped)) {
                valid++;
            }
        }
        JsonArray list = new JsonArray();
        // Twenty per page from index (page - 1) * 20; page 2 covers indices 20 to 39, and a page
        // past the end gives an empty list.
        for (int i = (page - 1) * 20; i < Math.min(fans.size(), page * 20); i++) {
            Store.Account f = fans.get(i);
            // A fan is labelled level 1 when found among the caller's direct fans, else 2.
            list.add(fan(f, store.directFans(a).contains(f) ? 1 : 2));
        }
        JsonObject out = new JsonObject();
        out.addProperty("Total", all.size());
        out.addProperty("Valid", valid);
        out.add("Fans", list);
        Store.Account master = store.byInviteCode(a.MasterInviteCode);
        // Inviter is null when the caller's MasterInviteCode finds no account.
        out.addProperty("Inviter", master == null ? null : master.NickName);
        return r.ok(out);
    }

    private JsonObject fan(Store.Account f, int deeps) {
        // NextSize counts this fan's own direct fans and NextValidSize those of them with
        // IsShopped TRUE.
        List<Store.Account> next = store.directFans(f);
        int nextValid = 0;
        for (Store.Account n : next) {
            if (Boolean.TRUE.equals(n.IsShopped)) {
                nextValid++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("NextValidSize", nextValid);
        o.addProperty("Deeps", deeps);
        o.addProperty("MobilePhone", f.MobilePhone == null ? "" : f.MobilePhone);
        o.addProperty("MemberLevel", f.MemberLevel);
        o.addProperty("NickName", f.NickName);
        o.addProperty("Photo", f.Photo);
        o.addProperty("CreateTime", f.RegisterDate);
        o.addProperty("NextSize", next.size());
        o.addProperty("IsShopped", f.IsShopped);
        return o;
    }

    private NanoHTTPD.Response secondFans(Req r) {
        Store.Account a = store.user(r);
        Store.Account first = store.byPhone(r.q("firstPhone"));
        // firstPhone must be one of the caller's direct fans; the answer is all of that fan's
        // direct fans, labelled level 2 and not paged.
        if (first == null || !store.directFans(a).contains(first)) {
            throw ApiError.params("不是你的直邀粉丝");
        }
        JsonArray list = new JsonArray();
        for (Store.Account f : store.directFans(first)) {
            list.add(fan(f, 2));
        }
        return r.ok(list);
    }

    private NanoHTTPD.Response fansDetail(Req r) {
        Store.Account a = store.user(r);
        Store.Account f = store.byPhone(r.s("FansPhone"));
        // Only the caller's direct or second-level fans can be looked up, by phone.
        if (f == null || !(store.directFans(a).contains(f) || store.secondFans(a).contains(f))) {
            throw ApiError.params("不是你的粉丝");
        }
        JsonObject o = new JsonObject();
        o.addProperty("CreateTime", f.RegisterDate);
        o.addProperty("InviteCode", f.SelfInviteCode);
        // LastActiveTime is the latest of the registration time and every flow time of the fan.
        long last = f.registeredAt;
        for (Store.Flow fl : f.flows) {
            last = Math.max(last, fl.time);
        }
        o.addProperty("LastActiveTime", Money.time(last));
        o.addProperty("MemberLevel", f.MemberLevel);
        o.addProperty("NickName", f.NickName);
        o.addProperty("Photo", f.Photo);
        o.addProperty("StatementCommission", f.StatementCommission);
        o.addProperty("TotalCommission", f.TotalCommission);
        JsonArray orders = new JsonArray();
        for (Store.Order order : f.orders) {
            JsonObject io = new JsonObject();
            io.addProperty("Title", order.title);
            // Each stored order becomes one row with OrderCount 1 and FansCommission fixed at
            // "0.00".
            io.addProperty("OrderCount", 1);
            io.addProperty("SelfCommission", Money.fmt(order.commission));
            io.addProperty("FansCommission", "0.00");
            orders.add(io);
        }
        o.add("DetailOrders", orders);
        return r.ok(o);
    }

    /**
     * Member page: the levels from the data file, the user's level worked out from direct fans and
     * commission, and how far the user is from the next level.
     */
    private NanoHTTPD.Response memberInfo(Req r) {
        Store.Account a = store.user(r);
        JsonArray rules = data.contentArr("memberRules");
        int fans = store.directFans(a).size();
        BigDecimal commission = Money.orZero(Money.parse(a.TotalCommission));
        // The level is the highest Level among rules whose _fans and _commission are both met, or
        // 0 when none is; rule order does not matter.
        int level = 0;
        for (JsonElement e : rules) {
            JsonObject rule = e.getAsJsonObject();
            if (fans >= Data.integer(rule, "_fans", 0) && commission.compareTo(Money.orZero(Data.money(rule, "_commission"))) >= 0) {
                level = Math.max(level, Data.integer(rule, "Level", 0));
            }
        }
        // Writes the worked-out level back onto the account, so other answers that show
        // MemberLevel carry it afterwards.
        a.MemberLevel = level;
        JsonObject next = null;
        for (JsonElement e : rules) {
            JsonObject rule = e.getAsJsonObject();
            // The next rule is the one with Level equal to level + 1; if several match, the last
            // in the list wins, and with none there are no Threads.
            if (Data.integer(rule, "Level", 0) == level + 1) {
                next = rule;
            }
        }
        JsonArray threads = new JsonArray();
        boolean canUp = next != null;
        if (next != null) {
            int needFans = Data.integer(next, "_fans", 0);
            BigDecimal needCommission = Money.orZero(Data.money(next, "_commission"));
            // Worked example: next rule needs 20 fans and 500 commission, the user has 8 and 120,
            // so the threads read 8 of 20 and 120.0 of 500.0.
            threads.add(thread(1, "直邀粉丝", needFans, fans, "人"));
            threads.add(thread(2, "累计佣金", needCommission.doubleValue(), commission.doubleValue(), "元"));
            canUp = fans >= needFans && commission.compareTo(needCommission) >= 0;
        }
        JsonObject o = new JsonObject();
        o.add("MemberRules", Data.pubAll(data.contentList("memberRules")));
        o.addProperty("MemberLevel", level);
        o.addProperty("StatementCommission", a.StatementCommission);
        o.addProperty("CanUp", canUp);
        o.add("Threads", threads);
        return r.ok(o);
    }

    /**
     * One progress item of the member page: type 1 is direct fans, type 2 is total commission.
     */
    private static JsonObject thread(int type, String name, double max, double value, String unit) {
        JsonObject t = new JsonObject();
        t.addProperty("ThreadType", type);
        t.addProperty("ThreadName", name);
        t.addProperty("Max", max);
        t.addProperty("Value", value);
        t.addProperty("Unit", unit);
        return t;
    }

    // ---- Taobao / Pinduoduo authorisation ----------------------------------------------------

    /** Binding the Taobao account gives the user a RelationId (kept, so binding again gives the same). */
    private NanoHTTPD.Response bindTaobao(Req r) {
        Store.Account a = store.user(r);
        // Only a non-empty AccessToken is required; its content is not checked.
        if (r.s("AccessToken").isEmpty()) {
            throw ApiError.params("淘宝授权失败");
        }
        // A RelationId is drawn once, between 2000000000 and 2999999999, and kept on later
        // bindings.
        if (a.RelationId == null || a.RelationId == 0L) {
            a.RelationId = 2000000000L + store.random.nextInt(1000000000);
        }
        JsonObject o = new JsonObject();
        o.addProperty("RelationId", a.RelationId);
        return r.ok(o);
    }

    private NanoHTTPD.Response pddAuthInfo(Req r) {
        Store.Account a = store.user(r);
        JsonObject o = new JsonObject();
        o.addProperty("Authed", Boolean.TRUE.equals(a.PddAuth));
        if (!Boolean.TRUE.equals(a.PddAuth)) {
            // Each call while not authorised issues a new ticket mapped to the caller's UserID;
            // older tickets stay valid until used.
            String ticket = store.newToken();
            store.tickets.put(ticket, a.UserID);
            o.addProperty("AuthUrl", "{base}/pdd/auth?ticket=" + ticket);
            o.addProperty("AuthSchema", "");
        }
        return r.ok(o);
    }

    /** The authorisation page the AuthUrl opens: visiting it authorises the user. */
    private NanoHTTPD.Response pddAuthPage(Req r) {
        // The ticket is the only credential here, since the page needs no sign-in; remove() lets
        // each ticket work once, and an unknown or used ticket shows the failure page.
        String id = store.tickets.remove(r.q("ticket"));
        Store.Account a = id == null ? null : store.byUserId(id);
        if (a == null) {
            return r.html("授权失败", "链接已失效，请回到应用重新授权");
        }
        // After this, pddAuthInfo answers Authed true and stops issuing tickets.
        a.PddAuth = true;
        return r.html("授权成功", "拼多多授权已完成，请返回应用");
    }
}
