package tea1.mobile.RetrofitAndSignalR.Reply;

/**
 * One custom menu entry of the main screen; no member is read.
 */
public class MenuItemReply {
}
