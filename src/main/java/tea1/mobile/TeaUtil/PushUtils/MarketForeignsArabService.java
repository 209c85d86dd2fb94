/*
 * Decides whether the Egyptian, Arab and foreign buy, sell, net and total figures differ between
 * two snapshots, then broadcasts the new snapshot with that result. onHandleIntent reads both
 * snapshots from serializable extras and calls handleAction. handleAction runs a chain of
 * comparisons that stops at the first group found to differ. A NullPointerException from a missing
 * snapshot is swallowed, so no broadcast is sent in that case.
 */
package tea1.mobile.TeaUtil.PushUtils;

import android.app.IntentService;
import android.content.Intent;

import tea1.mobile.RetrofitAndSignalR.Reply.ArabsForeignersResponse;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class MarketForeignsArabService extends IntentService {
    /**
     * PushHandler fills the intent using the key constants below. They match the Configs strings,
     * so either set addresses the same extras.
     */
    public static final String ACTION_MARKETForeignArabs = "tea1.mobile.TeaUtil.action" + ".ACTION_MARKETForeignArabs";
    public static final String EXTRA_NEW = "extra_new_tag";
    public static final String EXTRA_ORIGINAL = "extra_original_tag";
    public static final String MODIFIED_FLAG = "modified_flag";
    public static final String DATA = "data";

    public MarketForeignsArabService() {
        super("MarketForeignsArabService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            ArabsForeignersResponse originalResponse = (ArabsForeignersResponse) intent.getSerializableExtra(EXTRA_ORIGINAL);
            ArabsForeignersResponse newResponse = (ArabsForeignersResponse) intent.getSerializableExtra(EXTRA_NEW);
            // The empty catch means a null original or new snapshot produces no broadcast and no
            // log entry.
            try {
                handleAction(newResponse, originalResponse);
            } catch (NullPointerException ex) {

            }
        }
    }

    /**
     * Compares the new response with the original one and broadcasts the new
     * response together with a flag telling whether anything changed.
     */
    private void handleAction(ArabsForeignersResponse newResponse, ArabsForeignersResponse originalResponse) throws NullPointerException {
        // Each step compares a value and its percentage. The step after is evaluated only while
        // modifiedResponses is still false, so the first difference found ends the search.
        boolean modifiedResponses = (originalResponse.getEgyptiansBuy() != newResponse.getEgyptiansBuy() || originalResponse.getEgyptiansBuyPerc() != newResponse.getEgyptiansBuyPerc());
        if (!modifiedResponses) {
            modifiedResponses = (originalResponse.getEgyptiansSell() != newResponse.getEgyptiansSell() || originalResponse.getEgyptiansSellPerc() != newResponse.getEgyptiansSellPerc());
        }
        if (!modifiedResponses) {
            modifiedResponses = (originalResponse.getEgyptiansNet() != newResponse.getEgyptiansNet() || originalResponse.getEgyptiansNetPerc() != newResponse.getEgyptiansNetPerc());
        }
        if (!modifiedResponses) {
            modifiedResponses = (originalResponse.getArabBuy() != newResponse.getArabBuy() || originalResponse.getArabBuyPerc() != newResponse.getArabBuyPerc());
        }
        if (!modifiedResponses) {
            modifiedResponses = (originalResponse.getArabSell() != newResponse.getArabSell() || originalResponse.getArabSellPerc() != newResponse.getArabSellPerc());
        }
        if (!modifiedResponses) {
            modifiedResponses = (originalResponse.getArabNet() != newResponse.getArabNet() || originalResponse.getArabNetPerc() != newResponse.getArabNetPerc());
        }
        if (!modifiedResponses) {
            modifiedResponses = (originalResponse.getForeignersBuy() != newResponse.getForeignersBuy() || originalResponse.getForeignersBuyPerc() != newResponse.getForeignersBuyPerc());
        }
        if (!modifiedResponses) {
            modifiedResponses = (originalResponse.getForeignersSell() != newResponse.getForeignersSell() || originalResponse.getForeignersSellPerc() != newResponse.getForeignersSellPerc());
        }
        if (!modifiedResponses) {
            modifiedResponses = (originalResponse.getForeignersNet() != newResponse.getForeignersNet() || originalResponse.getForeignersNetPerc() != newResponse.getForeignersNetPerc());
        }

        // The three totals are checked last. Any one of them differing marks the snapshot as
        // modified.
        if (!modifiedResponses) {
            modifiedResponses = !(originalResponse.getArabTotal() == newResponse.getArabTotal() && originalResponse.getEgyptiansTotal() == newResponse.getEgyptiansTotal() && originalResponse.getForeignersTotal() == newResponse.getForeignersTotal());
        }

        Intent intent = new Intent();
        intent.setAction(ACTION_MARKETForeignArabs);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(MODIFIED_FLAG, modifiedResponses);
        // Unlike the market-by-order and market-by-price services, this service sends the new
        // snapshot, not the original.
        intent.putExtra(DATA, newResponse);

        sendBroadcast(intent);
    }
}
