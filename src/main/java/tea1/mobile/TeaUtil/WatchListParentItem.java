/*
 * Wraps a WatchListResult as a parent row for the expandable RecyclerView library. The constructor
 * builds exactly one child holding a copy of four values from the result. The library reads
 * children through getChildObjectList.
 */
package tea1.mobile.TeaUtil;

import com.bignerdranch.expandablerecyclerview.Model.ParentObject;

import java.util.ArrayList;
import java.util.List;

import tea1.mobile.Result.WatchListResult;

public class WatchListParentItem implements ParentObject {

    WatchListResult watchListResult;
    /**
     * The list itself is returned to callers, so changes they make show up here.
     */
    List<Object> list = new ArrayList<>();



    /**
     * The child copies values at construction, so a later setWatchListResult does not update it. A
     * null result throws on the first getter call.
     */
    public WatchListParentItem(WatchListResult watchListResult) {
        WatchListChildItem watchListChildItem = new WatchListChildItem();
        watchListChildItem.setAskvolume(watchListResult.getAskvolume());
        watchListChildItem.setBidvolume(watchListResult.getBidvolume());
        watchListChildItem.setCloseprice(watchListResult.getCloseprice());
        watchListChildItem.setPRICECHANGEFROMCLOSE(watchListResult.getPRICECHANGEFROMCLOSE());
        list.add(watchListChildItem);
        this.watchListResult = watchListResult;
    }



    @Override
    public List<Object> getChildObjectList() {
        return list;
    }

    /**
     * The body is empty, so getChildObjectList keeps returning the list built in the constructor.
     */
    @Override
    public void setChildObjectList(List<Object> list) {
    }

    public WatchListResult getWatchListResult() {
        return watchListResult;
    }

    public void setWatchListResult(WatchListResult watchListResult) {
        this.watchListResult = watchListResult;
    }
}
