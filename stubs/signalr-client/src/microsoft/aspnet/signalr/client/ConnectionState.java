// Stand-in for the old SignalR Java client (microsoft.aspnet.signalr.client): the states a connection goes through.
package microsoft.aspnet.signalr.client;

public enum ConnectionState {
    Connecting,
    Connected,
    Reconnecting,
    Disconnected
}
