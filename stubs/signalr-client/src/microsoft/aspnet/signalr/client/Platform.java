// Stand-in for the old SignalR Java client (microsoft.aspnet.signalr.client): holds the loaded platform component.
package microsoft.aspnet.signalr.client;

public class Platform {

    private static PlatformComponent component;

    public static void loadPlatformComponent(PlatformComponent platformComponent) {
        component = platformComponent;
    }

    public static String getUserAgent() {
        String os = component != null ? component.getOSName() : System.getProperty("os.name");
        return "SignalR (lang=Java; os=" + os + ")";
    }
}
