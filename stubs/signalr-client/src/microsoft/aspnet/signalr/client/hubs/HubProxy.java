// Stand-in for the old SignalR Java client (microsoft.aspnet.signalr.client): one hub on a connection.
// Events from the hub are handed to the handlers registered with on(...), their arguments read with Gson into the
// classes given there; invoke(...) calls a hub method and completes with its result.
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class HubProxy {

    private interface EventHandler {
        void run(JsonArray args);
    }

    private static final Gson gson = new Gson();

    private final HubConnection connection;
    private final String hubName;
    private final Map<String, List<EventHandler>> handlers = new HashMap<>();

    HubProxy(HubConnection connection, String hubName) {
        this.connection = connection;
        this.hubName = hubName;
    }

    /**
     * The class is taken loosely (Class<?>) so that callers can pass e.g. new ArrayList<String>().getClass().
     */
    public <E1> void on(String eventName, final SubscriptionHandler1<E1> handler, final Class<?> parameter1) {
        add(eventName, new EventHandler() {
            @Override
            public void run(JsonArray args) {
                handler.run(HubProxy.<E1>read(args, 0, parameter1));
            }
        });
    }

    public <E1, E2> void on(String eventName, final SubscriptionHandler2<E1, E2> handler, final Class<E1> parameter1, final Class<E2> parameter2) {
        add(eventName, new EventHandler() {
            @Override
            public void run(JsonArray args) {
                handler.run(read(args, 0, parameter1), read(args, 1, parameter2));
            }
        });
    }

    public CompletableFuture<Void> invoke(String method, Object... args) {
        // This stub gives a CompletableFuture and drops the call's result, where the real client
        // returns a SignalRFuture.
        final CompletableFuture<Void> future = new CompletableFuture<>();
        connection.send(hubName, method, args).whenComplete((result, error) -> {
            if (error != null) {
                future.completeExceptionally(error);
            } else {
                future.complete(null);
            }
        });
        return future;
    }

    public <E> CompletableFuture<E> invoke(final Class<E> resultClass, String method, Object... args) {
        final CompletableFuture<E> future = new CompletableFuture<>();
        connection.send(hubName, method, args).whenComplete((result, error) -> {
            if (error != null) {
                future.completeExceptionally(error);
            } else {
                try {
                    future.complete(gson.fromJson(result, resultClass));
                } catch (RuntimeException e) {
                    future.completeExceptionally(e);
                }
            }
        });
        return future;
    }

    String getHubName() {
        return hubName;
    }

    void dispatch(String eventName, JsonArray args) {
        List<EventHandler> list;
        synchronized (handlers) {
            List<EventHandler> found = handlers.get(eventName.toLowerCase());
            if (found == null) {
                return;
            }
            list = new ArrayList<>(found);
        }
        for (EventHandler handler : list) {
            handler.run(args);
        }
    }

    private void add(String eventName, EventHandler handler) {
        synchronized (handlers) {
            String key = eventName.toLowerCase();
            if (!handlers.containsKey(key)) {
                handlers.put(key, new ArrayList<EventHandler>());
            }
            handlers.get(key).add(handler);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T read(JsonArray args, int index, Class<?> type) {
        JsonElement element = args != null && args.size() > index ? args.get(index) : JsonNull.INSTANCE;
        return (T) gson.fromJson(element, type);
    }
}
