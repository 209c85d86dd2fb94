/*
 * Compares an old and a new market-by-order snapshot on the IntentService worker thread, marks the
 * changed ask and bid rows of the old snapshot, and broadcasts it under ACTION_MARKETBYORDER.
 * onHandleIntent only unpacks the two serializable extras. handleAction reads
 * MarketByOrdersFragment.stopRefreshing to decide whether to compare at all. It sends the
 * broadcast whenever no exception is thrown; a null snapshot or an unparsable price lands in the
 * catch block, and then nothing is sent.
 */
package tea1.mobile.TeaUtil.PushUtils;

import static tea1.mobile.TeaUtil.PushUtils.Configs.ACTION_MARKETBYORDER;
import static tea1.mobile.TeaUtil.PushUtils.Configs.DATA;
import static tea1.mobile.TeaUtil.PushUtils.Configs.EXTRA_NEW;
import static tea1.mobile.TeaUtil.PushUtils.Configs.EXTRA_ORIGINAL;
import static tea1.mobile.TeaUtil.PushUtils.Configs.MODIFIED_FLAG;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import tea1.mobile.RetrofitAndSignalR.Reply.AskBidOrderInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketByOrdersResponse;
import tea1.mobile.view.fragments.market_fragments.MarketByOrdersFragment;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class MarketByOrderService extends IntentService {

    public MarketByOrderService() {
        super("MarketByOrderService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            MarketByOrdersResponse originalResponse = (MarketByOrdersResponse) intent.getSerializableExtra(EXTRA_ORIGINAL);
            MarketByOrdersResponse newResponse = (MarketByOrdersResponse) intent.getSerializableExtra(EXTRA_NEW);

            handleAction(newResponse, originalResponse);
        }
    }

    /**
     * Rows are paired by index. The loop runs over the original list, so original rows beyond the
     * new list's length are skipped and extra new rows are ignored. Rows that compare equal keep
     * whatever flags they already carry.
     */
    private void handleAction(MarketByOrdersResponse newResponse, MarketByOrdersResponse originalResponse) {
        try {
            boolean modifiedResponses = false;
            // While the fragment has stopRefreshing set, nothing is compared and the broadcast
            // still goes out with the modified flag false.
            if (!MarketByOrdersFragment.stopRefreshing) {
                Log.d("MarketByOrder", "refreshing");
                for (int i = 0; i < originalResponse.getAsk().size(); i++) {
                    if (i < newResponse.getAsk().size() && !originalResponse.getAsk().get(i).equals(newResponse.getAsk().get(i))) {
                        // The quantity flag is 1 when the quantity fell and -1 when it rose:
                        // original 500 against new 300 gives 1. Equal quantities leave the earlier
                        // flag as it was.
                        if (originalResponse.getAsk().get(i).getQt() > newResponse.getAsk().get(i).getQt()) {
                            (originalResponse.getAsk().get(i)).setQuantityFlag(1);
                        } else if (originalResponse.getAsk().get(i).getQt() < newResponse.getAsk().get(i).getQt()) {
                            (originalResponse.getAsk().get(i)).setQuantityFlag(-1);
                        }
                        // Prices are strings parsed as doubles, so "10.5" against "10.7" sets the
                        // price flag to -1. A non-numeric price throws into the catch block, but
                        // flags already set on earlier rows stay on the original object.
                        double valueOriginal = Double.parseDouble(originalResponse.getAsk().get(i).getPr());
                        double valueNew = Double.parseDouble(newResponse.getAsk().get(i).getPr());
                        if (valueOriginal > valueNew) {
                            (originalResponse.getAsk().get(i)).setPriceFlag(1);
                        } else if (valueOriginal < valueNew) {
                            (originalResponse.getAsk().get(i)).setPriceFlag(-1);
                        }
                        // This is set for any unequal row, even when only fields other than
                        // quantity and price differ.
                        modifiedResponses = true;
                    }
                }
                for (int i = 0; i < originalResponse.getBid().size(); i++) {
                    if (i < newResponse.getBid().size() && !originalResponse.getBid().get(i).equals(newResponse.getBid().get(i))) {
                        if (originalResponse.getBid().get(i).getQt() > newResponse.getBid().get(i).getQt()) {
                            (originalResponse.getBid().get(i)).setQuantityFlag(1);
                        } else if (originalResponse.getBid().get(i).getQt() < newResponse.getBid().get(i).getQt()) {
                            (originalResponse.getBid().get(i)).setQuantityFlag(-1);
                        }
                        double valueOriginal = Double.parseDouble(originalResponse.getBid().get(i).getPr());
                        double valueNew = Double.parseDouble(newResponse.getBid().get(i).getPr());
                        if (valueOriginal > valueNew) {
                            (originalResponse.getBid().get(i)).setPriceFlag(1);
                        } else if (valueOriginal < valueNew) {
                            (originalResponse.getBid().get(i)).setPriceFlag(-1);
                        }
                        modifiedResponses = true;
                    }
                }
            }
            Intent intent = new Intent();
            intent.setAction(ACTION_MARKETBYORDER);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(MODIFIED_FLAG, modifiedResponses);
            // Receivers get the original snapshot carrying the new flags, not the new snapshot.
            intent.putExtra(DATA, originalResponse);

            sendBroadcast(intent);
        } catch (Exception ex) {
            // A null extra also ends up here. getMessage can be null for a NullPointerException,
            // so it is passed through String.valueOf before logging.
            Log.e("", String.valueOf(ex.getMessage()), ex);
        }
    }

}
