/*
 * Holds a list of WatchListResult items behind a getter and setter; the holder is Serializable,
 * and the list stays null until it is set.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import java.io.Serializable;
import java.util.List;

import tea1.mobile.Result.WatchListResult;

public class WatchListData implements Serializable {

    List<WatchListResult> watchListResults;

    public List<WatchListResult> getWatchListResults() {
        return watchListResults;
    }

    public void setWatchListResults(List<WatchListResult> watchListResults) {
        this.watchListResults = watchListResults;
    }
}
