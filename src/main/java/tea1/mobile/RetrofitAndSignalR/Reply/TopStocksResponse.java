/*
 * Wraps a list of TopStocksInfo rows and can hand out a list of copies of them.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopStocksResponse implements Serializable {

    List<TopStocksInfo> infoList;

    public List<TopStocksInfo> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<TopStocksInfo> infoList) {
        this.infoList = infoList;
    }

    /**
     * Builds a new ArrayList of per-row copies in the same order, so edits to the returned rows
     * leave the stored ones untouched; throws NullPointerException if infoList was never set.
     */
    public List<TopStocksInfo> copyInfoList ()
    {
        List <TopStocksInfo> list= new ArrayList<TopStocksInfo>();
        for (TopStocksInfo i:this.infoList)
        {
            list.add(i.copy());


        }
        return  list;
    }
}
