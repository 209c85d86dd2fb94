// Stand-in for the old SignalR Java client (microsoft.aspnet.signalr.client): told of a connection's errors.
package microsoft.aspnet.signalr.client;

public interface ErrorCallback {
    void onError(Throwable error);
}
