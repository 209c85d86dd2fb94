package tea1.mobile.anrdetection;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Watches the main thread and takes action if it becomes unresponsive.
 */
public class AnrSupervisor
{
    /**
     * A single-thread executor keeps every submission of the watchdog runnable on one worker
     * thread, one run at a time.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final AnrSupervisorRunnable mSupervisor = new AnrSupervisorRunnable();

    /**
     * Starts the ANR watchdog.
     */
    public synchronized void start()
    {
        synchronized (mSupervisor)
        {
            // Once the loop has stopped, the runnable is resubmitted; if it is still running,
            // clearing the stop flag lets it keep going without a second copy.
            if (mSupervisor.isStopped())
            {
                mExecutor.execute(mSupervisor);
            } else
            {
                mSupervisor.unstopp();
            }
        }
    }

    /** Stops the ANR watchdog. */
    public synchronized void stop()
    {
        mSupervisor.stop();
    }

}
