/*
 * Records, under its own monitor, that it has run and wakes any waiting thread; isCalled reports
 * whether that happened.
 */
package tea1.mobile.anrdetection;

/** Callback for notification from the main thread. */
class AnrSupervisorCallback implements Runnable
{
    private boolean mCalled;

    public AnrSupervisorCallback()
    {
    }

    @Override
    public synchronized void run()
    {
        mCalled = true;
        notifyAll();
    }

    synchronized boolean isCalled()
    {
        return mCalled;
    }
}
