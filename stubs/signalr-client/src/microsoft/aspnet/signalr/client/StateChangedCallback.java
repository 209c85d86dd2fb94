// Stand-in for the old SignalR Java client (microsoft.aspnet.signalr.client): told when a connection's state changes.
package microsoft.aspnet.signalr.client;

public interface StateChangedCallback {
    void stateChanged(ConnectionState oldState, ConnectionState newState);
}
