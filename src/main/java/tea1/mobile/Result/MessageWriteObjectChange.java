/*
 * Keeps one string state and tells registered java.beans listeners, under the property name
 * "state", when the state first goes from null to non-null. Listeners must be added before
 * setStateChange is called to receive that event.
 */
package tea1.mobile.Result;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class MessageWriteObjectChange {

	/**
	 * Created with this object as the event source, so each event's getSource() returns this
	 * object.
	 */
	private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	private String stateChange = null;

	public String getStateChange() {
		return stateChange;
	}

	public void setStateChange(String stateChange) {
		// The old value is captured before the assignment below, so the event carries null as the
		// old value and the new string as the new value.
		String oldState = this.stateChange;
		// Listeners are notified only on the first transition from no state to a state
		if (oldState == null && stateChange != null) {
			pcs.firePropertyChange("state", oldState, stateChange);
		}
		// The field is updated even when no event fires. Setting it back to null lets the next
		// non-null value fire again: "a", then null, then "b" gives two events, one for "a" and
		// one for "b".
		this.stateChange = stateChange;
	}

	public void addPropertyChangeListener(PropertyChangeListener p) {
		pcs.addPropertyChangeListener(p);
	}

	public void removePropertyChangeListener(PropertyChangeListener p) {
		pcs.removePropertyChangeListener(p);
	}
}
