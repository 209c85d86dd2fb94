package tea1.mobile.RetrofitAndSignalR;

import microsoft.aspnet.signalr.client.PlatformComponent;

/**
 * Tells the SignalR client it runs on Android.
 */
public class CustomAndroidPlatformComponent implements PlatformComponent {

    @Override
    public String getOSName() {
        // Fixed lower-case OS name reported to the SignalR client.
        return "android";
    }
}
