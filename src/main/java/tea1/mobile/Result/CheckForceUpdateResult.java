/*
 * Holds a force-update flag, which starts as false after the no-argument constructor.
 */
package tea1.mobile.Result;

public class CheckForceUpdateResult {
	boolean isForceUpdate;

	public CheckForceUpdateResult() {
	}
}
