/*
 * Merges a pushed batch of watch-list rows into the shared static User.watchListResults, matching
 * rows on getStockisin: deleted rows are removed, known ones are updated in place and new ones are
 * appended. Each pushed row is also handed to the quotes screen when it shows that instrument, and
 * to an open order dialog whose count is positive. After the batch, the Messages.positionPricing
 * state counter goes up by one and a bare WATCHLIST broadcast tells receivers to reread the shared
 * list.
 */
package tea1.mobile.TeaUtil.PushUtils;

import android.app.IntentService;
import android.content.Intent;

import java.util.List;

import tea1.mobile.MessagUtil.Messages;
import tea1.mobile.Result.WatchListResult;
import tea1.mobile.RetrofitAndSignalR.Reply.WatchListData;
import tea1.mobile.view.QuotesFragment;
import tea1.mobile.view.User;
import tea1.mobile.view.component.AddUpdateOrderDialog;

public class WatchListService extends IntentService {

    public WatchListService() {
        super("WatchListService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {

            // getExtras() is null when no extras were sent, and a missing payload makes pushed
            // null. Either way this throws and nothing is broadcast.
            final WatchListData pushed = (WatchListData) intent.getExtras().get(Configs.EXTRA_NEW);
            List<WatchListResult> tempList=pushed.getWatchListResults();
            for(int i=0;i<tempList.size();i++){
                boolean quoteFound=false;
                // The first stored row with the same instrument wins and the loop breaks, so
                // remove(j) never disturbs the index. A deleted row with no match leaves
                // quoteFound false and is appended.
                for(int j=0;j<User.watchListResults.size();j++){
                    if(tempList.get(i).getStockisin().equals(User.watchListResults.get(j).getStockisin())){
                        if(tempList.get(i).isDeleted()) {
                            User.watchListResults.remove(j);
                        }
                        else{
                            tempList.get(i).setItemChanged(true);
                            User.watchListResults.get(j).copy(tempList.get(i));
                        }
                        quoteFound=true;
                        break;
                    }
                }
                if(!quoteFound) {
                    User.watchListResults.add(tempList.get(i));
                }
                if(QuotesFragment.currentInstance!=null) {
                    // This runs for deleted rows too, and it throws if watchListItem is null while
                    // currentInstance is set.
                    String currInstrument=QuotesFragment.watchListItem.getStockisin();
                    if(currInstrument.equals(tempList.get(i).getStockisin()))
                        QuotesFragment.gotPush(tempList.get(i));
                }
                if(AddUpdateOrderDialog.currentInstance!=null){
                    if(AddUpdateOrderDialog.count>0)
                        AddUpdateOrderDialog.gotPush(tempList.get(i));
                }
            }
            // The counter rises once per batch, even when the batch is empty.
            Messages.positionPricing.setStateChange(Messages.positionPricing.getStateChange() + 1);
            Intent intent1 = new Intent();
            intent1.setAction("tea1.mobile.TeaUtil.action.WATCHLIST");
            intent1.addCategory(Intent.CATEGORY_DEFAULT);
            sendBroadcast(intent1);
        }
    }
}
