package tea1.mobile.MessagUtil;

import java.util.ArrayList;

import tea1.mobile.Result.AddWatchListOrderResult;
import tea1.mobile.Result.NewsResult;
import tea1.mobile.Result.ObjectChange;

/**
 * Values shared between screens, services and receivers.
 */
public class Messages {

    /**
     * Fired by NetworkBroadCastReceiver: 1 when the network is lost, 2 when it is back, each pulse
     * followed by 0.
     */
    public static ObjectChange networkStatusChange = new ObjectChange("network");

    /**
     * Pulsed 1 then 0 when the user gives up waiting on a request.
     */
    public static ObjectChange closeConnection = new ObjectChange("closeConnection");

    /**
     * "positionpricing": pulsed by WatchListService after each watch-list push is merged into
     * User.watchListResults; the position details reprice from that list.
     */
    public static ObjectChange positionPricing = new ObjectChange("positionpricing");

    /**
     * Last known network state: 1 down, 2 up, 0 not known yet.
     */
    public static int connectionState = 0;

    /**
     * Unfiltered list of the news screen, the source its filter reads.
     */
    public static ArrayList<NewsResult> newsList = new ArrayList<>();

    /**
     * Outcome of saving the watch list order.
     */
    public static AddWatchListOrderResult addwatchresultOrder = new AddWatchListOrderResult();
}
