// Stand-in for the old SignalR Java client (microsoft.aspnet.signalr.client): told of every message a connection receives.
package microsoft.aspnet.signalr.client;

import com.google.gson.JsonElement;

public interface MessageReceivedHandler {
    void onMessageReceived(JsonElement message);
}
