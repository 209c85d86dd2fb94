/*
 * Takes a pushed top-stocks list, numbers its entries by position and, if the screen for that list
 * type already holds data, swaps the new entries into that screen's static displayedData. It then
 * broadcasts a bare action so the screen redraws. The broadcasts carry no extras, so receivers
 * must read the shared static field that was just updated.
 */
package tea1.mobile.TeaUtil.PushUtils;

import android.app.IntentService;
import android.content.Intent;

import tea1.mobile.RetrofitAndSignalR.Reply.TopStocksInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.TopStocksResponse;
import tea1.mobile.view.fragments.topstocks.MostActiveFragment;
import tea1.mobile.view.fragments.topstocks.TopGainersFragment;
import tea1.mobile.view.fragments.topstocks.TopLosersFragment;

public class TopStocksService extends IntentService {
    public TopStocksService() {
        super("TopStocksService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final TopStocksResponse param = (TopStocksResponse) intent.getSerializableExtra(Configs.EXTRA_NEW);
            // A missing TOP_TYPE extra gives 0, and a type that matches none of the three cases
            // does nothing.
            int type = intent.getIntExtra("TOP_TYPE", 0);

            // Indexes follow list order, so three entries get 0, 1 and 2. A missing payload makes
            // param null, and this line throws with no catch anywhere in this service.
            for (int i = 0; i < param.getInfoList().size(); i++)
                ((TopStocksInfo) param.getInfoList().get(i)).setIndex(i);

            handleAction(param, type);
        }
    }

    private void handleAction(TopStocksResponse response, int type) {
        switch (type) {
            case Configs.TYPE_TOP_GAINERS:
                // A null displayedData means that screen holds no data yet, so the push is dropped
                // without a broadcast.
                if (TopGainersFragment.displayedData != null)
                    handleTopGainers(response);
                break;
            case Configs.TYPE_TOP_LOSERS:
                if (TopLosersFragment.displayedData != null)
                    handleTopLosers(response);
                break;
            case Configs.TYPE_MOST_ACTIVE:
                if (MostActiveFragment.displayedData != null)
                    handleMostActive(response);
                break;
        }
    }

    private void handleTopGainers(TopStocksResponse response) {
        TopGainersFragment.displayedData.setInfoList(response.getInfoList());

        Intent intent = new Intent();
        intent.setAction("tea1.mobile.TeaUtil.action.TOPGAINERS");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }

    private void handleTopLosers(TopStocksResponse response) {
        TopLosersFragment.displayedData.setInfoList(response.getInfoList());

        Intent intent = new Intent();
        intent.setAction("tea1.mobile.TeaUtil.action.TOPLOSERS");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }

    private void handleMostActive(TopStocksResponse response) {
        MostActiveFragment.displayedData.setInfoList(response.getInfoList());

        Intent intent = new Intent();
        intent.setAction("tea1.mobile.TeaUtil.action.MOSTACTIVE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }
}
