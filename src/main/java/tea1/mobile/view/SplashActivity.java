/*
 * Shows the splash screen and decides where the app goes next. In onCreate it applies the theme
 * saved in preferences. If User.OpenActivity is "MAIN", onResume copies the launch intent's extras
 * into static fields of MainActivity and opens it straight away. Otherwise it requests basic info
 * and starts a 1.5 second timer, and LoginActivity opens only after both the reply has arrived and
 * the timer has fired. A failure shows a dialog that cannot be cancelled, and its button repeats
 * the request.
 */
package tea1.mobile.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import tea.mobile.view.publish.R;

import tea1.mobile.Configurations;
import tea1.mobile.RetrofitAndSignalR.Reply.BasicInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.TestMessage;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.TeaUtil.utility;
import tea1.mobile.view.component.AddUpdateICSOrder;
import tea1.mobile.view.component.AddUpdateOrderDialog;

public class SplashActivity extends AppCompatActivity {


    /**
     * These two flags form a join between the timer and the basic-info reply. Each side sets its
     * own flag and then checks the other's, so whichever finishes second is the one that starts
     * LoginActivity.
     */
    boolean timeElapsed = false;
    boolean retreived = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseCrashlytics.getInstance()
                .log("E/TAG:Splach Activity");
        //Theme
        final SharedPreferences pref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // A stored value that matches neither light nor Dark leaves the manifest theme in place.
        // setContentView only runs later, in onResume, so the theme is set before the layout is
        // inflated.
        int theme = pref.getInt(getString(R.string.savedTheme), Configurations.defaultTheme);
        if (theme == SettingsFragment.AppTheme.light.value) {
            setTheme(R.style.FullscreenLightTheme);
            getApplication().setTheme(R.style.AppThemeLight);
        } else if (theme == SettingsFragment.AppTheme.Dark.value) {
            setTheme(R.style.FullscreenDarkTheme);
            getApplication().setTheme(R.style.AppThemeDark);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        if(User.OpenActivity=="MAIN") {
            Intent intents = new Intent(getBaseContext(), MainActivity.class);
            // getInt returns 0 for a missing key, so only a positive value replaces
            // MainActivity.currentFragment.
            if (getIntent().getExtras() != null && getIntent().getExtras().getInt("CurrentFragment") > 0) {
                MainActivity.currentFragment = getIntent().getExtras().getInt("CurrentFragment");
            }

            if (getIntent().getExtras() != null && getIntent().getExtras().getString("NotificationDetails") != null) {
                MainActivity.notificationDetail = getIntent().getExtras().getString("NotificationDetails");
            }
            if (getIntent().getExtras() != null && getIntent().getExtras().getString("NotificationObjectID") != null) {
                MainActivity.notificationObjectId = getIntent().getExtras().getString("NotificationObjectID");
            }
            if (getIntent().getExtras() != null) {
                // getBoolean defaults to false, so any extras bundle without "Maximized" resets
                // isMaximized to false.
                MainActivity.isMaximized = getIntent().getExtras().getBoolean("Maximized");
            }
            // Initialize counter of menu before create
            AddUpdateOrderDialog.count = 0;
            AddUpdateICSOrder.count = 0;
            QuotesFragment.count = 0;
            startActivity(intents);
            finish();
        }
        if(User.OpenActivity!="MAIN") {
            // The Retro object is built with the application context before loadBasciInfo makes
            // its request through Retro's static call.
            new Retro(getApplicationContext());
            setContentView(R.layout.activity_splash);

            // Both flags are reset on every resume, so the join starts over each time the splash
            // is shown.
            retreived=false;
            timeElapsed=false;
            loadBasciInfo();
            // Example: a reply at 400 ms only sets retreived, and the timer at 1500 ms opens
            // login. A reply at 2300 ms finds timeElapsed already true and opens login itself.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    timeElapsed =true;

                    // A timer left from an earlier resume finds the splash already finishing.
                    if (retreived && !isFinishing()) {
                        // This path calls finish, like the success path in
                        // loadBasciInfo.
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }, 1500);
        }
    }

    /**
     * Shows the returned message, or the error text, in the same retry dialog. A null result shows
     * the literal text "result". The dialog's button calls loadBasciInfo, not this method.
     */
    void testMessage() {
        try {
            Retro.callRetrofitTestMessage(new NetworkResponse<TestMessage>() {
                @Override
                public void onSuccess(TestMessage result) {
                    String msg = (result != null ? result.getMessage() : "result");
                    showAlertDialog(msg);
                }

                @Override
                public void onFailure(String errString) {
                    if (!SplashActivity.this.isFinishing()) {
                        Log.d("APIFailure", errString);
                        showAlertDialog(errString);
                    }
                }
            });
        } catch (Exception e) {
            showAlertDialog(e.getMessage());
        }
    }
    void loadBasciInfo()
    {   try {
        Retro.callRetrofitBasicInfo(new NetworkResponse<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo result) {
                // The system data is formatted and the hotline is stored on User before retreived
                // is set, so neither path opens login before both are in place.
                utility.formatdate(result.getSystemData());
                User.hotline = result.getHotline();
                retreived = true;
                if(timeElapsed && !isFinishing()) {
                    Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                }
            }

            @Override
            public void onFailure(String errString) {
                if (!SplashActivity.this.isFinishing()) {
                    Log.d("APIFailure", errString);
                    showAlertDialog(errString);
                }
            }
        });


    } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException |
            KeyManagementException | IOException e) {
        // These checked exceptions come from setting up the request. All of them are reported with
        // the single invalidCert message.
        if (!SplashActivity.this.isFinishing()) {
            showAlertDialog(getString(R.string.invalidCert));
        }
    }
    }

    /**
     * The dialog cannot be cancelled, so the user can only leave it through TryAgain. That button
     * always re-runs loadBasciInfo, whichever call produced the message.
     */
    void showAlertDialog(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setMessage(errorMessage);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.TryAgain, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (!isFinishing()) {
                    loadBasciInfo();
                    dialogInterface.dismiss();
                }
            }
        });

        builder.show();
    }
}
