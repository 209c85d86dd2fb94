/*
 * Reacts to connectivity broadcasts by checking whether any network is up with airplane mode off,
 * then publishing the result through the shared Messages state. When the last recorded state is 1,
 * onReceive polls checkConnected on a timer instead of checking once. A passing check posts a
 * banner update to MainActivity's UI thread, may restart SignalR and sets the state to 2. A
 * failing check sets the state to 1, so the next broadcast starts polling.
 */
package tea1.mobile.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import tea.mobile.view.publish.R;

import tea1.mobile.MessagUtil.Messages;
import tea1.mobile.RetrofitAndSignalR.SignalRService;
import tea1.mobile.TeaUtil.ConnectionUtil;

public class NetworkBroadCastReceiver extends BroadcastReceiver {

    Intent i = new Intent();
    @Override
    public void onReceive(final Context context, Intent intent) {
        // State 1 is written only by the disconnected branch of checkConnected, so polling starts
        // only after a failed check has been recorded.
        if (Messages.connectionState==1) {
            // poll every 5 seconds until connected, giving up after six attempts
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                int x = 0;

                @Override
                public void run() {
                    // Because of short-circuit evaluation, checkConnected runs for x from 0 to 4,
                    // which is five checks 5 seconds apart; on the run where x is 5 the task
                    // cancels without checking.
                    if (x == 5 || checkConnected(context))
                        this.cancel();
                    x++;
                }
            }, 0, 5000);
        }
        else
        {
            // Any other state gets one immediate check, and a failure here switches the state to 1
            // for the next broadcast.
            checkConnected(context);
        }
    }

    private boolean checkConnected(final Context context) {
        try {
            if (isConnected(context) && !ConnectionUtil.isAirPlaneModeEnabled(context)) {
                Log.d("NetworkConnection", "Connected");
                // The banner update is posted only when the view is missing or not visible; the
                // runnable tests for null again because it runs later on the UI thread, where the
                // static view may have changed.
                if (MainActivity.connectionTxt == null || MainActivity.connectionTxt.getVisibility() != View.VISIBLE) {
                    ((Activity) MainActivity.globalContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (MainActivity.connectionTxt == null)
                                return;
                            MainActivity.connectionTxt.setText(R.string.Connected);
                            MainActivity.connectionTxt.setBackgroundResource(R.drawable.up_background);
                            MainActivity.connectionTxt.setVisibility(View.GONE);
                        }
                    });
                }
                System.out.println("ConnectedOPenActivity:"+ User.OpenActivity);
                // SignalR is restarted unless OpenActivity is the "LOGIN" string, compared by
                // reference, and no authentication key is set.
                if (User.OpenActivity != "LOGIN" || User.authenticationkey != null)
                   SignalRService.restartSignalR();
                Messages.connectionState = 2;
                // Listeners see 0, then the new state 2, then 0 again, so the notifier is left at
                // 0 after each change.
                Messages.networkStatusChange.setStateChange(0);
                Messages.networkStatusChange.setStateChange(2);
                Messages.networkStatusChange.setStateChange(0);
                return true;
            } else {
                Log.d("NetworkConnection", "Disconnected");

                // This uses the same 0, state, 0 sequence as the connected branch, with
                // connectionState set to 1 before 1 is pushed.
                Messages.networkStatusChange.setStateChange(0);
                Messages.connectionState = 1;
                Messages.networkStatusChange.setStateChange(1);
                System.out.println("Connected state:1");

                Messages.networkStatusChange.setStateChange(0);
                System.out.println("Connected state:0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on disconnection or on any caught exception, which keeps a polling task running.
        return false;
    }


    /**
     * On API 21 and later a network counts if it is connected or still connecting, but on older
     * versions only the CONNECTED state counts; with no networks the result is false.
     */
    public static boolean isConnected(Context Scontext) {
        ConnectivityManager cm = (ConnectivityManager) Scontext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= 21) {
            Network[] networks = cm.getAllNetworks();
            NetworkInfo networkInfo;
            for (Network mNetwork : networks) {
                networkInfo = cm.getNetworkInfo(mNetwork);
                if (networkInfo.isConnectedOrConnecting()) {

                    return true;
                }
            }
        } else {
            NetworkInfo[] netInfoArray = cm.getAllNetworkInfo();
            if (netInfoArray != null) {
                for (NetworkInfo netInfo : netInfoArray) {
                    if (netInfo.getState() == NetworkInfo.State.CONNECTED) {

                        return true;
                    }
                }
            }
        }
        return false;
    }


}
