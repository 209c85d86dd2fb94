package tea1.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import android.widget.EditText;

import backend.BrokerServer;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import tea.mobile.view.publish.R;
import tea1.mobile.RetrofitAndSignalR.SignalRService;
import tea1.mobile.view.LoginActivity;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.SplashActivity;
import tea1.mobile.view.User;

/**
 * The host's part, as Android and the platform would do it: the broker stand-in running, FirebaseApp started from the
 * app's own strings (FirebaseInitProvider's job), Retrofit's callbacks on the main thread (as on a device), activities
 * started from the intents the app sends, services created and run when the app starts or binds them, and PNGs of the
 * screens reached.
 */
public final class AppHost {
    public static final File SCREENS = new File("target/screens");
    private static SignalRService signalR;
    private static boolean signalRBound;
    private static ActivityController<MainActivity> mainScreen;

    private AppHost() {
    }

    /** A fresh broker stand-in and platform; call before each test. */
    public static void boot() {
        // each test starts the app as a new process would: no session yet
        User.OpenActivity = null;
        User.watchListLoaded = false;
        tea1.mobile.view.QuotesFragment.count = 0;
        tea1.mobile.view.QuotesFragment.currentInstance = null;
        tea1.mobile.view.WatchListFragment.currentInstance = null;
        MainActivity.currentFragment = R.id.getWatchList;
        MainActivity.prevCurrentFragment = 0;
        // and the last test's process is gone: its hub connections no longer reconnect (with a token now refused)
        SignalRService.isAppClosed = true;
        for (HubConnection hub : new HubConnection[]{SignalRService.mHubConnection, SignalRService.pricesHubConnection, SignalRService.chatHubConnection}) {
            if (hub != null) hub.stop();
        }
        SignalRService.showPushDisConnected = SignalRService.showPricesDisConnected = SignalRService.showChatDisConnected = true;
        // Stop before start, so prices and sign-outs set by the last test do not carry over.
        BrokerServer.stop();
        BrokerServer.start();
        // FirebaseApp keeps its apps for the whole JVM and refuses a second default app, so it is
        // initialized only once across tests.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        }
        // The system creates a bound service and hands its binder to the client (onBind follows in pump()).
        Application app = RuntimeEnvironment.getApplication();
        // One service instance per boot(). Its binder is handed to every bindService for
        // SignalRService, and pump() calls onBind on this same instance.
        signalR = Robolectric.buildService(SignalRService.class).create().get();
        signalRBound = false;
        try {
            // Read by field name; renaming mBinder in SignalRService makes boot() fail with
            // IllegalStateException.
            Field binder = SignalRService.class.getDeclaredField("mBinder");
            binder.setAccessible(true);
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, SignalRService.class), (IBinder) binder.get(signalR));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // On a device Retrofit finds the Dalvik VM and posts callbacks to the main thread.
        String vm = System.getProperty("java.vm.name");
        // Retrofit picks its platform once, when retrofit2.Platform is first initialized, so the
        // class is forced to load while the VM name reads Dalvik. This must run before anything
        // else in the JVM touches Retrofit, because a class initializes only once.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            // The real VM name is restored even if loading fails, so later code does not see
            // Dalvik.
            System.setProperty("java.vm.name", vm);
        }
    }

    /** What the system does between two turns of the main looper: binds and starts the services the app asked for. */
    public static void pump() {
        Application app = RuntimeEnvironment.getApplication();
        // onBind runs once, on the first bound connection; signalRBound blocks later binds until
        // the next boot().
        if (!signalRBound && !shadowOf(app).getBoundServiceConnections().isEmpty()) {
            signalRBound = true;
            signalR.onBind(new Intent(app, SignalRService.class));
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            // Robolectric lists bindService intents here too; Android does not start a service that is only bound.
            if (started.getComponent().getClassName().equals(SignalRService.class.getName())) {
                continue;
            }
            try {
                Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
                // A fresh instance for each start intent, so startId is always 1; flags 0 means a
                // plain start, not a redelivery.
                Robolectric.buildService(type, started).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper until the condition holds, or fails after the timeout. */
    public static void waitUntil(String what, long timeoutMs, BooleanSupplier condition) {
        // The timeout is wall-clock time, but each round also advances the looper's virtual clock
        // by 50 ms. A 10000 ms wait is therefore about 200 rounds and roughly 10 s of virtual
        // time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            pump();
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked before the deadline, so a condition that first holds in the
            // last round still passes.
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                // The real sleep gives background threads, such as calls to BrokerServer, time to
                // answer.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The next activity the app started, of the given class, created and shown as Android would. */
    public static <T extends Activity> ActivityController<T> follow(Class<T> type, long timeoutMs) {
        // A one-element array, because the lambda can only capture effectively final locals.
        Intent[] next = new Intent[1];
        waitUntil("start of " + type.getSimpleName(), timeoutMs, () -> {
            Intent i;
            // Started activities of other classes are taken off the queue and dropped while
            // searching, so a later follow() cannot find them.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The system binds the services that onCreate asked for before the replies of its first calls come back.
        ActivityController<T> created = Robolectric.buildActivity(type, next[0]).create();
        pump();
        return created.start().postCreate(null).resume().visible();
    }

    /** From the launcher to the sign-in screen, as a user opens the app. */
    public static LoginActivity openSignIn() {
        // setup() runs the splash through resume; the LoginActivity it starts is then taken from
        // the queue.
        Robolectric.buildActivity(SplashActivity.class).setup();
        return follow(LoginActivity.class, 15000).get();
    }

    /** Types the user's name and password and presses Sign in, as a user would. */
    public static void typeAndSignIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.etusername)).setText(user);
        ((EditText) login.findViewById(R.id.etpassword)).setText(password);
        login.signIn(login.findViewById(R.id.LoginLinearLayout));
    }

    /** Opens the app and signs in with a user of the stand-in who has no second factor; returns the main screen. */
    public static MainActivity signIn(String user, String password) {
        typeAndSignIn(openSignIn(), user, password);
        // Kept for leaveAndReturn().
        mainScreen = follow(MainActivity.class, 15000);
        return mainScreen.get();
    }

    /** The user leaves the app and comes back to the main screen: it is paused, its state saved, stopped and shown again. */
    public static void leaveAndReturn() {
        // Needs signIn() earlier; the steps follow Android's order when leaving and returning to
        // the app.
        mainScreen.pause().saveInstanceState(new Bundle()).stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the alert dialog shown last, as a user would. */
    public static void pressDialogButton(int which) {
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user answers the app's pending permission request with Allow; Android hands the result to whoever asked, the
     * activity or one of its fragments.
     */
    public static void allowPermissions(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult asked = shadow.peekNextStartedActivityForResult();
        // A request made through an activity-result launcher arrives as a started-for-result
        // intent with this action. Otherwise it was made with requestPermissions.
        if (asked != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(asked.intent.getAction())) {
            // Taken off the queue so the next call does not answer the same request again.
            shadow.getNextStartedActivityForResult();
            String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            shadowOf((Application) activity.getApplicationContext()).grantPermissions(names);
            // PERMISSION_GRANTED is 0, so an all-zero array answers every name with granted; for 3
            // names, {0, 0, 0}.
            int[] results = new int[names.length];
            shadow.receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        } else {
            // Throws NullPointerException if no permission request was made.
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            shadowOf((Application) activity.getApplicationContext()).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }
    }

    /** Writes a PNG of the activity's window and prints its path. */
    public static File screenshot(Activity activity, String name) throws Exception {
        // Pending layout and drawing run first, so the PNG shows the current state.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, as before the first layout, so each side
        // is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        File file = new File(SCREENS, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
        return file;
    }
}
