/*
 * Checks whether individual and institution buy, sell, net and total figures changed between two
 * snapshots and broadcasts the new snapshot under ACTION_MARKETIndividual. onHandleIntent takes
 * the original and new snapshots from their extras and passes them to handleAction. handleAction
 * skips all work when either is null.
 */
package tea1.mobile.TeaUtil.PushUtils;

import android.app.IntentService;
import android.content.Intent;

import tea1.mobile.RetrofitAndSignalR.Reply.IndividualInstResponse;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class MarketIndividualService extends IntentService {
    public static final String ACTION_MARKETIndividual = "tea1.mobile.TeaUtil.action" + ".ACTION_MARKETIndividual";

    public static final String EXTRA_NEW = "extra_new_tag";
    public static final String EXTRA_ORIGINAL = "extra_original_tag";
    public static final String MODIFIED_FLAG = "modified_flag";
    public static final String DATA = "data";

    public MarketIndividualService() {
        super("MarketIndividualService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            IndividualInstResponse originalResponse = (IndividualInstResponse) intent.getSerializableExtra(EXTRA_ORIGINAL);
            IndividualInstResponse newResponse = (IndividualInstResponse) intent.getSerializableExtra(EXTRA_NEW);

            handleAction(newResponse, originalResponse);

        }
    }

    private void handleAction(IndividualInstResponse newResponse, IndividualInstResponse originalResponse) {
        // With a null snapshot nothing is broadcast, so receivers see no update for that push.
        if (newResponse != null && originalResponse != null) {
            // Each group pairs a value with its percentage. Later groups run only while no
            // difference has been found.
            boolean modifiedResponses = (originalResponse.getIndividualBuy() != newResponse.getIndividualBuy() || originalResponse.getIndividualBuyPerc() != newResponse.getIndividualBuyPerc());
            if (!modifiedResponses) {
                modifiedResponses = (originalResponse.getIndividualSell() != newResponse.getIndividualSell() || originalResponse.getIndividualSellPerc() != newResponse.getIndividualSellPerc());
            }
            if (!modifiedResponses) {
                modifiedResponses = (originalResponse.getIndividualNet() != newResponse.getIndividualNet() || originalResponse.getIndividualNetPerc() != newResponse.getIndividualNetPerc());
            }
            if (!modifiedResponses) {
                modifiedResponses = (originalResponse.getInstitutionBuy() != newResponse.getInstitutionBuy() || originalResponse.getInstitutionBuyPerc() != newResponse.getInstitutionBuyPerc());
            }
            if (!modifiedResponses) {
                modifiedResponses = (originalResponse.getInstitutionSell() != newResponse.getInstitutionSell() || originalResponse.getInstitutionSellPerc() != newResponse.getInstitutionSellPerc());
            }
            if (!modifiedResponses) {
                modifiedResponses = (originalResponse.getInstitutionNet() != newResponse.getInstitutionNet() || originalResponse.getInstitutionNetPerc() != newResponse.getInstitutionNetPerc());
            }
            if (!modifiedResponses) {
                // For example, equal figures everywhere except a changed individual total still
                // yields true here.
                modifiedResponses = !(originalResponse.getInstitutionTotal() == newResponse.getInstitutionTotal() && originalResponse.getIndividualTotal() == newResponse.getIndividualTotal());
            }
            Intent intent = new Intent();
            intent.setAction(ACTION_MARKETIndividual);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(MODIFIED_FLAG, modifiedResponses);
            // The new snapshot is sent whether or not it changed. The flag lets receivers decide
            // whether to redraw.
            intent.putExtra(DATA, newResponse);

            sendBroadcast(intent);
        }

    }

}
