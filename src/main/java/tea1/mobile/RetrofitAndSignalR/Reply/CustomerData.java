package tea1.mobile.RetrofitAndSignalR.Reply;

/**
 * The client's personal data, read and sent back whole; no member is read.
 */
public class CustomerData {
}
