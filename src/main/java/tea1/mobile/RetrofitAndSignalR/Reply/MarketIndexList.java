/*
 * Wraps a list of market index entries; the list stays null until set.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import java.util.List;

public class MarketIndexList {
    List<MarketIndexResponse> list;

    public List<MarketIndexResponse> getList() {
        return list;
    }

    public void setList(List<MarketIndexResponse> list) {
        this.list = list;
    }
}
