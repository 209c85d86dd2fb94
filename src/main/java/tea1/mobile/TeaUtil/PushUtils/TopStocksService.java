package tea1.mobile.TeaUtil.PushUtils;

import android.app.IntentService;
import android.content.Intent;

import tea1.mobile.RetrofitAndSignalR.Reply.TopStocksInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.TopStocksResponse;
import tea1.mobile.view.fragments.topstocks.MostActiveFragment;
import tea1.mobile.view.fragments.topstocks.TopGainersFragment;
import tea1.mobile.view.fragments.topstocks.TopLosersFragment;

/**
 * It writes the new list into the matching fragment's static displayedData, then sends a broadcast
 * with no extras, so receivers must read that static field.
 */
public class TopStocksService extends IntentService {
    public TopStocksService() {
        super("TopStocksService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final TopStocksResponse param = (TopStocksResponse) intent.getSerializableExtra("extra_new_tag");
            int type = intent.getIntExtra("TOP_TYPE", 0);

            // Each row's index is set to its position in the pushed list, starting at 0. A missing
            // extra makes param null and throws here.
            for (int i = 0; i < param.getInfoList().size(); i++)
                ((TopStocksInfo) param.getInfoList().get(i)).setIndex(i);

            handleAction(param, type);
        }
    }

    // type: 1 = top gainers, 2 = top losers, 3 = most active
    private void handleAction(TopStocksResponse param1, int type) {
        // An unknown type, including the default 0, does nothing. A fragment whose displayedData
        // is null is skipped and gets no broadcast.
        switch (type) {
            case 1:
                if (TopGainersFragment.displayedData != null)
                    handleTopGainers(param1);
                break;
            case 2:
                if (TopLosersFragment.displayedData != null)
                    handleTopLosers(param1);
                break;
            case 3:
                if (MostActiveFragment.displayedData != null)
                    handleMostActive(param1);
                break;
        }
    }

    private void handleTopGainers(TopStocksResponse param1) {
        // This replaces the list reference on the shared object rather than copying it, and the
        // write happens on the service's worker thread.
        TopGainersFragment.displayedData.setInfoList(param1.getInfoList());

        Intent intent = new Intent();
        intent.setAction("tea1.mobile.TeaUtil.action.TOPGAINERS");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }

    private void handleTopLosers(TopStocksResponse param1) {
        TopLosersFragment.displayedData.setInfoList(param1.getInfoList());

        Intent intent = new Intent();
        intent.setAction("tea1.mobile.TeaUtil.action.TOPLOSERS");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }

    private void handleMostActive(TopStocksResponse param1) {
        MostActiveFragment.displayedData.setInfoList(param1.getInfoList());

        Intent intent = new Intent();
        intent.setAction("tea1.mobile.TeaUtil.action.MOSTACTIVE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }
}
