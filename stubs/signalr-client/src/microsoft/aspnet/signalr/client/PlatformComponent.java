// Stand-in for the old SignalR Java client (microsoft.aspnet.signalr.client): what the host platform tells the client.
package microsoft.aspnet.signalr.client;

public interface PlatformComponent {
    /**
     * Name of the operating system, sent in the User-Agent of the hub requests.
     */
    String getOSName();
}
