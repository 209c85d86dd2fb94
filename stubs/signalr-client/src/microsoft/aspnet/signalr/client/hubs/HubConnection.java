// Stand-in for the old SignalR Java client (microsoft.aspnet.signalr.client): a connection to the hubs at one URL.
// It speaks the broker stand-in's own simple protocol over HttpsURLConnection (which uses the default SSL socket
// factory and host name verifier the app sets):
//   GET  <url>signalr/connect?<query>&hubs=<hub,...>  a long-lived stream of newline-delimited JSON objects; the first
//        is {"connectionId":...}, each later one is a hub event {"hub":...,"method":...,"args":[...]}; 401 = refused.
//   POST <url>signalr/send?<query>&connectionId=<id>  body {"hub":...,"method":...,"args":[...]}, reply {"result":...}.
// When the stream breaks the connection reconnects a few times, then closes.
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.MessageReceivedHandler;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.StateChangedCallback;
import microsoft.aspnet.signalr.client.transport.NegotiationException;
import microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;

public class HubConnection {

    private static final int RECONNECT_TRIES = 5;
    private static final long RECONNECT_DELAY_MS = 1000;
    private static final Gson gson = new Gson();

    private final String url;
    private final String queryString;
    private final Logger logger;
    private final Map<String, HubProxy> proxies = new LinkedHashMap<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "signalr-send");
        t.setDaemon(true);
        return t;
    });

    private volatile ConnectionState state = ConnectionState.Disconnected;
    private volatile String connectionId;
    private volatile HttpURLConnection stream;
    private volatile boolean stopped;

    /**
     * The connection-slow handler is stored but never run in this stub, unlike the real client,
     * which runs it when keep-alive messages from the server come late.
     */
    private Runnable onConnected, onReconnecting, onReconnected, onClosed, onConnectionSlow;
    private ErrorCallback onError;
    private StateChangedCallback onStateChanged;
    private MessageReceivedHandler onReceived;

    public HubConnection(String url, String queryString, boolean useDefaultUrl, Logger logger) {
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        this.url = useDefaultUrl ? url + "signalr/" : url;
        this.queryString = queryString;
        this.logger = logger;
    }

    public HubProxy createHubProxy(String hubName) {
        // This stub has no state check, so a proxy added while connected only joins at the next
        // open; the real client throws when a proxy is created on a connection that is not
        // Disconnected.
        synchronized (proxies) {
            HubProxy proxy = proxies.get(hubName.toLowerCase());
            if (proxy == null) {
                proxy = new HubProxy(this, hubName);
                proxies.put(hubName.toLowerCase(), proxy);
            }
            return proxy;
        }
    }

    public ConnectionState getState() {
        return state;
    }

    public String getQueryString() {
        return queryString;
    }

    public Logger getLogger() {
        return logger;
    }

    public void connected(Runnable handler) {
        onConnected = handler;
    }

    public void reconnecting(Runnable handler) {
        onReconnecting = handler;
    }

    public void reconnected(Runnable handler) {
        onReconnected = handler;
    }

    public void closed(Runnable handler) {
        onClosed = handler;
    }

    public void connectionSlow(Runnable handler) {
        onConnectionSlow = handler;
    }

    public void error(ErrorCallback handler) {
        onError = handler;
    }

    public void stateChanged(StateChangedCallback handler) {
        onStateChanged = handler;
    }

    public void received(MessageReceivedHandler handler) {
        onReceived = handler;
    }

    /**
     * Opens the event stream; the future completes once the server has accepted the connection, or fails with a
     * NegotiationException.
     */
    public CompletableFuture<Void> start(ServerSentEventsTransport transport) {
        // The transport argument is ignored and a CompletableFuture comes back, unlike the real
        // client, which opens the connection through the given transport and returns a
        // SignalRFuture.
        final CompletableFuture<Void> future = new CompletableFuture<>();
        stopped = false;
        setState(ConnectionState.Connecting);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedReader reader;
                try {
                    reader = open();
                } catch (Exception e) {
                    setState(ConnectionState.Disconnected);
                    fireError(e);
                    future.completeExceptionally(e);
                    return;
                }
                setState(ConnectionState.Connected);
                future.complete(null);
                fire(onConnected);
                readLoop(reader);
            }
        }, "signalr-stream");
        thread.setDaemon(true);
        thread.start();
        return future;
    }

    public void stop() {
        stopped = true;
        HttpURLConnection current = stream;
        if (current != null) {
            current.disconnect();
        }
        if (state != ConnectionState.Disconnected) {
            setState(ConnectionState.Disconnected);
            fire(onClosed);
        }
    }

    CompletableFuture<JsonElement> send(final String hub, final String method, final Object[] args) {
        final CompletableFuture<JsonElement> future = new CompletableFuture<>();
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject body = new JsonObject();
                    body.addProperty("hub", hub);
                    body.addProperty("method", method);
                    body.add("args", gson.toJsonTree(args == null ? new Object[0] : args));
                    HttpURLConnection c = (HttpURLConnection) new URL(url + "send?" + queryString
                            + "&connectionId=" + encode(connectionId)).openConnection();
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    c.setRequestProperty("User-Agent", Platform.getUserAgent());
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    int code = c.getResponseCode();
                    if (code != 200) {
                        throw new IOException("HTTP " + code + " " + c.getResponseMessage() + " ");
                    }
                    JsonElement reply;
                    try (InputStream in = c.getInputStream()) {
                        reply = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    }
                    JsonElement result = reply.isJsonObject() && reply.getAsJsonObject().has("result")
                            ? reply.getAsJsonObject().get("result") : JsonNull.INSTANCE;
                    future.complete(result);
                } catch (Exception e) {
                    logger.log("invoke " + method + " failed: " + e);
                    fireError(e);
                    future.completeExceptionally(e);
                }
            }
        });
        return future;
    }

    private BufferedReader open() throws Exception {
        List<String> names = new ArrayList<>();
        synchronized (proxies) {
            for (HubProxy proxy : proxies.values()) {
                names.add(proxy.getHubName());
            }
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url + "connect?" + queryString
                + "&hubs=" + encode(String.join(",", names))).openConnection();
        c.setRequestProperty("Accept", "application/x-ndjson");
        c.setRequestProperty("User-Agent", Platform.getUserAgent());
        c.setReadTimeout(0);
        int code;
        try {
            code = c.getResponseCode();
        } catch (IOException e) {
            throw new NegotiationException("There was a problem in the negotiation with the server", e);
        }
        if (code != 200) {
            throw new NegotiationException("There was a problem in the negotiation with the server",
                    new IOException("HTTP " + code + " " + c.getResponseMessage() + " "));
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
        String first = reader.readLine();
        if (first == null) {
            throw new NegotiationException("The server closed the connection", new IOException("no connection id"));
        }
        connectionId = JsonParser.parseString(first).getAsJsonObject().get("connectionId").getAsString();
        stream = c;
        return reader;
    }

    private void readLoop(BufferedReader reader) {
        while (true) {
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    JsonElement message = JsonParser.parseString(line);
                    handle(message);
                }
            } catch (Exception e) {
                if (!stopped) {
                    logger.log("stream broke: " + e);
                }
            }
            if (stopped) {
                return;
            }
            reader = reconnect();
            if (reader == null) {
                return;
            }
        }
    }

    private BufferedReader reconnect() {
        setState(ConnectionState.Reconnecting);
        fire(onReconnecting);
        for (int i = 0; i < RECONNECT_TRIES && !stopped; i++) {
            try {
                Thread.sleep(RECONNECT_DELAY_MS);
                BufferedReader reader = open();
                setState(ConnectionState.Connected);
                fire(onReconnected);
                return reader;
            } catch (Exception e) {
                fireError(e);
                if (e instanceof NegotiationException && e.getCause().getMessage().contains(" 401 ")) {
                    break;
                }
            }
        }
        if (state != ConnectionState.Disconnected) {
            setState(ConnectionState.Disconnected);
            fire(onClosed);
        }
        return null;
    }

    private void handle(JsonElement message) {
        try {
            if (onReceived != null) {
                onReceived.onMessageReceived(message);
            }
            if (!message.isJsonObject()) {
                return;
            }
            JsonObject event = message.getAsJsonObject();
            if (!event.has("hub") || !event.has("method")) {
                return;
            }
            HubProxy proxy;
            synchronized (proxies) {
                proxy = proxies.get(event.get("hub").getAsString().toLowerCase());
            }
            if (proxy != null) {
                JsonArray args = event.has("args") && event.get("args").isJsonArray()
                        ? event.getAsJsonArray("args") : new JsonArray();
                proxy.dispatch(event.get("method").getAsString(), args);
            }
        } catch (Exception e) {
            logger.log("handler failed: " + e);
            fireError(e);
        }
    }

    private void setState(ConnectionState newState) {
        ConnectionState old = state;
        state = newState;
        if (old != newState && onStateChanged != null) {
            try {
                onStateChanged.stateChanged(old, newState);
            } catch (Exception e) {
                logger.log("stateChanged failed: " + e);
            }
        }
    }

    private void fire(Runnable callback) {
        if (callback != null) {
            try {
                callback.run();
            } catch (Exception e) {
                logger.log("callback failed: " + e);
            }
        }
    }

    private void fireError(Throwable error) {
        if (onError != null) {
            try {
                onError.onError(error);
            } catch (Exception e) {
                logger.log("error callback failed: " + e);
            }
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
