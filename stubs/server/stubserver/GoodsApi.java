// Stands in for the app's backend (not part of the app): goods - the Taobao / Tmall / JD / Pinduoduo
// catalogue from its data file, lists by category, search by keyword and platform with sorting and
// paging, details, favourites batch lookup, flash sales with reservations and stock, the 0-yuan buy
// list, video goods, share codes (淘口令) and their parsing, short links, high-commission links,
// link conversion and the rush-buy tool.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import fi.iki.elonen.NanoHTTPD;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class GoodsApi {
    private static final Pattern SHARE_CODE = Pattern.compile("[￥€$¢₤₳](\\w{8,14})[￥€$¢₤₳]");

    private final Data data;
    private final Store store;

    GoodsApi(Data data, Store store) {
        this.data = data;
        this.store = store;
    }

    void register(BackendServer s) {
        s.route("/plus/UnionProduct/Product", this::materialList);
        s.route("/ShoppingMall/HomeCategories/999999", r -> conditional(r, Data.arr(data.catalogue, "categories")));
        s.route("/plus/UnionProduct/MasterMaterials/999999", r -> conditional(r, Data.pubAll(listOf(data.catalogue, "masterMaterials"))));
        s.route("/plus/UnionProduct/GetHotWords", r -> r.ok(Data.arr(data.catalogue, "hotWords")));
        s.route("/plus/UnionProduct/UploadProductClick", this::productClick);
        s.route("/plus/UnionProduct/GetProductsBatch", r -> r.ok(batch(r, false)));
        s.route("/plus/UnionProduct/GetProductsVideoBatch", r -> r.ok(batch(r, true)));
        s.route("/plus/UnionProduct/TransformCouponLink", this::transformLink);
        s.route("/plus/UnionProduct/PanicProductProps", this::panicProduct);
        s.route("/plus/UnionProduct/PanicOrderInfo", this::panicOrder);
        s.route("/plus/UnionProduct/DetailBusinessParams", this::bizParams);
        s.route("/plus/Commodity/DouHuos", this::videoFeed);
        s.route("/plus/Commodity/ZoreCommodityList", this::zeroBuy);
        s.route("/plus/spikeInTime/SpikeInTimeTab", r -> r.ok(flashTabs()));
        s.route("/plus/spikeInTime/SpikeInTimeCommodityList", this::flashGoods);
        s.route("/plus/spikeInTime/CommodityReserve", this::reserve);
        s.route("/plus/spikeInTime/queryStock", this::stock);
        s.route("/plus/spikeInTime/FirstSpikeInTimeData", this::currentFlashSale);
        s.route("/plus/DayShop/LookDayShop", this::lookDayShop);
        s.route("/plus/user/getGoldRushList", this::goldRush);
        s.route("/plus/ShoppingMall/Circles/999999", this::circles);
        s.route("/plus/activity/firstSubsidy", this::firstSubsidy);
        s.route("/TbkForward/TpwdCreate/999999", this::createShareCode);
        s.route("/plus/TbkForward/TpwdParse/999999", this::parseShareCode);
        s.route("/TbkForward/group/999999", this::group);
        s.route("/TbkForward/UnionQuery/999999", this::unionQuery);
        s.route("/plus/TbkForward/ItemInfo/999999", this::itemInfo);
        s.route("/plus/TbkForward/Product/999999", this::highCommission);
        s.route("/plus/TbkForward/activitylink", this::elemeLink);
        s.route("/plus/TbkForward/DgMaterialOptional/999999", this::taobaoSearch);
        s.route("/plus/TbkForward/relatedword/999999", this::relatedWords);
        s.route("/plus/JdMall/Search/999999", this::jdSearch);
        s.route("/plus/JdMall/ProductParse/999999", this::jdParse);
        s.route("/plus/PddMall/Search/999999", this::pddSearch);
        s.route("/plus/PddMall/Products/999999", this::pddMaterial);
        s.route("/plus/PddMall/Detail/999999", this::pddDetail);
        s.route("/plus/PddMall/PromotionUrl/999999", this::pddPromotion);
        s.route("/Utils/ShortUrl/999999", this::shortUrl);
        s.prefix("/s", this::followShortLink);
        s.route("/Utils/PageInfo/999999", this::pageInfo);
        s.route("/TaoCoupon/taocoupon/365/999999", this::couponActivity);
    }

    private static List<JsonObject> listOf(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Data.arr(o, key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** 200 with an ETag, or an empty 304 when the app's If-None-Match still names this answer. */
    private static NanoHTTPD.Response conditional(Req r, JsonElement payload) {
        String etag = BackendServer.etag(Req.GSON.toJson(payload).getBytes(StandardCharsets.UTF_8));
        String sent = r.headers.get("if-none-match");
        if (sent != null && (sent.trim().equals(etag) || sent.trim().equals("W/" + etag))) {
            NanoHTTPD.Response res = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_MODIFIED, Req.JSON_MIME, "");
            res.addHeader("ETag", etag);
            return res;
        }
        NanoHTTPD.Response res = r.ok(payload);
        res.addHeader("ETag", etag);
        return res;
    }

    // ---- lists, paging, sorting ------------------------------------------------------------

    private static <T> List<T> page(List<T> list, int pageNo, int pageSize) {
        int size = Math.max(1, pageSize);
        int from = (Math.max(1, pageNo) - 1) * size;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static BigDecimal num(JsonObject p, String key) {
        return Money.orZero(Data.money(p, key));
    }

    private static BigDecimal volume(JsonObject p) {
        String v = Data.str(p, "Volume").replace("万", "0000").replace("+", "");
        return Money.orZero(Money.parse(v));
    }

    /** Sort names the app sends: new, sale_num_*, price_*, commission_rate_*, coupon_info_money_*. */
    static void sort(List<JsonObject> list, String sort) {
        String s = sort == null ? "" : sort.toLowerCase(Locale.ROOT);
        Comparator<JsonObject> c = null;
        if (s.startsWith("sale_num") || s.startsWith("sales") || s.startsWith("inordercount")) {
            c = Comparator.comparing(GoodsApi::volume);
        } else if (s.startsWith("price")) {
            c = Comparator.comparing(p -> num(p, "PayPrice"));
        } else if (s.startsWith("commission")) {
            c = Comparator.comparing(p -> {
                BigDecimal price = num(p, "PayPrice");
                return price.signum() == 0 ? BigDecimal.ZERO : num(p, "UserCommission").divide(price, 6, java.math.RoundingMode.HALF_UP);
            });
        } else if (s.startsWith("coupon")) {
            c = Comparator.comparing(p -> num(p, "CouponAmount"));
        } else if (s.startsWith("new")) {
            c = Comparator.comparing(p -> Data.str(p, "PublishTime"));
            c = c.reversed();
            list.sort(c);
            return;
        }
        if (c != null) {
            list.sort(s.endsWith("desc") ? c.reversed() : c);
        }
    }

    private List<JsonObject> find(String keyword, Set<String> sources, boolean couponOnly) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : data.products) {
            if (sources != null && !sources.contains(Data.source(p))) {
                continue;
            }
            if (couponOnly && num(p, "CouponAmount").signum() <= 0) {
                continue;
            }
            if (Data.matches(p, keyword) || (keyword != null && !keyword.isEmpty() && p == data.productInText(keyword))) {
                out.add(p);
            }
        }
        return out;
    }

    private static Set<String> sources(String... names) {
        Set<String> set = new LinkedHashSet<>();
        for (String n : names) {
            set.add(n);
        }
        return set;
    }

    /** The item as a list entry; the Pid the app asked with is kept on the item. */
    private static JsonObject item(JsonObject p, String pid) {
        JsonObject o = Data.pub(p);
        if (pid != null && !pid.isEmpty()) {
            o.addProperty("Pid", pid);
        }
        return o;
    }

    private static JsonArray items(List<JsonObject> list, String pid) {
        JsonArray a = new JsonArray();
        for (JsonObject p : list) {
            a.add(item(p, pid));
        }
        return a;
    }

    /** Home lists by material (category) id; past the last page the backend answers -10000. */
    private NanoHTTPD.Response materialList(Req r) {
        store.userOrGuest(r);
        int material = r.qInt("MaterialId", 0);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject p : data.products) {
            if (Data.inMaterial(p, material)) {
                all.add(p);
            }
        }
        List<JsonObject> pg = page(all, r.qInt("PageNo", 1), r.qInt("PageSize", 20));
        if (pg.isEmpty()) {
            throw ApiError.empty("没有更多商品了");
        }
        return r.ok(items(pg, r.q("Pid")));
    }

    private NanoHTTPD.Response productClick(Req r) {
        Store.Account a = store.userOrGuest(r);
        JsonObject p = data.product(r.s("ItemId"));
        if (p == null) {
            p = data.productInText(r.s("ItemId"));
        }
        if (p == null) {
            throw ApiError.params("商品不存在");
        }
        String id = Data.str(p, "ItemId");
        store.clicks.put(id, (store.clicks.containsKey(id) ? store.clicks.get(id) : 0) + 1);
        if (a != null) {
            a.clicks.add(0, new Store.Click(id, Data.source(p), System.currentTimeMillis()));
        }
        return r.ok("ok");
    }

    /** Favourites / history: the catalogue entries of the given items, in the order asked. */
    private JsonArray batch(Req r, boolean videoOnly) {
        store.userOrGuest(r);
        JsonArray out = new JsonArray();
        for (JsonElement e : r.arr("items")) {
            JsonObject q = e.getAsJsonObject();
            // The video tab sends the collected video's Id (or its item link) as ownerId.
            String id = videoOnly ? Req.str(q, "ownerId") : Req.str(q, "itemId");
            JsonObject p = videoOnly ? videoById(id) : data.product(id);
            if (p == null) {
                p = data.productInText(id);
            }
            if (p == null || (videoOnly && Data.str(p, "ZhiboUrl").isEmpty())) {
                continue;
            }
            String src = Req.str(q, "source");
            if (!src.isEmpty() && !src.equals(Data.source(p)) && !("taobao".equals(src) && "tmall".equals(Data.source(p)))
                    && !("tmall".equals(src) && "taobao".equals(Data.source(p)))) {
                continue;
            }
            out.add(item(p, Req.str(q, "pid")));
        }
        return out;
    }

    private JsonObject videoById(String id) {
        for (JsonObject p : data.products) {
            if (Data.str(p, "Id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    // ---- search ----------------------------------------------------------------------------

    /** All platforms: {Products, SearchId}. */
    private NanoHTTPD.Response unionQuery(Req r) {
        store.userOrGuest(r);
        List<JsonObject> found = find(r.s("Q"), null, r.i("IsCoupon", 0) == 1);
        sort(found, r.s("Sort"));
        JsonObject out = new JsonObject();
        out.add("Products", items(page(found, r.i("PageNo", 1), r.i("PageSize", 20)), ""));
        out.addProperty("SearchId", "S" + store.randomCode(Store.DIGITS, 12));
        return r.ok(out);
    }

    /** Taobao and Tmall: {ResultList}. */
    private NanoHTTPD.Response taobaoSearch(Req r) {
        store.userOrGuest(r);
        boolean coupon = r.qInt("isCoupon", 0) == 1 || "true".equalsIgnoreCase(r.q("HasCoupon"));
        List<JsonObject> found = find(r.q("Q"), sources("taobao", "tmall"), coupon);
        sort(found, r.q("Sort"));
        JsonObject out = new JsonObject();
        out.add("ResultList", items(page(found, r.qInt("PageNo", 1), r.qInt("PageSize", 20)), r.q("Pid")));
        return r.ok(out);
    }

    /** JD: {JdProducts}; sortName price / inOrderCount30Days with sort asc / desc. */
    private NanoHTTPD.Response jdSearch(Req r) {
        store.userOrGuest(r);
        List<JsonObject> found = find(r.q("keyword"), sources("jd"), r.qInt("isCoupon", 0) == 1);
        String sortName = r.q("sortName");
        if (!sortName.isEmpty()) {
            sort(found, ("price".equals(sortName) ? "price_" : "sale_num_") + r.q("sort"));
        }
        JsonObject out = new JsonObject();
        out.add("JdProducts", items(page(found, r.qInt("pageIndex", 1), r.qInt("PageSize", 20)), r.q("Pid")));
        return r.ok(out);
    }

    private static final String[] PDD_SORTS = {"", "", "", "price_asc", "price_desc", "sale_num_asc", "sale_num_desc",
            "coupon_info_money_asc", "coupon_info_money_desc"};

    /** Pinduoduo: {TotalCount, SearchId, ListId, Products}; ListId is the paging cursor sent back. */
    private NanoHTTPD.Response pddSearch(Req r) {
        store.userOrGuest(r);
        List<JsonObject> found = find(r.s("Keyword"), sources("pdd"), r.bool("WithCoupon"));
        int sortType = r.i("SortType", 0);
        if (sortType > 0 && sortType < PDD_SORTS.length) {
            sort(found, PDD_SORTS[sortType]);
        }
        return r.ok(pddPage(found, r.i("PageNo", 1), r.i("PageSize", 20), r.s("Pid")));
    }

    private JsonObject pddPage(List<JsonObject> found, int pageNo, int pageSize, String pid) {
        List<JsonObject> pg = page(found, pageNo, pageSize);
        JsonObject out = new JsonObject();
        out.addProperty("TotalCount", found.size());
        out.addProperty("SearchId", "P" + store.randomCode(Store.DIGITS, 12));
        out.addProperty("ListId", pg.isEmpty() ? "" : "L" + pageNo + "-" + store.randomCode(Store.LINK_CHARS, 8));
        out.add("Products", items(pg, pid));
        return out;
    }

    private NanoHTTPD.Response pddMaterial(Req r) {
        store.userOrGuest(r);
        int material = r.i("MaterialId", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : data.products) {
            if ("pdd".equals(Data.source(p)) && (material == 0 || Data.inMaterial(p, material))) {
                found.add(p);
            }
        }
        return r.ok(pddPage(found, r.i("PageNo", 1), r.i("PageSize", 20), r.s("Pid")));
    }

    /** Suggestions for what is typed, encrypted as the app expects: [{IconUrl, Sort, Word, keyword}]. */
    private NanoHTTPD.Response relatedWords(Req r) {
        String words = r.q("words").trim().toLowerCase(Locale.ROOT);
        if (words.isEmpty()) {
            throw ApiError.params("words 为空");
        }
        Set<String> suggestions = new LinkedHashSet<>();
        for (JsonElement e : Data.arr(data.catalogue, "hotWords")) {
            String w = Data.str(e.getAsJsonObject(), "Word");
            if (w.toLowerCase(Locale.ROOT).contains(words)) {
                suggestions.add(w);
            }
        }
        for (JsonObject p : data.products) {
            for (JsonElement t : Data.arr(p, "_tags")) {
                if (t.getAsString().toLowerCase(Locale.ROOT).contains(words)) {
                    suggestions.add(t.getAsString());
                }
            }
            String title = Data.str(p, "ShortTitle");
            if (title.toLowerCase(Locale.ROOT).contains(words)) {
                suggestions.add(title.length() > 16 ? title.substring(0, 16) : title);
            }
        }
        JsonArray out = new JsonArray();
        int i = 0;
        for (String s : suggestions) {
            if (i >= 10) {
                break;
            }
            JsonObject o = new JsonObject();
            o.addProperty("IconUrl", "");
            o.addProperty("Sort", ++i);
            o.addProperty("Word", s);
            o.addProperty("keyword", s);
            out.add(o);
        }
        return r.ok(Crypto.encryptText(r.abs(Req.GSON.toJson(out))));
    }

    // ---- details -------------------------------------------------------------------------------

    /** GoodsDetailData of one item, from its catalogue entry and its "_detail". */
    private JsonObject detail(JsonObject p, String pid) {
        JsonObject d = Data.obj(p, "_detail");
        JsonObject o = new JsonObject();
        o.addProperty("Title", Data.str(p, "ShortTitle"));
        JsonArray pics = Data.arr(p, "ImageInfo").deepCopy();
        if (pics.size() == 0) {
            pics.add(Data.str(p, "WhiteImage"));
        }
        o.add("PictUrl", pics);
        o.addProperty("ZhiboUrl", Data.str(p, "ZhiboUrl"));
        o.addProperty("ItemUrl", Data.str(p, "ItemUrl"));
        o.addProperty("ZkFinalPrice", Data.str(p, "ZkFinalPrice"));
        o.addProperty("PayPrice", Data.str(p, "PayPrice"));
        o.addProperty("UserCommission", Data.str(p, "UserCommission"));
        o.addProperty("MaxCommission", Data.str(p, "MaxCommission"));
        o.addProperty("ProductSource", Data.source(p));
        o.addProperty("Provcity", Data.str(d, "Provcity"));
        o.addProperty("Volume", Data.str(p, "Volume"));
        o.addProperty("CouponFee", Data.str(p, "CouponAmount"));
        o.addProperty("CouponStartTime", Data.str(p, "CouponStartTime"));
        o.addProperty("CouponEndTime", Data.str(p, "CouponEndTime"));
        o.addProperty("ShopIcon", Data.str(d, "ShopIcon"));
        o.addProperty("CreditLevel", Data.str(d, "CreditLevel"));
        o.addProperty("Nick", Data.str(p, "ShopName"));
        o.addProperty("ShopDescription", Data.str(d, "ShopDescription"));
        o.addProperty("ProductDescription", Data.str(d, "ProductDescription"));
        o.addProperty("SellerScore", Data.str(d, "SellerScore"));
        o.addProperty("WuliuScore", Data.str(d, "WuliuScore"));
        o.add("ProductDescContent", Data.arr(d, "ProductDescContent"));
        List<JsonObject> similar = new ArrayList<>();
        for (JsonObject q : data.products) {
            if (q != p && Data.str(q, "CategoryName").equals(Data.str(p, "CategoryName")) && similar.size() < 6) {
                similar.add(q);
            }
        }
        o.add("similar_products", items(similar, ""));
        o.addProperty("JianJie", Data.str(p, "JianJie"));
        o.addProperty("CouponClickUrl", Data.str(p, "CouponClickUrl"));
        o.addProperty("CouponShareUrl", Data.str(p, "CouponShareUrl"));
        o.addProperty("CategoryName", Data.str(p, "CategoryName"));
        o.addProperty("FreeBuy", Boolean.parseBoolean(Data.str(p, "FreeBuy")));
        o.addProperty("CommissionByOrder", Data.str(p, "CommissionByOrder"));
        o.addProperty("CommissionByHelp", Data.str(p, "CommissionByHelp"));
        if (p.has("ExtendInfo")) {
            o.add("ExtendInfo", p.get("ExtendInfo").deepCopy());
        }
        o.addProperty("IsComparePrice", false);
        if (flashEntry(Data.str(p, "ItemId")) != null) {
            o.add("SpikeInTimeItems", spikeSessions());
        }
        o.addProperty("Pid", pid == null || pid.isEmpty() ? Data.str(p, "Pid") : pid);
        o.addProperty("GoodsSign", Data.str(p, "GoodsSign"));
        return o;
    }

    private void clicked(Req r, JsonObject p) {
        Store.Account a = store.userOrGuest(r);
        if (a != null) {
            a.clicks.add(0, new Store.Click(Data.str(p, "ItemId"), Data.source(p), System.currentTimeMillis()));
        }
    }

    /** Taobao / Tmall / JD item detail: a list with the one item, empty when it is not in the catalogue. */
    private NanoHTTPD.Response itemInfo(Req r) {
        JsonObject p = data.product(r.q("ItemId"));
        if (p == null) {
            p = data.productInText(r.q("ItemId"));
        }
        JsonArray out = new JsonArray();
        if (p != null) {
            clicked(r, p);
            out.add(detail(p, r.q("Pid")));
        }
        return r.ok(out);
    }

    private NanoHTTPD.Response pddDetail(Req r) {
        JsonObject p = data.product(r.s("ItemId"));
        if (p == null) {
            p = data.product(r.s("GoodsSign"));
        }
        if (p == null || !"pdd".equals(Data.source(p))) {
            throw ApiError.empty("商品已下架");
        }
        clicked(r, p);
        return r.ok(detail(p, r.s("Pid")));
    }

    private NanoHTTPD.Response pddPromotion(Req r) {
        store.userOrGuest(r);
        JsonObject p = data.product(r.s("ItemId"));
        if (p == null) {
            p = data.product(r.s("GoodsSign"));
        }
        if (p == null || !"pdd".equals(Data.source(p))) {
            throw ApiError.params("商品不存在");
        }
        String pid = r.s("Pid").isEmpty() ? Data.str(p, "Pid") : r.s("Pid");
        String url = withParam(Data.str(p, "ItemUrl"), "pid", pid);
        JsonObject o = new JsonObject();
        o.addProperty("WeiboShortUrl", shorten(url));
        o.addProperty("MobileUrl", url);
        o.addProperty("Url", url);
        o.addProperty("ShortUrl", shorten(url));
        o.addProperty("SchemaUrl", "pinduoduo://com.xunmeng.pinduoduo/duo_coupon_landing.html?goods_id=" + Data.str(p, "ItemId") + "&pid=" + pid);
        o.addProperty("MobileShortUrl", shorten(url));
        o.addProperty("WeUrl", url);
        o.addProperty("WeShortUrl", shorten(url));
        o.addProperty("Pid", pid);
        return r.ok(o);
    }

    private static String withParam(String url, String key, String value) {
        if (url == null || url.isEmpty() || value == null || value.isEmpty()) {
            return url;
        }
        try {
            return url + (url.contains("?") ? "&" : "?") + key + "=" + URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** High-commission link for an item: its links carrying the app's Pid (and the user's RelationId). */
    private NanoHTTPD.Response highCommission(Req r) {
        Store.Account a = store.userOrGuest(r);
        JsonObject p = data.product(r.q("productId"));
        if (p == null) {
            p = data.productInText(r.q("clickUrl"));
        }
        if (p == null) {
            throw ApiError.params("商品不存在");
        }
        clicked(r, p);
        String pid = r.q("Pid").isEmpty() ? Data.str(p, "Pid") : r.q("Pid");
        String item = withParam(Data.str(p, "ClickUrl").isEmpty() ? Data.str(p, "ItemUrl") : Data.str(p, "ClickUrl"), "pid", pid);
        String coupon = withParam(Data.str(p, "CouponClickUrl"), "pid", pid);
        if (a != null && a.RelationId != null && a.RelationId != 0L) {
            item = withParam(item, "relationId", String.valueOf(a.RelationId));
            coupon = withParam(coupon, "relationId", String.valueOf(a.RelationId));
        }
        JsonObject o = new JsonObject();
        o.addProperty("CouponClickUrl", coupon == null ? "" : coupon);
        o.addProperty("ItemUrl", item);
        o.addProperty("Pid", pid);
        return r.ok(o);
    }

    /** JD link to its two-in-one (coupon + item) promotion link. */
    private NanoHTTPD.Response jdParse(Req r) {
        store.userOrGuest(r);
        String text = r.body;
        JsonObject p = data.productInText(text);
        if (p == null || !"jd".equals(Data.source(p))) {
            throw ApiError.params("未识别到京东商品");
        }
        String pid = r.s("Pid").isEmpty() ? Data.str(p, "Pid") : r.s("Pid");
        String link = withParam(Data.str(p, "CouponClickUrl").isEmpty() ? Data.str(p, "ItemUrl") : Data.str(p, "CouponClickUrl"), "pid", pid);
        JsonObject o = item(p, pid);
        o.addProperty("ClickUrl", link);
        o.addProperty("ShortUrl", shorten(link));
        return r.ok(o);
    }

    // ---- share codes, links ----------------------------------------------------------------

    private NanoHTTPD.Response createShareCode(Req r) {
        String url = r.q("Url").trim();
        if (url.isEmpty()) {
            throw ApiError.params("链接为空");
        }
        String code = "￥" + store.randomCode(Store.LINK_CHARS, 11) + "￥";
        store.shareCodes.put(code.substring(1, code.length() - 1), new String[]{r.q("Text"), url});
        return r.ok(code);
    }

    /** The item a share code (made by TpwdCreate) or a pasted link names. */
    private NanoHTTPD.Response parseShareCode(Req r) {
        store.userOrGuest(r);
        String text = r.s("ProductInfo");
        String target = text;
        Matcher m = SHARE_CODE.matcher(text);
        if (m.find() && store.shareCodes.containsKey(m.group(1))) {
            target = store.shareCodes.get(m.group(1))[1];
        }
        Matcher s = Pattern.compile("/s/(\\w+)").matcher(target);
        if (s.find() && store.shortLinks.containsKey(s.group(1))) {
            target = store.shortLinks.get(s.group(1));
        }
        JsonObject p = data.productInText(target);
        JsonObject o = new JsonObject();
        if (p == null) {
            // Not in the catalogue: 2 when the text holds a code or a link (the app then offers to
            // search for the text), 3 when it names no goods at all.
            boolean named = SHARE_CODE.matcher(text).find() || Pattern.compile("https?://|[0-9a-zA-Z]{11}").matcher(text).find();
            o.addProperty("Action", named ? 2 : 3);
            return r.ok(o);
        }
        JsonObject info = new JsonObject();
        info.addProperty("PictUrl", Data.str(p, "WhiteImage"));
        info.addProperty("ItemUrl", Data.str(p, "ItemUrl"));
        info.addProperty("NumIid", Data.str(p, "ItemId"));
        info.addProperty("ReservePrice", Data.str(p, "ZkFinalPrice"));
        info.addProperty("ZkFinalPrice", Data.str(p, "ZkFinalPrice"));
        info.addProperty("Title", Data.str(p, "ShortTitle"));
        info.addProperty("Volume", Data.str(p, "Volume"));
        String src = Data.source(p);
        info.addProperty("UserType", "tmall".equals(src) ? 1 : "jd".equals(src) ? 2 : "pdd".equals(src) ? 3 : 0);
        info.addProperty("Nick", Data.str(p, "ShopName"));
        info.addProperty("payPrice", Data.str(p, "PayPrice"));
        info.addProperty("PayPrice", Data.str(p, "PayPrice"));
        info.add("SmallImages", Data.arr(p, "ImageInfo"));
        info.addProperty("CatName", Data.str(p, "CategoryName"));
        o.addProperty("Action", 1);
        o.addProperty("ItemId", Data.str(p, "ItemId"));
        o.addProperty("CouponClickUrl", Data.str(p, "CouponClickUrl"));
        String coupon = Data.str(p, "CouponAmount");
        o.addProperty("CouponInfo", coupon.isEmpty() || "0".equals(coupon) ? "" : "满" + Data.str(p, "ZkFinalPrice") + "元减" + coupon + "元");
        o.addProperty("UserCommission", Data.str(p, "UserCommission"));
        o.addProperty("CouponStartTime", Data.str(p, "CouponStartTime"));
        o.addProperty("CouponEndTime", Data.str(p, "CouponEndTime"));
        o.add("TbkItemInfoGetEntity", info);
        o.addProperty("FreeBuy", Boolean.parseBoolean(Data.str(p, "FreeBuy")));
        o.addProperty("MaxCommission", Data.str(p, "MaxCommission"));
        o.addProperty("CommissionByOrder", Data.str(p, "CommissionByOrder"));
        o.addProperty("CommissionByHelp", Data.str(p, "CommissionByHelp"));
        o.addProperty("Pid", Data.str(p, "Pid"));
        o.addProperty("RewardType", 0);
        o.addProperty("ProductType", Data.integer(p, "ProductType", 0));
        o.addProperty("SearchType", Data.platform(p));
        o.addProperty("IsComparePrice", false);
        return r.ok(o);
    }

    /** One-click conversion: the item named in the pasted text, with the text's link made the app's. */
    private NanoHTTPD.Response transformLink(Req r) {
        store.userOrGuest(r);
        String content = r.s("shareContent");
        if (content.trim().isEmpty()) {
            throw ApiError.params("请粘贴要转换的内容");
        }
        JsonObject p = data.productInText(content);
        Matcher m = SHARE_CODE.matcher(content);
        if (p == null && m.find() && store.shareCodes.containsKey(m.group(1))) {
            p = data.productInText(store.shareCodes.get(m.group(1))[1]);
        }
        if (p == null) {
            throw ApiError.params("未识别到可转换的商品链接");
        }
        String ours = Data.str(p, "CouponClickUrl").isEmpty() ? Data.str(p, "ClickUrl") : Data.str(p, "CouponClickUrl");
        String link = shorten(withParam(ours, "pid", Data.str(p, "Pid")));
        Matcher urls = Pattern.compile("https?://\\S+").matcher(content);
        boolean hadLink = urls.find();
        String converted = hadLink ? urls.replaceAll(Matcher.quoteReplacement(link)) : content + "\n" + link;
        JsonObject o = item(p, "");
        // The status text the app shows; empty on a plain success (the text's links replaced).
        o.addProperty("TransformStats", hadLink ? "" : "已在文末附上转换后的链接");
        o.addProperty("ShareContent", converted);
        o.addProperty("PictUrl", Data.str(p, "WhiteImage"));
        return r.ok(o);
    }

    String shorten(String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        for (java.util.Map.Entry<String, String> e : store.shortLinks.entrySet()) {
            if (e.getValue().equals(url)) {
                return "{base}/s/" + e.getKey();
            }
        }
        String code;
        do {
            code = store.randomCode(Store.LINK_CHARS, 6);
        } while (store.shortLinks.containsKey(code));
        store.shortLinks.put(code, url);
        return "{base}/s/" + code;
    }

    /** Short link for any URL, encrypted as the app expects. */
    private NanoHTTPD.Response shortUrl(Req r) {
        store.userOrGuest(r);
        String url = r.s("Url").trim();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            throw ApiError.params("链接格式不正确");
        }
        return r.ok(Crypto.encryptText(r.abs(shorten(url))));
    }

    private NanoHTTPD.Response followShortLink(Req r) {
        String code = r.path.substring(r.path.lastIndexOf('/') + 1);
        String url = store.shortLinks.get(code);
        if (url == null) {
            throw ApiError.http(404, "-10004", "短链接不存在");
        }
        NanoHTTPD.Response res = NanoHTTPD.newFixedLengthResponse(Req.statusOf(302), "text/plain", "");
        res.addHeader("Location", r.abs(url));
        return res;
    }

    /** Title of a page the stand-in knows (catalogue items, news, its own short links), encrypted. */
    private NanoHTTPD.Response pageInfo(Req r) {
        String url = r.q("url");
        Matcher s = Pattern.compile("/s/(\\w+)").matcher(url);
        if (s.find() && store.shortLinks.containsKey(s.group(1))) {
            url = store.shortLinks.get(s.group(1));
        }
        String title = null;
        JsonObject p = data.productInText(url);
        if (p != null) {
            title = Data.str(p, "ShortTitle");
        }
        for (JsonObject n : data.contentList("news")) {
            if (title == null && !url.isEmpty() && (url.equals(r.abs(Data.str(n, "ShareUrl"))) || url.equals(r.abs(Data.str(n, "SourceUrl"))))) {
                title = Data.str(n, "Title");
            }
        }
        if (title == null) {
            throw ApiError.empty("未找到页面信息");
        }
        JsonObject o = new JsonObject();
        o.addProperty("name", Crypto.encryptText(title));
        o.addProperty("url", url);
        return r.ok(o);
    }

    private NanoHTTPD.Response couponActivity(Req r) {
        String base = Data.str(data.content, "couponActivityUrl");
        String url = withParam(withParam(withParam(base, "pid", r.q("pid")), "access", r.q("access")), "machineCode", r.q("machineCode"));
        return r.ok(url);
    }

    private NanoHTTPD.Response elemeLink(Req r) {
        store.userOrGuest(r);
        String url = Data.str(data.content, "elemeActivityUrl");
        url = withParam(withParam(withParam(url, "pid", r.q("Pid")), "sceneId", r.q("sceneId")), "rid", r.q("rid"));
        JsonObject o = new JsonObject();
        o.addProperty("ActivityLink", url);
        o.addProperty("Pid", r.q("Pid"));
        return r.ok(o);
    }

    private NanoHTTPD.Response bizParams(Req r) {
        store.userOrGuest(r);
        JsonObject p = data.product(r.s("ItemId"));
        JsonObject o = Data.obj(data.content, "bizParams").deepCopy();
        if (p != null) {
            BigDecimal price = num(p, "PayPrice");
            if (price.signum() > 0) {
                o.addProperty("RebateRate", num(p, "UserCommission").multiply(BigDecimal.valueOf(100)).divide(price, 2, java.math.RoundingMode.HALF_UP).toPlainString());
            }
        }
        return r.ok(o);
    }

    private NanoHTTPD.Response lookDayShop(Req r) {
        store.userOrGuest(r);
        String link = r.s("Link");
        if (link.isEmpty()) {
            throw ApiError.params("Link 为空");
        }
        JsonObject p = data.productInText(link);
        JsonObject o = p == null ? new JsonObject() : item(p, "");
        o.addProperty("Link", link);
        o.addProperty("ItemSource", r.s("ItemSource"));
        return r.ok(o);
    }

    // ---- flash sale ------------------------------------------------------------------------

    private JsonObject flash() {
        return data.contentObj("flashSale");
    }

    private List<Integer> hours() {
        List<Integer> h = new ArrayList<>();
        for (JsonElement e : Data.arr(flash(), "hours")) {
            h.add(e.getAsInt());
        }
        return h;
    }

    private static long at(int hour) {
        return LocalDate.now(Money.ZONE).atStartOfDay(Money.ZONE).plusHours(hour).toInstant().toEpochMilli();
    }

    /** Start and end (ms) of today's session that starts at the hour. */
    private long[] session(int hour) {
        List<Integer> hs = hours();
        int i = hs.indexOf(hour);
        long end = i >= 0 && i + 1 < hs.size() ? at(hs.get(i + 1)) : at(24);
        return new long[]{at(hour), end};
    }

    private JsonArray flashTabs() {
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        for (int h : hours()) {
            long[] s = session(h);
            JsonObject t = new JsonObject();
            t.addProperty("TimePoint", String.format("%02d:00", h));
            t.addProperty("SubTitle", now < s[0] ? "即将开抢" : now < s[1] ? "抢购中" : "已开抢");
            t.addProperty("TimeRange", Money.time(s[0]) + "~" + Money.time(s[1]));
            out.add(t);
        }
        return out;
    }

    private JsonObject flashEntry(String itemId) {
        for (JsonElement e : Data.arr(flash(), "items")) {
            JsonObject f = e.getAsJsonObject();
            if (Data.str(f, "ItemId").equals(itemId)) {
                return f;
            }
        }
        return null;
    }

    private int stockOf(JsonObject f) {
        String id = Data.str(f, "ItemId");
        if (!store.flashStock.containsKey(id)) {
            store.flashStock.put(id, Data.integer(f, "Stock", 0));
        }
        return store.flashStock.get(id);
    }

    /** Today's session at the hour, or tomorrow's once today's has ended. */
    private long[] comingSession(int hour) {
        long[] s = session(hour);
        long day = 24 * 60 * 60 * 1000L;
        return System.currentTimeMillis() < s[1] ? s : new long[]{s[0] + day, s[1] + day};
    }

    /** The goods of the session on now and of the next one (tomorrow's first after today's last has begun). */
    private JsonObject spikeSessions() {
        long now = System.currentTimeMillis();
        JsonArray current = new JsonArray();
        JsonArray next = new JsonArray();
        Integer coming = null;
        for (int h : hours()) {
            long[] s = session(h);
            if (s[0] <= now && now < s[1]) {
                flashProducts(h).forEach(p -> current.add(flashItem(p, null)));
            } else if (now < s[0] && coming == null) {
                coming = h;
            }
        }
        flashProducts(coming == null ? hours().get(0) : coming).forEach(p -> next.add(flashItem(p, null)));
        JsonObject o = new JsonObject();
        o.add("CurrentInTimes", current);
        o.add("NextInTimes", next);
        return o;
    }

    /** SpikeInTime extension of a flash item, with the viewer's reservation. */
    private JsonObject spikeInfo(JsonObject p, Store.Account viewer) {
        JsonObject f = flashEntry(Data.str(p, "ItemId"));
        if (f == null) {
            return null;
        }
        long[] s = comingSession(Data.integer(f, "Hour", 0));
        int total = Math.max(1, Data.integer(f, "Stock", 1));
        int left = stockOf(f);
        JsonObject o = new JsonObject();
        o.addProperty("LimitBuyCount", Data.integer(f, "LimitBuyCount", 1));
        o.addProperty("ProgressBar", (total - left) * 100 / total);
        o.addProperty("ReserveStatus", viewer != null && viewer.reservations.containsKey(Data.str(p, "ItemId")) ? 1 : 0);
        o.addProperty("RushStartTime", s[0]);
        o.addProperty("RushEndTime", s[1]);
        return o;
    }

    private JsonObject flashItem(JsonObject p, Store.Account viewer) {
        JsonObject o = item(p, "");
        JsonObject f = flashEntry(Data.str(p, "ItemId"));
        if (f != null && !Data.str(f, "SpikePrice").isEmpty()) {
            o.addProperty("PayPrice", Data.str(f, "SpikePrice"));
        }
        JsonObject ext = new JsonObject();
        ext.addProperty("ProductType", 10);
        ext.add("SpikeInTimeExtendBo", spikeInfo(p, viewer));
        o.add("ExtendInfo", ext);
        o.addProperty("ProductType", 10);
        return o;
    }

    private List<JsonObject> flashProducts(int hour) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Data.arr(flash(), "items")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject p = data.product(Data.str(f, "ItemId"));
            if (p != null && Data.integer(f, "Hour", -1) == hour) {
                list.add(p);
            }
        }
        return list;
    }

    private static int hourOf(String text) {
        Matcher m = Pattern.compile("(\\d{1,2}):00").matcher(text == null ? "" : text);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    private NanoHTTPD.Response flashGoods(Req r) {
        Store.Account viewer = store.userOrGuest(r);
        int hour = hourOf(r.s("TimeRange"));
        if (hour < 0) {
            hour = hourOf(r.s("TimePoint"));
        }
        JsonArray out = new JsonArray();
        for (JsonObject p : page(flashProducts(hour), r.i("PageIndex", 1), r.i("PageSize", 20))) {
            out.add(flashItem(p, viewer));
        }
        return r.ok(out);
    }

    /** ReserveOpera 0 reserves (the app sends 0 from the reserve button), 1 cancels. */
    private NanoHTTPD.Response reserve(Req r) {
        Store.Account a = store.user(r);
        String id = r.s("ItemId");
        JsonObject f = flashEntry(id);
        if (f == null) {
            throw ApiError.params("该商品不在秒杀中");
        }
        if (r.i("ReserveOpera", 0) == 1) {
            a.reservations.remove(id);
            return r.ok("已取消预约");
        }
        if (System.currentTimeMillis() >= comingSession(Data.integer(f, "Hour", 0))[0]) {
            throw ApiError.params("已开抢，无需预约");
        }
        a.reservations.put(id, r.s("TimePoint"));
        return r.ok("预约成功");
    }

    /** {LeftStoke, RushedStatus}: 0 not started, 1 on sale, 2 sold out, 3 over. */
    private NanoHTTPD.Response stock(Req r) {
        store.userOrGuest(r);
        JsonObject f = flashEntry(r.s("ItemId"));
        if (f == null) {
            throw ApiError.params("该商品不在秒杀中");
        }
        long[] s = session(Data.integer(f, "Hour", 0));
        long now = System.currentTimeMillis();
        int left = stockOf(f);
        JsonObject o = new JsonObject();
        o.addProperty("LeftStoke", left);
        o.addProperty("RushedStatus", now < s[0] ? 0 : now >= s[1] ? 3 : left <= 0 ? 2 : 1);
        return r.ok(o);
    }

    /** The session on now (or the next one) for the home page. */
    private NanoHTTPD.Response currentFlashSale(Req r) {
        long now = System.currentTimeMillis();
        int chosen = -1;
        for (int h : hours()) {
            long[] s = session(h);
            if (now < s[1] && chosen < 0 && !flashProducts(h).isEmpty()) {
                chosen = h;
            }
        }
        if (chosen < 0) {
            throw ApiError.empty("今日秒杀已结束");
        }
        long[] s = session(chosen);
        Store.Account viewer = store.byPhone(r.q("MobilePhone"));
        JsonArray list = new JsonArray();
        for (JsonObject p : flashProducts(chosen)) {
            list.add(flashItem(p, viewer));
        }
        JsonObject o = new JsonObject();
        o.addProperty("TimePoint", String.valueOf(s[0]));
        o.addProperty("EndTimePoint", String.valueOf(s[1]));
        o.add("SpikeInTimeCommodityList", list);
        return r.ok(o);
    }

    // ---- rush-buy tool ---------------------------------------------------------------------

    private NanoHTTPD.Response panicProduct(Req r) {
        store.user(r);
        String text = r.s("url").isEmpty() ? r.body : r.s("url");
        JsonObject p = data.productInText(text);
        if (p == null) {
            p = data.product(r.s("ItemId"));
        }
        if (p == null) {
            throw ApiError.params("未识别到商品，请检查链接");
        }
        JsonObject spec = Data.obj(p, "_specs");
        JsonObject o = new JsonObject();
        o.addProperty("PictUrl", Data.str(p, "WhiteImage"));
        o.addProperty("Title", Data.str(p, "ShortTitle"));
        o.addProperty("ItemId", Data.str(p, "ItemId"));
        o.addProperty("Source", Data.source(p));
        o.add("Props", Data.arr(spec, "Props"));
        JsonArray skus = Data.arr(spec, "Skus");
        if (skus.size() == 0) {
            JsonObject sku = new JsonObject();
            sku.addProperty("Price", Data.str(p, "PayPrice"));
            sku.addProperty("PropPath", "");
            JsonObject f = flashEntry(Data.str(p, "ItemId"));
            sku.addProperty("Quantity", String.valueOf(f == null ? 99 : stockOf(f)));
            sku.addProperty("SkuId", Data.str(p, "ItemId") + "-0");
            skus.add(sku);
        }
        o.add("Skus", skus);
        return r.ok(o);
    }

    /** Rush-buy order: checks the SKU and stock, takes the stock, and answers where and when to buy. */
    private NanoHTTPD.Response panicOrder(Req r) {
        Store.Account a = store.user(r);
        JsonObject p = data.product(r.s("ItemId"));
        if (p == null) {
            throw ApiError.params("商品不存在");
        }
        int qty = Math.max(1, r.i("Quantity", 1));
        String skuId = r.s("SkuId");
        JsonArray skus = Data.arr(Data.obj(p, "_specs"), "Skus");
        if (skus.size() > 0) {
            boolean known = false;
            for (JsonElement e : skus) {
                if (Data.str(e.getAsJsonObject(), "SkuId").equals(skuId)) {
                    known = true;
                }
            }
            if (!known) {
                throw ApiError.params("请选择规格");
            }
        }
        long delay = 0;
        JsonObject f = flashEntry(Data.str(p, "ItemId"));
        if (f != null) {
            if (qty > Data.integer(f, "LimitBuyCount", qty)) {
                throw ApiError.params("每人限购" + Data.integer(f, "LimitBuyCount", qty) + "件");
            }
            long[] s = session(Data.integer(f, "Hour", 0));
            long now = System.currentTimeMillis();
            if (now >= s[1]) {
                throw ApiError.params("本场秒杀已结束");
            }
            int left = stockOf(f);
            if (left < qty) {
                throw ApiError.params("库存不足");
            }
            store.flashStock.put(Data.str(f, "ItemId"), left - qty);
            delay = Math.max(0, s[0] - now);
        }
        a.clicks.add(0, new Store.Click(Data.str(p, "ItemId"), Data.source(p), System.currentTimeMillis()));
        String link = withParam(withParam(Data.str(p, "ItemUrl"), "skuId", skuId), "quantity", String.valueOf(qty));
        JsonObject o = new JsonObject();
        o.addProperty("OrderLink", link);
        o.addProperty("Timestamp", String.valueOf(System.currentTimeMillis()));
        o.addProperty("Source", Data.source(p));
        o.addProperty("DelayTime", delay);
        return r.ok(o);
    }

    // ---- 0-yuan buy, gold rush, circles, videos --------------------------------------------

    /** The 0-yuan buy list; FreeBuyStatus 0 once the user has used it, 1 while not yet. ETag / 304 as sent. */
    private NanoHTTPD.Response zeroBuy(Req r) {
        Store.Account a = store.userOrGuest(r);
        JsonObject conf = data.contentObj("zeroBuy");
        JsonArray list = new JsonArray();
        for (JsonElement e : Data.arr(conf, "items")) {
            JsonObject p = data.product(e.getAsString());
            if (p == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("Pid", r.q("Pid").isEmpty() ? Data.str(p, "Pid") : r.q("Pid"));
            o.addProperty("ProductType", 2);
            o.addProperty("DateTime", 0L);
            o.addProperty("Volume", volume(p).intValue());
            o.addProperty("ItemId", Data.str(p, "ItemId"));
            o.addProperty("Title", Data.str(p, "ShortTitle"));
            o.addProperty("Source", Data.source(p));
            o.addProperty("Description", Data.str(p, "JianJie"));
            o.addProperty("VideoUrl", Data.str(p, "ZhiboUrl"));
            o.addProperty("ZkFinalPrice", Data.str(p, "ZkFinalPrice"));
            o.addProperty("PayPrice", "0.00");
            o.addProperty("UserCommission", Data.str(p, "PayPrice"));
            o.addProperty("CouponInfo", Data.str(p, "CouponAmount"));
            o.addProperty("CouponUrl", Data.str(p, "CouponClickUrl"));
            o.addProperty("CategoryName", Data.str(p, "CategoryName"));
            JsonArray imgs = Data.arr(p, "ImageInfo").deepCopy();
            if (imgs.size() == 0) {
                imgs.add(Data.str(p, "WhiteImage"));
            }
            o.add("Imgs", imgs);
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("FreeBuyStatus", a != null && Boolean.TRUE.equals(a.IsZeroShopped) ? 0 : 1);
        out.addProperty("Description", Data.str(conf, "Description"));
        out.add("Productions", list);
        return conditional(r, out);
    }

    private NanoHTTPD.Response goldRush(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.contentArr("goldRush")) {
            JsonObject p = data.product(e.getAsString());
            if (p != null) {
                list.add(p);
            }
        }
        return r.ok(items(page(list, r.qInt("pageIndex", 1), r.qInt("pageSize", 20)), ""));
    }

    /** Feed paging by key: "0" or "+0" the newest, "+Id" older than Id, "-Id" newer than Id. */
    private static <T> List<T> byKey(List<T> newestFirst, List<Long> ids, String key, int count) {
        String k = key == null ? "" : key.trim();
        long id = Req.toLong(k.replace("+", "").replace("-", ""), 0);
        int at = ids.indexOf(id);
        List<T> out = new ArrayList<>();
        if (id == 0 || at < 0) {
            for (int i = 0; i < Math.min(count, newestFirst.size()); i++) {
                out.add(newestFirst.get(i));
            }
        } else if (k.startsWith("-")) {
            for (int i = Math.max(0, at - count); i < at; i++) {
                out.add(newestFirst.get(i));
            }
        } else {
            for (int i = at + 1; i < Math.min(newestFirst.size(), at + 1 + count); i++) {
                out.add(newestFirst.get(i));
            }
        }
        return out;
    }

    /** Video goods: {AddDouHuos, RemoveDouHuos, UpdateDouHuos}. */
    private NanoHTTPD.Response videoFeed(Req r) {
        store.userOrGuest(r);
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject p : data.products) {
            if (!Data.str(p, "ZhiboUrl").isEmpty()) {
                videos.add(p);
            }
        }
        sort(videos, "new");
        List<Long> ids = new ArrayList<>();
        for (JsonObject p : videos) {
            ids.add(Req.toLong(Data.str(p, "Id"), 0));
        }
        JsonObject out = new JsonObject();
        JsonArray added = new JsonArray();
        for (JsonObject p : byKey(videos, ids, r.s("Key"), 10)) {
            added.add(douHuo(p));
        }
        out.add("AddDouHuos", added);
        out.add("RemoveDouHuos", new JsonArray());
        JsonArray updated = new JsonArray();
        long since = r.l("LastDate", 0);
        for (JsonObject p : videos) {
            if (since > 0 && Data.str(p, "_updated").compareTo(Money.time(since)) > 0) {
                updated.add(douHuo(p));
            }
        }
        out.add("UpdateDouHuos", updated);
        return r.ok(out);
    }

    /** A video item of the feed: its video, cover and publisher in ExtendInfo.DouHuoExtendBo (ProductType 3, 抖货). */
    private static JsonObject douHuo(JsonObject p) {
        JsonObject bo = Data.obj(p, "_douHuo").deepCopy();
        bo.addProperty("DouHuoVideoUrl", Data.str(p, "ZhiboUrl"));
        bo.addProperty("DouHuoVideoCover", Data.str(p, "ZhiboPic"));
        bo.addProperty("DouHuoImgUrl", Data.str(p, "ZhiboPic"));
        JsonObject ext = new JsonObject();
        ext.addProperty("ProductType", 3);
        ext.add("DouHuoExtendBo", bo);
        JsonObject o = item(p, "");
        o.add("ExtendInfo", ext);
        return o;
    }

    /** "Rebate circle": posts from the data file, each about a catalogue item. */
    private NanoHTTPD.Response circles(Req r) {
        store.userOrGuest(r);
        List<JsonObject> posts = data.contentList("circles");
        posts.sort((x, y) -> Long.compare(Req.toLong(Data.str(y, "DateTime"), 0), Req.toLong(Data.str(x, "DateTime"), 0)));
        List<Long> ids = new ArrayList<>();
        for (JsonObject c : posts) {
            ids.add(Req.toLong(Data.str(c, "Id"), 0));
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : byKey(posts, ids, r.s("Key"), 10)) {
            JsonObject p = data.product(Data.str(c, "ItemId"));
            if (p == null) {
                continue;
            }
            JsonObject o = Data.pub(c);
            o.addProperty("Title", Data.str(p, "ShortTitle"));
            o.addProperty("Source", Data.source(p));
            o.addProperty("CouponUrl", Data.str(p, "CouponClickUrl"));
            o.addProperty("ZkFinalPrice", Data.str(p, "ZkFinalPrice"));
            o.addProperty("PayPrice", Data.str(p, "PayPrice"));
            o.addProperty("UserCommission", Data.str(p, "UserCommission"));
            o.addProperty("CouponInfo", Data.str(p, "CouponAmount"));
            o.addProperty("VideoUrl", Data.str(p, "ZhiboUrl"));
            o.addProperty("ShortUrl", shorten(Data.str(p, "ClickUrl")));
            o.addProperty("Pid", Data.str(p, "Pid"));
            o.addProperty("ProductType", 1);
            if (!o.has("Imgs")) {
                o.add("Imgs", Data.arr(p, "ImageInfo"));
            }
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("CircleOfMoneys", list);
        out.add("UpdateOfMoneys", new JsonArray());
        out.add("RemoveOfMoneys", new JsonArray());
        return r.ok(out);
    }

    /** First-order subsidy: a user who has not shopped yet gets the item's price back, up to a cap. */
    private NanoHTTPD.Response firstSubsidy(Req r) {
        Store.Account a = store.userOrGuest(r);
        BigDecimal price = Money.orZero(Money.parse(r.s("PayPrice")));
        BigDecimal cap = Money.orZero(Data.money(data.contentObj("rewards"), "firstOrderSubsidy"));
        JsonObject p = data.product(r.s("ItemId"));
        if (p == null) {
            p = data.productInText(r.s("ItemId"));
        }
        String commission = !r.s("CommissionByOrder").isEmpty() ? r.s("CommissionByOrder") : p == null ? "0.00" : Data.str(p, "UserCommission");
        boolean first = a == null || !Boolean.TRUE.equals(a.IsShopped);
        JsonObject o = new JsonObject();
        o.addProperty("IncomeFee", first ? Money.fmt(price.min(cap)) : "0.00");
        o.addProperty("RewardType", first ? 1 : 0);
        o.addProperty("UserCommission", commission);
        return r.ok(o);
    }

    // ---- groups ------------------------------------------------------------------------------

    /** ZTKForwardGroup: each group a material's first items. */
    private NanoHTTPD.Response group(Req r) {
        JsonObject conf = data.contentObj("tbkGroup");
        JsonObject out = new JsonObject();
        for (String key : new String[]{"popularity", "hoursellwell", "sellwell", "video"}) {
            JsonObject g = Data.obj(conf, key);
            int mid = Data.integer(g, "mid", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : data.products) {
                if (Data.inMaterial(p, mid) && list.size() < 10) {
                    list.add(p);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("mid", mid);
            o.addProperty("name", Data.str(g, "name"));
            o.add("categories", Data.arr(g, "categories"));
            o.add("products", items(list, ""));
            out.add(key, o);
        }
        return r.ok(out);
    }
}
