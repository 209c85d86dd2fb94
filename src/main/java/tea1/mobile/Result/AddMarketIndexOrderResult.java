/*
 * Holds the message text returned by a request to add a market index order.
 */
package tea1.mobile.Result;

public class AddMarketIndexOrderResult {

	String messageResult;

	public String getMessageResult() {
		return messageResult;
	}

	public void setMessageResult(String messageResult) {
		this.messageResult = messageResult;
	}
}
