// Stand-in for the old SignalR Java client (microsoft.aspnet.signalr.client): where a connection writes its log lines.
package microsoft.aspnet.signalr.client;

public interface Logger {
    void log(String message);
}
