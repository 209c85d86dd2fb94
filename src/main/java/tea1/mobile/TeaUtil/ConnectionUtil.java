/*
 * Static checks of connection state: whether Android reports a usable network, whether airplane
 * mode is on, and whether the SignalR hub connection held in SignalRService is Connected. None of
 * them keeps state of its own; each reads the system, or the shared static connection, on every
 * call.
 */
package tea1.mobile.TeaUtil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import microsoft.aspnet.signalr.client.ConnectionState;
import tea1.mobile.RetrofitAndSignalR.SignalRService;

public class ConnectionUtil {

    /**
     * True when the device reports an active network that is connected or connecting.
     */
    public static boolean isHasNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Connecting counts as connected, so a network that is still coming up already returns
        // true.
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isAirPlaneModeEnabled(Context context) {
        // A missing setting reads as 0, so airplane mode counts as off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * True while the trading hub connection (SignalRService.mHubConnection) is connected.
     */
    public static boolean isSocketConnected() {
        return SignalRService.mHubConnection != null
                && SignalRService.mHubConnection.getState() == ConnectionState.Connected;
    }
}
