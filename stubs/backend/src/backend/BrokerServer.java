// Stand-in for the broker's server (test code, run inside the test JVM or by the start command).
// An HTTPS server (the JDK's HttpsServer) on 127.0.0.1 that answers the app's Retrofit calls under
// https://service.example/webApiult/ (see Api) and serves its three SignalR hubs under https://mobile.broker.example/
// (see Hubs), from stubs/backend/data.json and the state that requests change. Both host names resolve to 127.0.0.1
// through -Djdk.net.hosts.file=stubs/backend/hosts; the certificate (key in stubs/backend/backend.p12) is the app's
// res/raw/certif.
//
// Start/stop from code: BrokerServer.start() / BrokerServer.stop(); or run main (Ctrl-C ends it).
// System properties: backend.port (default 443), backend.dir (default stubs/backend, relative to the working directory).
// Control calls, for tests and tries (the matching hub pushes follow):
//   BrokerServer.setPrice(stock, price)      or POST https://service.example/control/price?stock=<ISIN|Reuters>&price=<p>
//   BrokerServer.executeOrder(orderId)       or POST https://service.example/control/execute?order=<id>
//   BrokerServer.sentCode(user)              or GET  https://service.example/control/code?user=<name>: the last
//                                            forgot-password code mailed to the user
//   BrokerServer.signOut(user, message)      ends the user's sessions (SignOutUser pushed when message is not null)
//   BrokerServer.setOffline(down)            the network to the app goes down (hub streams break, calls get 503) or back
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BrokerServer {

    public static final int DEFAULT_PORT = 443;
    static final String KEYSTORE = "backend.p12";
    static final char[] KEYSTORE_PASSWORD = "backendpass".toCharArray();

    private static BrokerServer current;

    final Store store;
    final Hubs hubs;
    final Api api;
    private final HttpsServer server;
    private final ExecutorService pool;

    /** An error reply: the status and the text sent Base64-encoded in the errormessage header. */
    static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A plain-text reply body. */
    static class Text {
        final String text;

        Text(String text) {
            this.text = text;
        }
    }

    /** One request, read completely. */
    static class Req {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        JsonElement json;
        String body = "";
        HttpExchange exchange;
        Store.Session session;

        String form(String key) {
            for (Map.Entry<String, String> e : form.entrySet()) {
                if (e.getKey().equalsIgnoreCase(key)) {
                    return e.getValue();
                }
            }
            return null;
        }

        /** A value from the JSON body (keys matched ignoring case), or from the form. */
        String field(String key) {
            if (json != null && json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    if (e.getKey().equalsIgnoreCase(key) && !e.getValue().isJsonNull()) {
                        return e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString();
                    }
                }
            }
            return form(key);
        }
    }

    private BrokerServer(int port, Path dir) throws Exception {
        store = new Store(dir);
        hubs = new Hubs(store);
        api = new Api(store, hubs);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = java.nio.file.Files.newInputStream(dir.resolve(KEYSTORE))) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(System.getProperty("backend.host", "127.0.0.1"), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in (once) on backend.port, default 443. */
    public static synchronized BrokerServer start() {
        return start(Integer.getInteger("backend.port", DEFAULT_PORT));
    }

    public static synchronized BrokerServer start(int port) {
        if (current == null) {
            try {
                current = new BrokerServer(port, Paths.get(System.getProperty("backend.dir", "stubs/backend")));
            } catch (Exception e) {
                throw new IllegalStateException("broker stand-in did not start", e);
            }
        }
        return current;
    }

    /** Stops the stand-in; the next start() begins again from data.json. */
    public static synchronized void stop() {
        offline = false;
        if (current != null) {
            current.hubs.stop();
            current.server.stop(0);
            current.pool.shutdownNow();
            current = null;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Broker stand-in listening on 127.0.0.1:" + current.server.getAddress().getPort());
        Thread.currentThread().join();
    }

    /** Control: sets a stock's last price (ISIN, Reuters code or trade id); the price pushes follow. */
    public static void setPrice(String stock, double price) {
        BrokerServer s = current;
        synchronized (s.store) {
            s.api.setPrice(stock, price);
        }
    }

    /** Control: executes a pending order in full at its price; order, cash and position pushes follow. */
    public static void executeOrder(int orderId) {
        BrokerServer s = current;
        synchronized (s.store) {
            s.api.execute(orderId);
        }
    }

    /** Control: the last forgot-password code mailed to the user (null when none was), as the user reads it. */
    public static String sentCode(String userName) {
        BrokerServer s = current;
        synchronized (s.store) {
            return s.store.sentCodes.get(userName.toLowerCase(java.util.Locale.US));
        }
    }

    /**
     * Control: the server ends the user's sessions, as an administrator or a sign-in elsewhere would; with a message
     * their EtradeHub connections get SignOutUser, and every later call with the old token gets 401.
     */
    public static void signOut(String userName, String message) {
        BrokerServer s = current;
        synchronized (s.store) {
            for (Store.Session session : new java.util.ArrayList<>(s.store.sessions.values())) {
                if (session.user.get("userName").getAsString().equalsIgnoreCase(userName)) {
                    if (message != null) {
                        s.hubs.signOut(session, message);
                    }
                    s.store.sessions.remove(session.token);
                }
            }
        }
    }

    /** Control: whether a hub connection is subscribed to the topic (as the app names it). */
    public static boolean subscribed(String topic) {
        for (Hubs.Conn c : current.hubs.conns.values()) {
            for (String key : c.topics.keySet()) {
                if (key.endsWith("/" + topic.toLowerCase())) return true;
            }
        }
        return false;
    }

    private static volatile boolean offline;

    /** Control: the network between the app and the server goes down (hub streams break, calls get 503) or comes back. */
    public static void setOffline(boolean down) {
        offline = down;
        if (down) {
            for (Hubs.Conn c : current.hubs.conns.values()) {
                current.hubs.close(c);
            }
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req req = read(ex);
            String path = req.path;
            if (offline && !path.toLowerCase().startsWith("/control/")) {
                throw new ApiError(503, "Service Unavailable");
            }
            if (path.matches("(?i)/[^/]+/signalr/connect/?")) {
                Store.Session session = session(req.query.get("AccessToken"));
                if (session == null) {
                    throw new ApiError(401, "Unauthorized");
                }
                hubs.connect(ex, session, req.query.getOrDefault("hubs", ""));
                return;
            }
            Object result;
            if (path.matches("(?i)/[^/]+/signalr/send/?")) {
                Store.Session session = session(req.query.get("AccessToken"));
                Hubs.Conn conn = hubs.conn(req.query.get("connectionId"));
                if (session == null || conn == null || conn.session != session) {
                    throw new ApiError(401, "Unauthorized");
                }
                JsonObject call = req.json.getAsJsonObject();
                JsonElement value = hubs.invoke(conn, call.get("hub").getAsString(), call.get("method").getAsString(),
                        call.has("args") ? call.getAsJsonArray("args") : new JsonArray());
                JsonObject reply = new JsonObject();
                reply.add("result", value);
                result = reply;
            } else if (path.toLowerCase().startsWith("/control/")) {
                result = control(path.substring("/control/".length()), req);
            } else if (path.toLowerCase().startsWith("/webapiult/")) {
                String auth = ex.getRequestHeaders().getFirst("authorization");
                if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
                    req.session = session(auth.substring(7).trim());
                }
                synchronized (store) {
                    result = api.handle(req, path.substring("/webApiult/".length()));
                }
            } else {
                throw new ApiError(404, "Not found");
            }
            send(ex, 200, result);
        } catch (ApiError e) {
            ex.getResponseHeaders().set("errormessage",
                    Base64.getEncoder().encodeToString(String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8)));
            send(ex, e.status, new Text(e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            ex.getResponseHeaders().set("errormessage",
                    Base64.getEncoder().encodeToString(("Server error: " + e).getBytes(StandardCharsets.UTF_8)));
            send(ex, 500, new Text("Server error"));
        }
    }

    private Store.Session session(String token) {
        if (token == null) {
            return null;
        }
        synchronized (store) {
            return store.sessions.get(token);
        }
    }

    private Object control(String what, Req req) {
        switch (what.toLowerCase()) {
            case "price":
                setPrice(param(req, "stock"), Double.parseDouble(param(req, "price")));
                return new Text("OK");
            case "execute":
                executeOrder(Integer.parseInt(param(req, "order")));
                return new Text("OK");
            case "code":
                return new Text(String.valueOf(sentCode(param(req, "user"))));
            default:
                throw new ApiError(404, "Unknown control " + what);
        }
    }

    private static String param(Req req, String key) {
        String v = req.query.get(key);
        if (v == null) {
            v = req.field(key);
        }
        if (v == null) {
            throw new ApiError(400, "Missing " + key);
        }
        return v;
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.exchange = ex;
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getRawPath();
        parsePairs(ex.getRequestURI().getRawQuery(), req.query);
        try (InputStream in = ex.getRequestBody()) {
            req.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String trimmed = req.body.trim();
        if (type != null && type.toLowerCase().contains("x-www-form-urlencoded")) {
            parsePairs(req.body, req.form);
        } else if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            try {
                req.json = JsonParser.parseString(trimmed);
            } catch (Exception e) {
                throw new ApiError(400, "Bad JSON body");
            }
        }
        return req;
    }

    private static void parsePairs(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, Object result) throws IOException {
        byte[] bytes;
        if (result == null) {
            bytes = new byte[0];
        } else if (result instanceof Text) {
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            bytes = ((Text) result).text.getBytes(StandardCharsets.UTF_8);
        } else {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            String json = result instanceof JsonElement ? result.toString() : Store.gson.toJson(result);
            bytes = json.getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }
}
