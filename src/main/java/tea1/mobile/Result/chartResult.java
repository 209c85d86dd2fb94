package tea1.mobile.Result;

/**
 * One named value, drawn as a pie slice.
 */
public class chartResult {

	private String name;
	/**
	 * No setter or constructor in this class assigns either field.
	 */
	private float value;

	public String getName() {
		return name;
	}

	public float getValue() {
		return value;
	}
}
