// Stands in for the app's backend (not part of the app): the catalogue, news, video and configuration
// data it serves, read from its data files (catalogue.json, content.json) at start.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Data {
    final File dir;
    final JsonObject catalogue;
    final JsonObject content;
    /** Catalogue items: the app's TbkForward keys plus the stand-in's own keys, which start with "_". */
    final List<JsonObject> products = new ArrayList<>();

    private Data(File dir, JsonObject catalogue, JsonObject content) {
        this.dir = dir;
        this.catalogue = catalogue;
        this.content = content;
        for (JsonElement e : arr(catalogue, "products")) {
            products.add(e.getAsJsonObject());
        }
    }

    static Data load(File dir) throws IOException {
        return new Data(dir, read(new File(dir, "catalogue.json")), read(new File(dir, "content.json")));
    }

    private static JsonObject read(File f) throws IOException {
        if (!f.isFile()) {
            throw new IOException("data file missing: " + f.getAbsolutePath());
        }
        try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    // ---- generic accessors ----------------------------------------------------------------

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int integer(JsonObject o, String key, int def) {
        return Req.toInt(str(o, key), def);
    }

    static BigDecimal money(JsonObject o, String key) {
        return Money.parse(str(o, key));
    }

    JsonArray contentArr(String key) {
        return arr(content, key);
    }

    JsonObject contentObj(String key) {
        return obj(content, key);
    }

    List<JsonObject> contentList(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(content, key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** A copy without the stand-in's own "_" keys, i.e. exactly what the app parses. */
    static JsonObject pub(JsonObject o) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                copy.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return copy;
    }

    static JsonArray pubAll(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(pub(o));
        }
        return a;
    }

    // ---- catalogue ------------------------------------------------------------------------

    JsonObject product(String itemId) {
        if (itemId == null || itemId.isEmpty()) {
            return null;
        }
        for (JsonObject p : products) {
            if (str(p, "ItemId").equals(itemId) || str(p, "GoodsSign").equals(itemId)) {
                return p;
            }
        }
        return null;
    }

    /** The catalogue item a link or text names: by its own links, or by an item id inside it. */
    JsonObject productInText(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        for (JsonObject p : products) {
            for (String key : new String[]{"ClickUrl", "ItemUrl", "CouponClickUrl", "CouponShareUrl"}) {
                String link = str(p, key);
                if (!link.isEmpty() && text.contains(link)) {
                    return p;
                }
            }
        }
        for (JsonObject p : products) {
            String id = str(p, "ItemId");
            if (id.length() >= 6 && containsToken(text, id)) {
                return p;
            }
        }
        return null;
    }

    private static boolean containsToken(String text, String id) {
        int from = 0;
        while (true) {
            int at = text.indexOf(id, from);
            if (at < 0) {
                return false;
            }
            int end = at + id.length();
            boolean left = at == 0 || !Character.isDigit(text.charAt(at - 1));
            boolean right = end >= text.length() || !Character.isDigit(text.charAt(end));
            if (left && right) {
                return true;
            }
            from = at + 1;
        }
    }

    static String source(JsonObject p) {
        return str(p, "Source").toLowerCase(Locale.ROOT);
    }

    /** Platform number the app uses: 1 Taobao/Tmall, 2 JD, 3 Pinduoduo. */
    static int platform(JsonObject p) {
        String s = source(p);
        return "jd".equals(s) ? 2 : "pdd".equals(s) ? 3 : 1;
    }

    static boolean inMaterial(JsonObject p, int materialId) {
        for (JsonElement e : arr(p, "_materials")) {
            if (e.getAsInt() == materialId) {
                return true;
            }
        }
        return false;
    }

    /** Whether every word of the keyword is found in the item's title, shop, category or tags. */
    static boolean matches(JsonObject p, String keyword) {
        String q = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) {
            return true;
        }
        String id = str(p, "ItemId");
        if (q.equals(id) || (id.length() >= 6 && q.contains(id))) {
            return true;
        }
        StringBuilder hay = new StringBuilder();
        for (String key : new String[]{"ShortTitle", "ShopName", "CategoryName", "JianJie"}) {
            hay.append(str(p, key).toLowerCase(Locale.ROOT)).append(' ');
        }
        for (JsonElement e : arr(p, "_tags")) {
            hay.append(e.getAsString().toLowerCase(Locale.ROOT)).append(' ');
        }
        String text = hay.toString();
        for (String word : q.split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }
}
