// Stand-in for the old SignalR Java client (microsoft.aspnet.signalr.client): a logger that drops every line.
package microsoft.aspnet.signalr.client;

public class NullLogger implements Logger {

    @Override
    public void log(String message) {
    }
}
