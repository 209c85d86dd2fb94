/*
 * Static starters pack a newer and an older snapshot into an Intent and start the service.
 * IntentService then hands each Intent, in arrival order, to onHandleIntent on its worker thread,
 * which picks a handler by action string. The three handlers cover order-book, price-level and
 * trade-price data. Each one walks both snapshots row by row, sets direction flags on the newer
 * rows and broadcasts them with an OUTMSG boolean saying whether any paired row differed. The
 * order-book handler also reads the static MarketByOrdersFragment.stopRefreshing, shared with that
 * fragment, to decide whether to compare at all.
 */
package tea1.mobile.TeaUtil.PushUtils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.Serializable;
import java.util.List;

import tea1.mobile.RetrofitAndSignalR.Reply.AskBidOrderInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.AskBidPriceInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketByOrdersResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketByPricesResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketDepth;
import tea1.mobile.view.fragments.market_fragments.MarketByOrdersFragment;

/**
 * Each action compares a newer snapshot (latest) with an older one (previous), marks what moved on
 * latest's rows, and broadcasts latest under the same action string it was started with.
 */
public class SignalRHandlingService extends IntentService {

    /**
     * onHandleIntent also routes on these strings, so an Intent with any other action does
     * nothing, and a receiver registered for one of them gets only that handler's broadcast.
     */
    public static final String ACTION_MARKETBYORDER = "tea1.mobile.TeaUtil.action.MarkerByOrder";
    public static final String ACTION_MARKETBYPRICE = "tea1.mobile.TeaUtil.action.MarkerByPrice";
    public static final String ACTION_TRADEPRICES = "tea1.mobile.TeaUtil.action.TradePrices";
    /**
     * PARAM1 always carries latest and PARAM2 previous; the starters and onHandleIntent must agree
     * on that order, since swapping them would invert every flag.
     */
    private static final String EXTRA_PARAM1 = "tea1.mobile.TeaUtil.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "tea1.mobile.TeaUtil.extra.PARAM2";
    /**
     * Broadcast extra keys: Response holds the flagged latest snapshot, and OUTMSG holds the
     * boolean that is true only when at least one paired row compared unequal.
     */
    public static final String Response = "newResponse";
    public static final String OUTMSG = "outMsg";

    public SignalRHandlingService() {
        super("SignalRHandlingService");
    }

    /**
     * Nothing is checked here; null snapshots are passed through and only the handler reacts to
     * them.
     */
    public static void startActionMarketByOrder(Context context, MarketByOrdersResponse latest, MarketByOrdersResponse previous) {
        Intent intent = new Intent(context, SignalRHandlingService.class);
        intent.setAction(ACTION_MARKETBYORDER);
        intent.putExtra(EXTRA_PARAM1, latest);
        intent.putExtra(EXTRA_PARAM2, previous);
        context.startService(intent);
    }

    public static void startActionMarketByPrice(Context context, MarketByPricesResponse latest, MarketByPricesResponse previous) {
        Intent intent = new Intent(context, SignalRHandlingService.class);
        intent.setAction(ACTION_MARKETBYPRICE);
        intent.putExtra(EXTRA_PARAM1, latest);
        intent.putExtra(EXTRA_PARAM2, previous);
        context.startService(intent);
    }

    /**
     * The casts to Serializable pick the Serializable putExtra overload; a List implementation
     * that is not Serializable fails here with ClassCastException, on the caller's thread.
     */
    public static void startActionTradePrices(Context context, List<MarketDepth> latest, List<MarketDepth> previous) {
        Intent intent = new Intent(context, SignalRHandlingService.class);
        intent.setAction(ACTION_TRADEPRICES);
        intent.putExtra(EXTRA_PARAM1, (Serializable) latest);
        intent.putExtra(EXTRA_PARAM2, (Serializable) previous);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("Server", ">>>onCreate()");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The super call is what queues the Intent for onHandleIntent, so it must stay. Returning
        // START_STICKY lets the system recreate the service after it is killed and deliver a null
        // Intent, which onHandleIntent checks for.
        super.onStartCommand(intent, startId, startId);
        return START_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            try {
                final String action = intent.getAction();
                // The constant is compared first, so a null action simply matches nothing; an
                // unknown action is ignored without a log entry.
                if (ACTION_MARKETBYORDER.equals(action)) {
                    final MarketByOrdersResponse latest = (MarketByOrdersResponse) intent.getSerializableExtra(EXTRA_PARAM1);
                    final MarketByOrdersResponse previous = (MarketByOrdersResponse) intent.getSerializableExtra(EXTRA_PARAM2);
                    handleActionMarketByOrder(latest, previous);
                } else if (ACTION_MARKETBYPRICE.equals(action)) {
                    final MarketByPricesResponse latest = (MarketByPricesResponse) intent.getSerializableExtra(EXTRA_PARAM1);
                    final MarketByPricesResponse previous = (MarketByPricesResponse) intent.getSerializableExtra(EXTRA_PARAM2);
                    handleActionMarketByPrice(latest, previous);
                } else if (ACTION_TRADEPRICES.equals(action)) {
                    // This cast is unchecked: element types are not verified here, so a wrong
                    // element only fails when handleActionTradePrices first uses it as
                    // MarketDepth, inside that method's own try.
                    final List<MarketDepth> latest = (List<MarketDepth>) intent.getSerializableExtra(EXTRA_PARAM1);
                    final List<MarketDepth> previous = (List<MarketDepth>) intent.getSerializableExtra(EXTRA_PARAM2);
                    handleActionTradePrices(latest, previous);
                }
            } catch (Exception e) {
                // getMessage() can be null, and Log.e does not accept a null message, so it is
                // passed through String.valueOf.
                Log.e("SignalRHandlingService", String.valueOf(e.getMessage()), e);
            }
        }
    }

    /**
     * Flags are +1 when latest's value is higher than previous's, -1 when lower, and left as they
     * were when equal. For example, Qt 500 against 300 gives +1.
     */
    private void handleActionMarketByOrder(MarketByOrdersResponse latest, MarketByOrdersResponse previous) {
        // While refreshing is on, a null previous throws at its first size call and nothing is
        // broadcast; outMsg also stays false when every paired row is equal.
        boolean outMsg = false;
        try {
            // While the fragment has stopped refreshing, no flags are set and outMsg stays false,
            // but latest is still broadcast.
            if ( !MarketByOrdersFragment.stopRefreshing) {
                Log.d("MarketByOrder", "got signal");
                // Rows are paired by position only. Rows beyond previous's length are never flagged,
                // and a null ask or bid list throws and skips the broadcast.
                for (int i = 0; i < latest.getAsk().size(); i++) {
                    if (i < previous.getAsk().size()) {
                        if(!latest.getAsk().get(i).equals(previous.getAsk().get(i))){
                            outMsg=true;
                            // Only rows that differ by equals are examined, and quantity and price
                            // are judged separately: a row whose Qt is unchanged but whose price
                            // moved gets only a price flag, and its quantity flag keeps whatever
                            // value it had.
                            if(latest.getAsk().get(i).getQt()>previous.getAsk().get(i).getQt())
                                latest.getAsk().get(i).setQuantityFlag(1);
                            else if(latest.getAsk().get(i).getQt()<previous.getAsk().get(i).getQt())
                                latest.getAsk().get(i).setQuantityFlag(-1);
                            // Prices arrive as strings and are compared as doubles, so "9.5"
                            // against "10.25" gives -1, the reverse of a string comparison; a null
                            // or non-numeric price throws, which ends the method before the
                            // broadcast.
                            double value1=Double.parseDouble(latest.getAsk().get(i).getPr());
                            double value2=Double.parseDouble(previous.getAsk().get(i).getPr());
                            if(value1>value2)
                                latest.getAsk().get(i).setPriceFlag(1);
                            else if(value1<value2)
                                latest.getAsk().get(i).setPriceFlag(-1);
                        }
                    }
                }
                // Bids are paired by their own positions, independent of the asks, so a change on
                // either side alone is enough to set outMsg.
                for (int i = 0; i < latest.getBid().size(); i++) {
                    if (i < previous.getBid().size()){
                        if(!latest.getBid().get(i).equals(previous.getBid().get(i))){
                            outMsg=true;
                            if(latest.getBid().get(i).getQt()>previous.getBid().get(i).getQt())
                                latest.getBid().get(i).setQuantityFlag(1);
                            else if(latest.getBid().get(i).getQt()<previous.getBid().get(i).getQt())
                                latest.getBid().get(i).setQuantityFlag(-1);
                            double value1=Double.parseDouble(latest.getBid().get(i).getPr());
                            double value2=Double.parseDouble(previous.getBid().get(i).getPr());
                            if(value1>value2)
                                latest.getBid().get(i).setPriceFlag(1);
                            else if(value1<value2)
                                latest.getBid().get(i).setPriceFlag(-1);
                        }
                    }
                }
            }
            // Every path that reaches this point broadcasts, including when stopRefreshing is set,
            // so receivers have to check OUTMSG rather than assume something moved.
            Intent intent = new Intent();
            intent.setAction(ACTION_MARKETBYORDER);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(OUTMSG, outMsg);
            intent.putExtra(Response, latest);
            sendBroadcast(intent);
        }
         catch (Exception e) {
             // An empty tag is used here; a null message from the exception is passed through
             // String.valueOf.
             Log.e("",String.valueOf(e.getMessage()), e);
        }
    }

    /**
     * Rows are paired the same way as in the order-book handler, with a count comparison added and
     * no stopRefreshing check. Any exception, including a null snapshot or an unparsable price,
     * ends the method with nothing logged and nothing broadcast.
     */
    private void handleActionMarketByPrice(MarketByPricesResponse latest, MarketByPricesResponse previous) {
        boolean outMsg = false;
        try {
            for (int i = 0; i < latest.getAsk().size(); i++) {
                if (i < previous.getAsk().size()) {
                    if(!latest.getAsk().get(i).equals(previous.getAsk().get(i))){
                        outMsg=true;
                        // Count, quantity and price are compared independently; for example, Ct 4
                        // against 4 with Qt 200 against 100 leaves the count flag as it was and
                        // sets the quantity flag to +1.
                        if(latest.getAsk().get(i).getCt()>previous.getAsk().get(i).getCt())
                            latest.getAsk().get(i).setCountflag(1);
                        else if(latest.getAsk().get(i).getCt()<previous.getAsk().get(i).getCt())
                            latest.getAsk().get(i).setCountflag(-1);
                        if(latest.getAsk().get(i).getQt()>previous.getAsk().get(i).getQt())
                            latest.getAsk().get(i).setQuantityFlag(1);
                        else if(latest.getAsk().get(i).getQt()<previous.getAsk().get(i).getQt())
                            latest.getAsk().get(i).setQuantityFlag(-1);
                        double value1=Double.parseDouble(latest.getAsk().get(i).getPr());
                        double value2=Double.parseDouble(previous.getAsk().get(i).getPr());
                        if(value1>value2)
                            latest.getAsk().get(i).setPriceFlag(1);
                        else if(value1<value2)
                            latest.getAsk().get(i).setPriceFlag(-1);
                    }
                }
            }
            for (int i = 0; i < latest.getBid().size(); i++) {
                if (i < previous.getBid().size()){
                    if(!latest.getBid().get(i).equals(previous.getBid().get(i))){
                        outMsg=true;
                        if(latest.getBid().get(i).getCt()>previous.getBid().get(i).getCt())
                            latest.getBid().get(i).setCountflag(1);
                        else if(latest.getBid().get(i).getCt()<previous.getBid().get(i).getCt())
                            latest.getBid().get(i).setCountflag(-1);
                        if(latest.getBid().get(i).getQt()>previous.getBid().get(i).getQt())
                            latest.getBid().get(i).setQuantityFlag(1);
                        else if(latest.getBid().get(i).getQt()<previous.getBid().get(i).getQt())
                            latest.getBid().get(i).setQuantityFlag(-1);
                        double value1=Double.parseDouble(latest.getBid().get(i).getPr());
                        double value2=Double.parseDouble(previous.getBid().get(i).getPr());
                        if(value1>value2)
                            latest.getBid().get(i).setPriceFlag(1);
                        else if(value1<value2)
                            latest.getBid().get(i).setPriceFlag(-1);
                    }
                }
            }
            Intent intent = new Intent();
            intent.setAction(ACTION_MARKETBYPRICE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(OUTMSG, outMsg);
            intent.putExtra(Response, latest);
            sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the other two handlers, a null list returns here without a broadcast instead of
     * failing inside the try.
     */
    private void handleActionTradePrices(List<MarketDepth> latest, List<MarketDepth> previous) {
        if (latest == null || previous == null)
            return;
        boolean outMsg = false;
        try {
            for (int i = 0; i < latest.size(); i++) {
                if (i < previous.size()){
                    if (!latest.get(i).equals(previous.get(i))){
                        outMsg = true;
                        if (latest.get(i).getCt() > previous.get(i).getCt())
                            latest.get(i).setCountflag(1);
                        else if (latest.get(i).getCt() < previous.get(i).getCt())
                            latest.get(i).setCountflag(-1);
                        if (latest.get(i).getQt() > previous.get(i).getQt())
                            latest.get(i).setQuantityFlag(1);
                        else if (latest.get(i).getQt() < previous.get(i).getQt())
                            latest.get(i).setQuantityFlag(-1);
                        // Here getPr is already numeric, so prices are compared directly without
                        // parsing.
                        if (latest.get(i).getPr() > previous.get(i).getPr())
                            latest.get(i).setPriceFlag(1);
                        else if (latest.get(i).getPr() < previous.get(i).getPr())
                            latest.get(i).setPriceFlag(-1);
                        // Only this handler tracks a value flag, using the same +1/-1 rule as the
                        // other fields.
                        if (latest.get(i).getValue() > previous.get(i).getValue())
                            latest.get(i).setValueFlag(1);
                        else if (latest.get(i).getValue() < previous.get(i).getValue())
                            latest.get(i).setValueFlag(-1);
                        double value1 = latest.get(i).getPr();
                        double value2 = previous.get(i).getPr();
                        if (value1 > value2)
                            latest.get(i).setPriceFlag(1);
                        else if (value1 < value2)
                            latest.get(i).setPriceFlag(-1);
                    }
                }
            }
            Intent intent = new Intent();
            intent.setAction(ACTION_TRADEPRICES);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(OUTMSG, outMsg);
            // Receivers read the list under the same Response key as the other two broadcasts, so
            // it is put back as Serializable.
            intent.putExtra(Response, (Serializable) latest);
            sendBroadcast(intent);
        } catch (Exception e) {
            // A failure is only printed as a stack trace, and the broadcast is skipped.
            e.printStackTrace();
        }
    }
}
