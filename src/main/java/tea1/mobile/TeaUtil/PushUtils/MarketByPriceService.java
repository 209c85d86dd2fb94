/*
 * Applies the same row-by-row comparison as the market-by-order service to market-by-price
 * snapshots. onHandleIntent pulls the original and new responses from their extras. handleAction
 * flags changed ask and bid rows on the original and broadcasts it with a modified flag. The pause
 * check reads MarketByOrdersFragment.stopRefreshing, so that one static flag pauses both comparing
 * services.
 */
package tea1.mobile.TeaUtil.PushUtils;

import static tea1.mobile.TeaUtil.PushUtils.Configs.DATA;
import static tea1.mobile.TeaUtil.PushUtils.Configs.EXTRA_NEW;
import static tea1.mobile.TeaUtil.PushUtils.Configs.EXTRA_ORIGINAL;
import static tea1.mobile.TeaUtil.PushUtils.Configs.MODIFIED_FLAG;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import tea1.mobile.RetrofitAndSignalR.Reply.AskBidPriceInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketByPricesResponse;
import tea1.mobile.view.fragments.market_fragments.MarketByOrdersFragment;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class MarketByPriceService extends IntentService {

    public MarketByPriceService() {
        super("MarketByPriceService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            MarketByPricesResponse originalResponse = (MarketByPricesResponse) intent.getSerializableExtra(EXTRA_ORIGINAL);
            MarketByPricesResponse newResponse = (MarketByPricesResponse) intent.getSerializableExtra(EXTRA_NEW);

            handleAction(newResponse, originalResponse);
        }
    }

    /**
     * Rows are matched by position: only indices present in both lists are compared, and equal
     * rows keep their earlier flags.
     */
    private void handleAction(MarketByPricesResponse newResponse, MarketByPricesResponse originalResponse) {
        try {
            boolean modifiedResponses = false;
            if (!MarketByOrdersFragment.stopRefreshing) {
                Log.d("MarketByPricer", "refreshing");
                for (int i = 0; i < originalResponse.getAsk().size(); i++) {
                    // A row counts as changed when equals reports a difference. Only then are its
                    // quantity and price compared to pick the direction.
                    if (i < newResponse.getAsk().size() && !originalResponse.getAsk().get(i).equals(newResponse.getAsk().get(i))) {
                        // For example, original quantity 200 against new 250 sets the quantity
                        // flag to -1, and 250 against 200 sets 1.
                        if (originalResponse.getAsk().get(i).getQt() > newResponse.getAsk().get(i).getQt()) {
                            (originalResponse.getAsk().get(i)).setQuantityFlag(1);
                        } else if (originalResponse.getAsk().get(i).getQt() < newResponse.getAsk().get(i).getQt()) {
                            (originalResponse.getAsk().get(i)).setQuantityFlag(-1);
                        }
                        // A price string that does not parse throws NumberFormatException. The
                        // catch block below then logs it, and no broadcast is sent.
                        double valueOriginal = Double.parseDouble(originalResponse.getAsk().get(i).getPr());
                        double valueNew = Double.parseDouble(newResponse.getAsk().get(i).getPr());
                        if (valueOriginal > valueNew) {
                            (originalResponse.getAsk().get(i)).setPriceFlag(1);
                        } else if (valueOriginal < valueNew) {
                            (originalResponse.getAsk().get(i)).setPriceFlag(-1);
                        }
                        modifiedResponses = true;
                    }
                }
                // Bid rows use the same rules as the ask rows, and any change in either list sets
                // the modified flag.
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
            // This action text is not among the Configs constants, so receivers must register for
            // this exact string.
            intent.setAction("tea1.mobile.TeaUtil.action.MarkerByPrice");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(MODIFIED_FLAG, modifiedResponses);
            // The broadcast carries the original object with its flags updated in place.
            intent.putExtra(DATA, originalResponse);

            sendBroadcast(intent);
        } catch (Exception ex) {
            // getMessage can be null, so it is passed through String.valueOf before logging.
            Log.e("", String.valueOf(ex.getMessage()), ex);
        }

    }

}
