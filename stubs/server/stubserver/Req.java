// Stands in for the app's backend (not part of the app): one request as the stand-in sees it (query,
// headers, the JSON body the app signs and sends) and the answers it builds in the backend's shapes.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import fi.iki.elonen.NanoHTTPD;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Req {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final String JSON_MIME = "application/json; charset=utf-8";

    final String method;
    final String path;
    final Map<String, String> query;
    /** Header names in lower case. */
    final Map<String, String> headers;
    final String body;
    final JsonObject json;
    /** Scheme, host and port the app reached the stand-in at; "{base}" in data and state is replaced by it. */
    final String base;

    Req(String method, String path, String queryString, Map<String, String> headers, String body) {
        this.method = method;
        this.path = path;
        this.query = parseForm(queryString);
        this.headers = headers;
        this.body = body == null ? "" : body;
        this.json = parseObject(this.body);
        String host = headers.get("host");
        this.base = "http://" + (host == null || host.isEmpty() ? "localhost" : host);
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!map.containsKey(key)) {
                map.put(key, value);
            }
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static JsonObject parseObject(String text) {
        String t = text.trim();
        if (t.startsWith("{")) {
            try {
                JsonElement e = JsonParser.parseString(t);
                if (e.isJsonObject()) {
                    return e.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
                // a body that is not JSON reads as an empty object
            }
        }
        return new JsonObject();
    }

    // ---- query values -------------------------------------------------------------------------

    String q(String name) {
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return "";
    }

    int qInt(String name, int def) {
        return toInt(q(name), def);
    }

    static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static long toLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    // ---- body values (keys matched without regard to case, as the backend did) ---------------

    JsonElement field(String key) {
        return field(json, key);
    }

    static JsonElement field(JsonObject obj, String key) {
        if (obj == null) {
            return null;
        }
        JsonElement e = obj.get(key);
        if (e != null) {
            return e;
        }
        for (Map.Entry<String, JsonElement> en : obj.entrySet()) {
            if (en.getKey().equalsIgnoreCase(key)) {
                return en.getValue();
            }
        }
        return null;
    }

    String s(String key) {
        return str(json, key);
    }

    static String str(JsonObject obj, String key) {
        JsonElement e = field(obj, key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (e.isJsonPrimitive()) {
            return e.getAsString();
        }
        return e.toString();
    }

    int i(String key, int def) {
        return toInt(s(key), def);
    }

    long l(String key, long def) {
        return toLong(s(key), def);
    }

    boolean bool(String key) {
        String v = s(key);
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    JsonObject obj(String key) {
        JsonElement e = field(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    JsonArray arr(String key) {
        JsonElement e = field(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The login token: the Authorization header, else the body's UserToken. */
    String token() {
        String h = headers.get("authorization");
        if (h != null && !h.trim().isEmpty()) {
            h = h.trim();
            return h.regionMatches(true, 0, "Bearer ", 0, 7) ? h.substring(7).trim() : h;
        }
        return s("UserToken").trim();
    }

    String abs(String s) {
        return s == null ? null : s.replace("{base}", base);
    }

    // ---- answers ------------------------------------------------------------------------------

    /** The backend's envelope {"code":"10000","msg":..,"data":..}. */
    NanoHTTPD.Response ok(Object data) {
        JsonObject env = envelope("10000", "成功");
        env.add("data", tree(data));
        return json(env);
    }

    /** The envelope with more top-level keys next to code/msg/data (answers some callers read raw). */
    NanoHTTPD.Response okWith(Object data, JsonObject topLevel) {
        JsonObject env = new JsonObject();
        for (Map.Entry<String, JsonElement> e : topLevel.entrySet()) {
            env.add(e.getKey(), e.getValue());
        }
        env.addProperty("code", "10000");
        env.addProperty("msg", "成功");
        env.add("data", tree(data));
        return json(env);
    }

    static JsonObject envelope(String code, String msg) {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("msg", msg);
        return env;
    }

    static JsonElement tree(Object data) {
        if (data == null) {
            return JsonNull.INSTANCE;
        }
        if (data instanceof JsonElement) {
            return (JsonElement) data;
        }
        return GSON.toJsonTree(data);
    }

    NanoHTTPD.Response error(ApiError e) {
        JsonObject env = envelope(e.code, e.getMessage());
        env.add("data", JsonNull.INSTANCE);
        return json(statusOf(e.http), env);
    }

    NanoHTTPD.Response json(JsonElement body) {
        return json(NanoHTTPD.Response.Status.OK, body);
    }

    NanoHTTPD.Response json(NanoHTTPD.Response.IStatus status, JsonElement body) {
        return NanoHTTPD.newFixedLengthResponse(status, JSON_MIME, abs(GSON.toJson(body)));
    }

    NanoHTTPD.Response bytes(NanoHTTPD.Response.IStatus status, String mime, byte[] data) {
        return NanoHTTPD.newFixedLengthResponse(status, mime, new java.io.ByteArrayInputStream(data), data.length);
    }

    NanoHTTPD.Response html(String title, String text) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3><p>" + esc(text) + "</p></body></html>";
        return bytes(NanoHTTPD.Response.Status.OK, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static NanoHTTPD.Response.IStatus statusOf(final int code) {
        for (NanoHTTPD.Response.Status s : NanoHTTPD.Response.Status.values()) {
            if (s.getRequestStatus() == code) {
                return s;
            }
        }
        return new NanoHTTPD.Response.IStatus() {
            @Override
            public String getDescription() {
                return code + " Error";
            }

            @Override
            public int getRequestStatus() {
                return code;
            }
        };
    }
}
