package tea1.mobile.Result;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * An observable int state with an id telling listeners which channel changed. Every change of
 * the state fires a property change whose source is this object and whose new value is the new
 * Integer state; setting the same state again fires nothing.
 */
public class ObjectChange {

	/**
	 * Listeners receive this object as the event source and use getId to tell channels apart.
	 */
	private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	private String id;
	private int stateChange = 0;

	public ObjectChange(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public int getStateChange() {
		return stateChange;
	}

	public void setStateChange(int stateChange) {
		int oldState = this.stateChange;
		this.stateChange = stateChange;
		// PropertyChangeSupport skips equal old and new values. A pulse must therefore return to 0
		// before the same value fires again.
		pcs.firePropertyChange("state", oldState, stateChange);
	}

	public void addPropertyChangeListener(PropertyChangeListener p) {
		pcs.addPropertyChangeListener(p);
	}

	public void removePropertyChangeListener(PropertyChangeListener p) {
		pcs.removePropertyChangeListener(p);
	}
}
