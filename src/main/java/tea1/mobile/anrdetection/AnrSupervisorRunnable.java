package tea1.mobile.anrdetection;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * The watchdog loop AnrSupervisor runs on its worker thread. Every few seconds it posts an
 * AnrSupervisorCallback to the main thread and waits for it; when the main thread has not run it
 * within the timeout, the main thread's stack is logged as an ANR. The loop ends after stop();
 * unstopp() withdraws a stop that the loop has not acted on yet.
 */
class AnrSupervisorRunnable implements Runnable {

    private static final String TAG = "AnrSupervisor";
    private static final long TIMEOUT_MS = 5000;
    private static final long INTERVAL_MS = 5000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts true: a new runnable counts as stopped until run() begins, and finally sets it back
     * on every exit.
     */
    private boolean mStopped = true;
    private boolean mStopCalled;

    @Override
    public void run() {
        synchronized (this) {
            mStopped = false;
        }
        try {
            while (!isStopCalled()) {
                AnrSupervisorCallback callback = new AnrSupervisorCallback();
                // Posted while this thread holds the callback's monitor; wait(TIMEOUT_MS) releases
                // it and returns after at most 5 s or on notify.
                synchronized (callback) {
                    mHandler.post(callback);
                    callback.wait(TIMEOUT_MS);
                    // Still not called after the wait means the main thread did not reach the post
                    // within 5 s.
                    if (!callback.isCalled()) {
                        Throwable stack = new Throwable("Main thread blocked for " + TIMEOUT_MS + " ms");
                        // The Throwable only carries the main thread's stack for the log; it is
                        // never thrown.
                        stack.setStackTrace(Looper.getMainLooper().getThread().getStackTrace());
                        Log.e(TAG, "ANR detected", stack);
                        // Waits for the main thread to come back before watching again.
                        callback.wait();
                    }
                }
                // The next check starts 5 s after the last one ended, so checks run about every 5
                // to 10 s.
                Thread.sleep(INTERVAL_MS);
            }
        } catch (InterruptedException e) {
            // An interrupt ends the loop just as stop() does.
            Log.d(TAG, "interrupted", e);
        } finally {
            // Clearing mStopCalled here lets a later run() watch again without calling unstopp().
            synchronized (this) {
                mStopped = true;
                mStopCalled = false;
            }
        }
    }

    synchronized void stop() {
        mStopCalled = true;
    }

    synchronized void unstopp() {
        mStopCalled = false;
    }

    synchronized boolean isStopped() {
        return mStopped;
    }

    private synchronized boolean isStopCalled() {
        return mStopCalled;
    }
}
