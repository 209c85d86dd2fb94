// Stand-in for the broker's server (test code): the SignalR hubs (EtradeHub, PricesHub, ChatHub) over the stand-in's
// own protocol, which stubs/signalr-client speaks:
//   GET  /<base>/signalr/connect?AccessToken=<token>&hubs=<hub,...>  stream of newline-delimited JSON: first
//        {"connectionId":...}, then hub events {"hub":...,"method":...,"args":[...]}; blank lines are heartbeats.
//   POST /<base>/signalr/send?AccessToken=<token>&connectionId=<id>  body {"hub","method","args"} -> {"result":...}.
// subscripe(topic, param) pushes the topic's current data at once; later changes push again (see the on* methods).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class Hubs {

    static final String ETRADE = "etradehub", PRICES = "priceshub", CHAT = "chathub";

    static class Conn {
        final String id = UUID.randomUUID().toString();
        final Store.Session session;
        final List<String> hubs = new ArrayList<>();
        /** "hub/topic" (lower case) -> the parameter it was subscribed with. */
        final Map<String, String> topics = new LinkedHashMap<>();
        final HttpExchange exchange;
        final CountDownLatch closed = new CountDownLatch(1);
        /** Chat: typing state and delivered message ids the client reported. */
        boolean typing;
        final List<String> delivered = new ArrayList<>();

        Conn(Store.Session session, HttpExchange exchange) {
            this.session = session;
            this.exchange = exchange;
        }

        boolean has(String hub, String topic) {
            return topics.containsKey(hub + "/" + topic);
        }

        String param(String hub, String topic) {
            return topics.get(hub + "/" + topic);
        }
    }

    private final Store store;
    final Map<String, Conn> conns = new ConcurrentHashMap<>();
    private final ScheduledExecutorService heartbeat = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "backend-heartbeat");
        t.setDaemon(true);
        return t;
    });

    Hubs(Store store) {
        this.store = store;
        heartbeat.scheduleAtFixedRate(() -> {
            for (Conn c : conns.values()) {
                write(c, "\n");
                // The trading system's status, which the server checks and pushes again and again.
                if (c.hubs.contains(ETRADE)) {
                    push(c, "EtradeHub", "CheckIsConnected", 1);
                }
            }
        }, 5, 5, TimeUnit.SECONDS);
    }

    void stop() {
        heartbeat.shutdownNow();
        for (Conn c : conns.values()) {
            close(c);
        }
    }

    /** Serves one connection's event stream; returns when the stream ends. */
    void connect(HttpExchange ex, Store.Session session, String hubNames) throws IOException {
        Conn c = new Conn(session, ex);
        for (String h : hubNames.split(",")) {
            if (!h.trim().isEmpty()) {
                c.hubs.add(h.trim().toLowerCase());
            }
        }
        ex.getResponseHeaders().set("Content-Type", "application/x-ndjson; charset=utf-8");
        ex.sendResponseHeaders(200, 0);
        JsonObject hello = new JsonObject();
        hello.addProperty("connectionId", c.id);
        conns.put(c.id, c);
        write(c, hello + "\n");
        synchronized (store) {
            if (c.hubs.contains(ETRADE)) {
                push(c, "EtradeHub", "CheckIsConnected", 1);
            }
            if (c.hubs.contains(PRICES)) {
                push(c, "PricesHub", "CheckIsMistConnected", 1);
                JsonArray valid = store.validAlerts(session.user);
                if (valid.size() > 0) {
                    push(c, "PricesHub", "UpdateValidAlerts", valid);
                }
            }
            if (c.hubs.contains(CHAT)) {
                JsonObject thread = new JsonObject();
                thread.addProperty("agentId", store.data.get("chatAgentId").getAsString());
                thread.add("messages", store.data.getAsJsonArray("chatHistory"));
                push(c, "ChatHub", "PushClientHisCurrentThreadMessages", thread);
            }
        }
        try {
            c.closed.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs one invocation; returns its result (JSON null for none). */
    JsonElement invoke(Conn c, String hub, String method, JsonArray args) {
        String h = hub.toLowerCase();
        String m = method.toLowerCase();
        synchronized (store) {
            if (m.equals("subscripe")) {
                String topic = arg(args, 0).toLowerCase();
                String param = args.size() > 1 ? arg(args, 1) : "";
                c.topics.put(h + "/" + topic, param);
                pushTopic(c, h, topic);
                if (topic.equals("customerstocks")) {
                    onAccount(c.session.account, false);
                }
                return null;
            }
            if (m.equals("unsubscripe")) {
                c.topics.remove(h + "/" + arg(args, 0).toLowerCase());
                return null;
            }
            if (h.equals(CHAT)) {
                switch (m) {
                    case "sendmessagetoagent": {
                        final String text = arg(args, 0);
                        String id = chatMessage(text, true).get("messageId").getAsString();
                        JsonObject reply = new JsonObject();
                        reply.addProperty("messageId", id);
                        push(c, "ChatHub", "PushClientThatAgentReceiveHisMessage", reply);
                        // The agent starts typing, and answers a moment later.
                        push(c, "ChatHub", "PushClientThatAgentIsTyping", typing(true));
                        heartbeat.schedule(() -> {
                            synchronized (store) {
                                push(c, "ChatHub", "PushClientThatAgentIsTyping", typing(false));
                                push(c, "ChatHub", "ReceiveMessageFromAgent", chatMessage("We received your message: " + text, false));
                            }
                        }, 2, TimeUnit.SECONDS);
                        return reply;
                    }
                    case "sendtypingstatetoagent":
                        c.typing = args.size() > 0 && args.get(0).getAsBoolean();
                        return null;
                    case "senddeliveredstatustoagent":
                        c.delivered.add(arg(args, 0));
                        return null;
                    default:
                        throw new IllegalArgumentException("unknown chat method " + method);
                }
            }
            throw new IllegalArgumentException("unknown hub method " + hub + "." + method);
        }
    }

    /** A new chat message in the thread's history, from the client or from the agent. */
    private JsonObject chatMessage(String text, boolean fromClient) {
        JsonObject message = new JsonObject();
        message.addProperty("agentId", store.data.get("chatAgentId").getAsString());
        String now = new java.text.SimpleDateFormat("dd-MM-yyyy hh:mm aa", java.util.Locale.US).format(new java.util.Date());
        message.addProperty("date", now);
        message.addProperty("msgDate", now);
        message.addProperty("fromClient", fromClient);
        message.addProperty("isDelivered", fromClient);
        message.addProperty("message", text);
        message.addProperty("messageId", "m-" + (++store.nextChatMessageId));
        message.addProperty("IsBroadcast", false);
        store.data.getAsJsonArray("chatHistory").add(message);
        return message;
    }

    private JsonObject typing(boolean state) {
        JsonObject o = new JsonObject();
        o.addProperty("agentId", store.data.get("chatAgentId").getAsString());
        o.addProperty("state", state);
        return o;
    }

    private static String arg(JsonArray args, int i) {
        return args.size() > i && !args.get(i).isJsonNull() ? args.get(i).getAsString() : "";
    }

    // ---- what each topic pushes ----

    private void pushTopic(Conn c, String hub, String topic) {
        long acc = c.session.account;
        String param = c.param(hub, topic);
        if (hub.equals(PRICES)) {
            switch (topic) {
                case "watchlist":
                    push(c, "PricesHub", "GetStockPricesUpdates", watchRows(c.session));
                    break;
                case "marketbyprice":
                case "marketbyorder":
                case "tradebyprice": {
                    JsonObject s = store.stock(param);
                    if (s != null) {
                        pushDepth(c, topic, s);
                    }
                    break;
                }
                case "marketsummary":
                    push(c, "PricesHub", "UpdateMarketSummary", store.marketSummary());
                    break;
                case "egx":
                    push(c, "PricesHub", "UpdateEgx", store.list("indices"));
                    break;
                case "feaclassification":
                    push(c, "PricesHub", "UpdateFEA", store.data.get("feaClassification"));
                    break;
                case "invinsclassification":
                    push(c, "PricesHub", "UpdateInvIns", store.data.get("invInsClassification"));
                    break;
                case "topgainers":
                    push(c, "PricesHub", "UpdateTopGainers", store.top(1));
                    break;
                case "toplosers":
                    push(c, "PricesHub", "UpdateTopLosers", store.top(2));
                    break;
                case "topbyvalue":
                    push(c, "PricesHub", "UpdateTopByvalue", store.top(3));
                    break;
                case "topgainersquotes":
                case "toplosersquotes":
                case "topbyvaluequotes": {
                    int type = topic.startsWith("topgainers") ? 1 : topic.startsWith("toplosers") ? 2 : 3;
                    JsonObject s = store.stock(c.session.topStock.get(type));
                    if (s != null) {
                        JsonArray rows = new JsonArray();
                        JsonObject row = store.watchRow(s, acc);
                        row.addProperty("fwl", "0");
                        rows.add(row);
                        push(c, "PricesHub", "UpdateTopStocksQuotes", rows);
                    }
                    break;
                }
                case "portfolio": {
                    JsonArray rows = new JsonArray();
                    for (JsonObject p : store.positions(acc)) {
                        rows.add(store.portfolioPush(store.stock(Store.str(p, "ISINCode"))));
                    }
                    push(c, "PricesHub", "UpdateUserPortfolio", rows);
                    break;
                }
                default:
                    break;
            }
        } else if (hub.equals(ETRADE)) {
            switch (topic) {
                case "pendingorders":
                    // Only changes are pushed (onOrder): the app loads the lists itself and appends
                    // them to what a snapshot pushed meanwhile would already hold.
                    break;
                case "cash":
                    push(c, "EtradeHub", "PushCash", store.cashPush(acc));
                    break;
                case "purchasepower":
                    push(c, "EtradeHub", "PushPurchasePower", store.purchasePowerPush(acc));
                    break;
                case "customerstocks": {
                    JsonArray rows = new JsonArray();
                    for (JsonObject p : store.positions(acc)) {
                        rows.add(store.positionRow(p));
                    }
                    push(c, "EtradeHub", "PushStocks", rows);
                    break;
                }
                case "margin": {
                    JsonObject m = store.margin(acc);
                    if (m != null) {
                        push(c, "EtradeHub", "PushMargin", m);
                    }
                    break;
                }
                case "short": {
                    JsonObject s = store.shortDetails(acc);
                    if (s != null) {
                        push(c, "EtradeHub", "PushShort", s);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void pushDepth(Conn c, String topic, JsonObject s) {
        JsonArray one = new JsonArray();
        if (topic.equals("marketbyprice")) {
            one.add(store.marketByPrice(s));
            push(c, "PricesHub", "UpdateUserMarketByPrice", one);
        } else if (topic.equals("marketbyorder")) {
            one.add(store.marketByOrder(s));
            push(c, "PricesHub", "UpdateUserMarketByOrder", one);
        } else {
            one.add(store.tradeByPrice(s));
            push(c, "PricesHub", "UpdateUserTradeByPrice", one);
        }
    }

    JsonArray watchRows(Store.Session session) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : session.user.getAsJsonArray("watchList")) {
            JsonObject s = store.stock(e.getAsString());
            if (s != null) {
                rows.add(store.watchRow(s, session.account));
            }
        }
        return rows;
    }

    // ---- pushes caused by changes (called with the store locked) ----

    /** A stock's price changed. */
    void onPrice(JsonObject s) {
        String isin = Store.str(s, "ISINCode");
        for (Conn c : conns.values()) {
            if (c.has(PRICES, "watchlist") && inWatchList(c.session.user, isin)) {
                JsonArray rows = new JsonArray();
                rows.add(store.watchRow(s, c.session.account));
                push(c, "PricesHub", "GetStockPricesUpdates", rows);
            }
            for (int type = 1; type <= 3; type++) {
                String topic = type == 1 ? "topgainersquotes" : type == 2 ? "toplosersquotes" : "topbyvaluequotes";
                if (c.has(PRICES, topic) && isin.equalsIgnoreCase(c.session.topStock.get(type))) {
                    pushTopic(c, PRICES, topic);
                }
            }
            for (String topic : new String[]{"marketbyprice", "marketbyorder", "tradebyprice"}) {
                if (c.has(PRICES, topic) && isin.equalsIgnoreCase(c.param(PRICES, topic))) {
                    pushDepth(c, topic, s);
                }
            }
            for (String topic : new String[]{"topgainers", "toplosers", "topbyvalue", "marketsummary"}) {
                if (c.has(PRICES, topic)) {
                    pushTopic(c, PRICES, topic);
                }
            }
            if (c.has(PRICES, "portfolio") && store.position(c.session.account, isin, -1) != null) {
                JsonArray rows = new JsonArray();
                rows.add(store.portfolioPush(s));
                push(c, "PricesHub", "UpdateUserPortfolio", rows);
                // The account's figures follow its stocks' new value, a moment later (after the app took the price).
                long acc = c.session.account;
                heartbeat.schedule(() -> {
                    synchronized (store) {
                        onAccount(acc, false);
                    }
                }, 300, TimeUnit.MILLISECONDS);
            }
        }
        onAlerts();
    }

    /** Re-checks every user's alerts; pushes UpdateValidAlerts to those whose alerts changed. */
    void onAlerts() {
        for (JsonElement e : store.list("users")) {
            JsonObject user = e.getAsJsonObject();
            if (store.checkAlerts(user)) {
                alertsChanged(user);
            }
        }
    }

    void alertsChanged(JsonObject user) {
        JsonArray valid = store.validAlerts(user);
        for (Conn c : conns.values()) {
            if (c.session.user == user && c.hubs.contains(PRICES)) {
                push(c, "PricesHub", "UpdateValidAlerts", valid);
            }
        }
    }

    /** An order was added or changed: its row, then the account's cash figures. */
    void onOrder(JsonObject order) {
        long acc = order.get("AccountId").getAsLong();
        JsonArray rows = new JsonArray();
        rows.add(store.pendingOrder(order));
        for (Conn c : conns.values()) {
            if (c.session.account == acc && c.has(ETRADE, "pendingorders")) {
                push(c, "EtradeHub", "GetPendingOrders", rows);
            }
        }
        onAccount(acc, false);
    }

    /**
     * An account's cash (and, when stocks is true, its stocks) changed. Also called after its stocks are pushed: the app
     * sums its net assets (Cash + Stocks) only when these figures come, and the margin figures follow the stocks' value.
     */
    void onAccount(long acc, boolean stocks) {
        for (Conn c : conns.values()) {
            if (c.session.account != acc) {
                continue;
            }
            for (String topic : new String[]{"cash", "purchasepower", "margin", "short"}) {
                if (c.has(ETRADE, topic)) {
                    pushTopic(c, ETRADE, topic);
                }
            }
            if (stocks && c.has(ETRADE, "customerstocks")) {
                pushTopic(c, ETRADE, "customerstocks");
            }
            if (stocks && c.has(PRICES, "portfolio")) {
                pushTopic(c, PRICES, "portfolio");
            }
        }
    }

    /** One position changed (a row with Quantity "0" tells the app it is gone). */
    void onPosition(JsonObject position) {
        long acc = position.get("AccountId").getAsLong();
        JsonArray rows = new JsonArray();
        rows.add(store.positionRow(position));
        for (Conn c : conns.values()) {
            if (c.session.account == acc && c.has(ETRADE, "customerstocks")) {
                push(c, "EtradeHub", "PushStocks", rows);
            }
            if (c.session.account == acc && c.has(PRICES, "portfolio")) {
                pushTopic(c, PRICES, "portfolio");
            }
        }
        onAccount(acc, false);
    }

    /** A stock joined (deleted false) or left (deleted true) a user's watch list. */
    void onWatchList(JsonObject user, JsonObject s, boolean deleted) {
        for (Conn c : conns.values()) {
            if (c.session.user == user && c.has(PRICES, "watchlist")) {
                JsonObject row = store.watchRow(s, c.session.account);
                row.addProperty("del", deleted);
                JsonArray rows = new JsonArray();
                rows.add(row);
                push(c, "PricesHub", "GetStockPricesUpdates", rows);
            }
        }
    }

    /** Tells the user's EtradeHub connections that they are signed out. */
    void signOut(Store.Session session, String message) {
        for (Conn c : conns.values()) {
            if (c.session == session && c.hubs.contains(ETRADE)) {
                push(c, "EtradeHub", "SignOutUser", message, 1);
            }
        }
    }

    private static boolean inWatchList(JsonObject user, String isin) {
        for (JsonElement e : user.getAsJsonArray("watchList")) {
            if (e.getAsString().equalsIgnoreCase(isin)) {
                return true;
            }
        }
        return false;
    }

    // ---- writing ----

    void push(Conn c, String hub, String method, Object... args) {
        JsonObject event = new JsonObject();
        event.addProperty("hub", hub);
        event.addProperty("method", method);
        JsonArray a = new JsonArray();
        for (Object arg : args) {
            a.add(arg instanceof JsonElement ? (JsonElement) arg : Store.gson.toJsonTree(arg));
        }
        event.add("args", a);
        write(c, event + "\n");
    }

    private void write(Conn c, String text) {
        synchronized (c) {
            if (c.closed.getCount() == 0) {
                return;
            }
            try {
                OutputStream out = c.exchange.getResponseBody();
                out.write(text.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close(c);
            }
        }
    }

    void close(Conn c) {
        conns.remove(c.id);
        if (c.closed.getCount() > 0) {
            c.closed.countDown();
            c.exchange.close();
        }
    }

    Conn conn(String id) {
        return id == null ? null : conns.get(id);
    }
}
