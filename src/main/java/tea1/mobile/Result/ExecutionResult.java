package tea1.mobile.Result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One execution of an order. Time starts with the date, "dd-MM-yyyy", followed by a space.
 */
public class ExecutionResult {

	@Expose
	@SerializedName("Time")
	private String time;
	@Expose
	@SerializedName("Price")
	private double price;
	@Expose
	@SerializedName("Quantity")
	private long quantity;
	@Expose
	@SerializedName("ExecValue")
	private double execValue;

	/**
	 * The date is the text before the first space; parse that part with "dd-MM-yyyy".
	 */
	public String getTime() {
		return time;
	}

	public double getPrice() {
		return price;
	}

	public long getQuantity() {
		return quantity;
	}

	public double getExecValue() {
		return execValue;
	}
}
