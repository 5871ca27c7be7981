// Stands in for the app's backend (https://app.rebate.example and the app's other own hosts), which
// can't be had: a small HTTP server that answers the endpoints the app's jobs call, in the backend's
// envelopes and JSON keys, doing the work with state it keeps in memory and data it reads from its
// data files. Started with `mvn -B test-compile exec:java@server` (optionally -Dexec.args=PORT); the
// app is pointed at it with the system property rebate.server (see net/OkHttpHolder).
package stubserver;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BackendServer extends NanoHTTPD {
    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_HOST = "127.0.0.1";
    /** System property naming the data directory (default: stubs/server/data under the project). */
    public static final String DATA_PROPERTY = "stubserver.data";

    /** A handler answers one endpoint; it returns a ready response or throws ApiError. */
    interface Handler {
        Response handle(Req r) throws Exception;
    }

    private final String host;
    private final Data data;
    private final Store store;
    private final File filesDir;
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<Object[]> prefixRoutes = new ArrayList<>();

    public BackendServer(String host, int port, File dataDir) throws IOException {
        super(host, port);
        System.setProperty("java.awt.headless", "true");
        this.host = host;
        this.data = Data.load(dataDir);
        this.store = new Store(data);
        this.filesDir = new File(dataDir, "files");
        new AccountApi(data, store).register(this);
        new MoneyApi(data, store).register(this);
        new GoodsApi(data, store).register(this);
        new ContentApi(data, store).register(this);
    }

    /** The data directory: -Dstubserver.data, else stubs/server/data under the working directory. */
    public static File defaultDataDir() {
        String prop = System.getProperty(DATA_PROPERTY);
        if (prop != null && !prop.trim().isEmpty()) {
            return new File(prop.trim());
        }
        return new File(System.getProperty("user.dir"), "stubs/server/data");
    }

    /** Starts serving on a background thread; with port 0 the system picks a free port. */
    public BackendServer startServer() throws IOException {
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return this;
    }

    /** The address to give the app as rebate.server, e.g. http://127.0.0.1:8089. */
    public String address() {
        return "http://" + host + ":" + getListeningPort();
    }

    void route(String path, Handler h) {
        routes.put(key(path), h);
    }

    void prefix(String path, Handler h) {
        prefixRoutes.add(new Object[]{key(path), h});
    }

    private static String key(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private Handler find(String path) {
        String k = key(path);
        Handler h = routes.get(k);
        if (h != null) {
            return h;
        }
        for (Object[] pr : prefixRoutes) {
            if (k.startsWith((String) pr[0] + "/")) {
                return (Handler) pr[1];
            }
        }
        return null;
    }

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, String> e : session.getHeaders().entrySet()) {
            headers.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
        }
        String body;
        try {
            body = readBody(session, headers);
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, Req.JSON_MIME, "{\"code\":\"-10001\",\"msg\":\"bad body\"}");
        }
        Req r = new Req(session.getMethod().name(), session.getUri(), session.getQueryParameterString(), headers, body);
        Response res;
        String code = "";
        try {
            Handler h = find(r.path);
            if (h != null) {
                synchronized (store) {
                    res = h.handle(r);
                }
            } else if (Method.GET.equals(session.getMethod()) || Method.HEAD.equals(session.getMethod())) {
                res = serveFile(r);
            } else {
                throw ApiError.http(404, "-10004", "no such endpoint: " + r.path);
            }
        } catch (ApiError e) {
            code = " code=" + e.code + " (" + e.getMessage() + ")";
            res = r.error(e);
        } catch (Exception e) {
            log("ERROR", r.method + " " + r.path + ": " + e);
            code = " code=-99999";
            res = r.error(ApiError.http(500, "-99999", "server interface error: " + e.getMessage()));
        }
        log("HTTP", r.method + " " + r.path + " -> " + res.getStatus().getRequestStatus() + code);
        return res;
    }

    private static String readBody(IHTTPSession session, Map<String, String> headers) throws IOException {
        String len = headers.get("content-length");
        int n = len == null ? 0 : Req.toInt(len, 0);
        if (n <= 0) {
            return "";
        }
        InputStream in = session.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream(n);
        byte[] buf = new byte[8192];
        int left = n;
        while (left > 0) {
            int got = in.read(buf, 0, Math.min(buf.length, left));
            if (got < 0) {
                break;
            }
            out.write(buf, 0, got);
            left -= got;
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---- files (downloads): ETag / If-None-Match, Range --------------------------------------

    private Response serveFile(Req r) throws IOException {
        String rel = r.path.startsWith("/files/") ? r.path.substring("/files/".length()) : r.path.substring(1);
        File f = new File(filesDir, rel);
        String root = filesDir.getCanonicalPath() + File.separator;
        if (rel.isEmpty() || !f.getCanonicalPath().startsWith(root) || !f.isFile()) {
            throw ApiError.http(404, "-10004", "server souce res not found: " + r.path);
        }
        byte[] all = Files.readAllBytes(f.toPath());
        String etag = etag(all);
        if (etag.equals(r.headers.get("if-none-match"))) {
            Response res = newFixedLengthResponse(Response.Status.NOT_MODIFIED, mime(f.getName()), "");
            res.addHeader("ETag", etag);
            return res;
        }
        long total = all.length;
        long from = 0;
        long to = total - 1;
        String range = r.headers.get("range");
        boolean partial = false;
        if (range != null && range.trim().toLowerCase(Locale.ROOT).startsWith("bytes=")) {
            String spec = range.trim().substring(6).split(",")[0].trim();
            int dash = spec.indexOf('-');
            String a = dash < 0 ? spec : spec.substring(0, dash).trim();
            String b = dash < 0 ? "" : spec.substring(dash + 1).trim();
            if (a.isEmpty()) {
                from = Math.max(0, total - Req.toLong(b, 0));
            } else {
                from = Req.toLong(a, 0);
                if (!b.isEmpty()) {
                    to = Math.min(total - 1, Req.toLong(b, total - 1));
                }
            }
            if (from >= total || from > to) {
                Response res = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
                res.addHeader("Content-Range", "bytes */" + total);
                return res;
            }
            partial = true;
        }
        int length = (int) (to - from + 1);
        byte[] part = new byte[length];
        System.arraycopy(all, (int) from, part, 0, length);
        Response res = r.bytes(partial ? Response.Status.PARTIAL_CONTENT : Response.Status.OK, mime(f.getName()), part);
        res.addHeader("Accept-Ranges", "bytes");
        res.addHeader("ETag", etag);
        if (partial) {
            res.addHeader("Content-Range", "bytes " + from + "-" + to + "/" + total);
        }
        return res;
    }

    static String etag(byte[] bytes) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(bytes);
            StringBuilder sb = new StringBuilder("\"");
            for (int i = 0; i < 10; i++) {
                sb.append(String.format("%02x", d[i]));
            }
            return sb.append('"').toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String mime(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (n.endsWith(".ts")) return "video/mp2t";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".json")) return Req.JSON_MIME;
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static final DateTimeFormatter LOG_TIME = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");

    /** The stand-in's log (stdout); SMS codes are written here, as the stand-in for the SMS gateway. */
    static void log(String tag, String msg) {
        System.out.println(LocalTime.now().format(LOG_TIME) + " [" + tag + "] " + msg);
        System.out.flush();
    }

    /** Args: [port [host]]; also -Dstubserver.port, -Dstubserver.host, -Dstubserver.data. */
    public static void main(String[] args) throws Exception {
        int port = Req.toInt(System.getProperty("stubserver.port", String.valueOf(DEFAULT_PORT)), DEFAULT_PORT);
        String host = System.getProperty("stubserver.host", DEFAULT_HOST);
        if (args.length > 0) {
            port = Req.toInt(args[0], port);
        }
        if (args.length > 1) {
            host = args[1];
        }
        File dataDir = defaultDataDir();
        final BackendServer server = new BackendServer(host, port, dataDir);
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        log("START", "backend stand-in listening on " + server.address() + " (data: " + dataDir.getAbsolutePath() + ")");
        log("START", "point the app at it with -Drebate.server=" + server.address());
        Object forever = new Object();
        synchronized (forever) {
            while (server.isAlive()) {
                forever.wait(1000);
            }
        }
    }
}
