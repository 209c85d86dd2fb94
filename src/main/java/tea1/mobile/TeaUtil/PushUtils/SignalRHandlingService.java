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
 * Each action compares a newer snapshot (param1) with an older one (param2), marks what moved on
 * param1's rows, and broadcasts param1 under the same action string it was started with.
 */
public class SignalRHandlingService extends IntentService {

    public static final String ACTION_MARKETBYORDER = "tea1.mobile.TeaUtil.action.MarkerByOrder";
    public static final String ACTION_MARKETBYPRICE = "tea1.mobile.TeaUtil.action.MarkerByPrice";
    public static final String ACTION_TRADEPRICES = "tea1.mobile.TeaUtil.action.TradePrices";
    private static final String EXTRA_PARAM1 = "tea1.mobile.TeaUtil.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "tea1.mobile.TeaUtil.extra.PARAM2";
    public static final String Response = "newResponse";
    public static final String OUTMSG = "outMsg";

    public SignalRHandlingService() {
        super("SignalRHandlingService");
    }

    /**
     * Both responses travel as Serializable extras, so the receiver gets copies; flags set in the
     * service never reach the caller's objects.
     */
    public static void startActionMarketByOrder(Context context, MarketByOrdersResponse param1, MarketByOrdersResponse param2) {
        Intent intent = new Intent(context, SignalRHandlingService.class);
        intent.setAction(ACTION_MARKETBYORDER);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    public static void startActionMarketByPrice(Context context, MarketByPricesResponse param1, MarketByPricesResponse param2) {
        Intent intent = new Intent(context, SignalRHandlingService.class);
        intent.setAction(ACTION_MARKETBYPRICE);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    public static void startActionTradePrices(Context context, List<MarketDepth> param1, List<MarketDepth> param2) {
        Intent intent = new Intent(context, SignalRHandlingService.class);
        intent.setAction(ACTION_TRADEPRICES);
        // The cast only changes which putExtra overload is chosen; a List implementation that is
        // not Serializable fails at runtime, not at compile time.
        intent.putExtra(EXTRA_PARAM1, (Serializable) param1);
        intent.putExtra(EXTRA_PARAM2, (Serializable) param2);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("Server", ">>>onCreate()");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startId is passed in the flags slot as well; the return value of the superclass call is
        // ignored and START_STICKY is returned instead.
        super.onStartCommand(intent, startId, startId);
        return START_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // One catch covers every action, so a bad cast or a failure inside a handler is logged
            // and the intent is dropped with no broadcast.
            try {
                final String action = intent.getAction();
                if (ACTION_MARKETBYORDER.equals(action)) {
                    final MarketByOrdersResponse param1 = (MarketByOrdersResponse) intent.getSerializableExtra(EXTRA_PARAM1);
                    final MarketByOrdersResponse param2 = (MarketByOrdersResponse) intent.getSerializableExtra(EXTRA_PARAM2);
                    handleActionMarketByOrder(param1, param2);
                } else if (ACTION_MARKETBYPRICE.equals(action)) {
                    final MarketByPricesResponse param1 = (MarketByPricesResponse) intent.getSerializableExtra(EXTRA_PARAM1);
                    final MarketByPricesResponse param2 = (MarketByPricesResponse) intent.getSerializableExtra(EXTRA_PARAM2);
                    handleActionMarketByPrice(param1, param2);
                } else if (ACTION_TRADEPRICES.equals(action)) {
                    // This cast is unchecked; a list holding other element types only fails later,
                    // inside handleActionTradePrices.
                    final List<MarketDepth> param1 = (List<MarketDepth>) intent.getSerializableExtra(EXTRA_PARAM1);
                    final List<MarketDepth> param2 = (List<MarketDepth>) intent.getSerializableExtra(EXTRA_PARAM2);
                    handleActionTradePrices(param1, param2);
                }
            } catch (Exception e) {
                // getMessage() can be null, and Log.e does not accept a null message, so it is
                // passed through String.valueOf.
                Log.e("SignalRHandlingService", String.valueOf(e.getMessage()), e);
            }
        }
    }

    /**
     * Flags are +1 when param1's value is higher than param2's, -1 when lower, and left as they
     * were when equal. For example, Qt 500 against 300 gives +1.
     */
    private void handleActionMarketByOrder(MarketByOrdersResponse param1, MarketByOrdersResponse param2) {
        boolean outMsg = false;
        try {
            // While the fragment has stopped refreshing, no flags are set and outMsg stays false,
            // but param1 is still broadcast.
            if ( !MarketByOrdersFragment.stopRefreshing) {
                Log.d("MarketByOrder", "got signal");
                // Rows are paired by position only. Rows beyond param2's length are never flagged,
                // and a null ask or bid list throws and skips the broadcast.
                for (int i = 0; i < param1.getAsk().size(); i++) {
                    if (i < param2.getAsk().size()) {
                        if(!param1.getAsk().get(i).equals(param2.getAsk().get(i))){
                            outMsg=true;
                            if(param1.getAsk().get(i).getQt()>param2.getAsk().get(i).getQt())
                                param1.getAsk().get(i).setQuantityFlag(1);
                            else if(param1.getAsk().get(i).getQt()<param2.getAsk().get(i).getQt())
                                param1.getAsk().get(i).setQuantityFlag(-1);
                            // Prices arrive as strings. A value that is not numeric throws
                            // NumberFormatException, which aborts the whole broadcast, not just
                            // this row.
                            double value1=Double.parseDouble(param1.getAsk().get(i).getPr());
                            double value2=Double.parseDouble(param2.getAsk().get(i).getPr());
                            if(value1>value2)
                                param1.getAsk().get(i).setPriceFlag(1);
                            else if(value1<value2)
                                param1.getAsk().get(i).setPriceFlag(-1);
                        }
                    }
                }
                for (int i = 0; i < param1.getBid().size(); i++) {
                    if (i < param2.getBid().size()){
                        if(!param1.getBid().get(i).equals(param2.getBid().get(i))){
                            outMsg=true;
                            if(param1.getBid().get(i).getQt()>param2.getBid().get(i).getQt())
                                param1.getBid().get(i).setQuantityFlag(1);
                            else if(param1.getBid().get(i).getQt()<param2.getBid().get(i).getQt())
                                param1.getBid().get(i).setQuantityFlag(-1);
                            double value1=Double.parseDouble(param1.getBid().get(i).getPr());
                            double value2=Double.parseDouble(param2.getBid().get(i).getPr());
                            if(value1>value2)
                                param1.getBid().get(i).setPriceFlag(1);
                            else if(value1<value2)
                                param1.getBid().get(i).setPriceFlag(-1);
                        }
                    }
                }
            }
            // outMsg tells receivers whether any paired row differed under equals, even if no
            // single flag changed.
            Intent intent = new Intent();
            intent.setAction(ACTION_MARKETBYORDER);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(OUTMSG, outMsg);
            intent.putExtra(Response, param1);
            sendBroadcast(intent);
        }
         catch (Exception e) {
             // An empty tag is used here; a null message from the exception is passed through
             // String.valueOf.
             Log.e("",String.valueOf(e.getMessage()), e);
        }
    }

    /**
     * Same comparison as market-by-order, plus a count flag, and there is no stopRefreshing check.
     * Any exception here is swallowed silently, with no log and no broadcast.
     */
    private void handleActionMarketByPrice(MarketByPricesResponse param1, MarketByPricesResponse param2) {
        boolean outMsg = false;
        try {
            for (int i = 0; i < param1.getAsk().size(); i++) {
                if (i < param2.getAsk().size()) {
                    if(!param1.getAsk().get(i).equals(param2.getAsk().get(i))){
                        outMsg=true;
                        if(param1.getAsk().get(i).getCt()>param2.getAsk().get(i).getCt())
                            param1.getAsk().get(i).setCountflag(1);
                        else if(param1.getAsk().get(i).getCt()<param2.getAsk().get(i).getCt())
                            param1.getAsk().get(i).setCountflag(-1);
                        if(param1.getAsk().get(i).getQt()>param2.getAsk().get(i).getQt())
                            param1.getAsk().get(i).setQuantityFlag(1);
                        else if(param1.getAsk().get(i).getQt()<param2.getAsk().get(i).getQt())
                            param1.getAsk().get(i).setQuantityFlag(-1);
                        double value1=Double.parseDouble(param1.getAsk().get(i).getPr());
                        double value2=Double.parseDouble(param2.getAsk().get(i).getPr());
                        if(value1>value2)
                            param1.getAsk().get(i).setPriceFlag(1);
                        else if(value1<value2)
                            param1.getAsk().get(i).setPriceFlag(-1);
                    }
                }
            }
            for (int i = 0; i < param1.getBid().size(); i++) {
                if (i < param2.getBid().size()){
                    if(!param1.getBid().get(i).equals(param2.getBid().get(i))){
                        outMsg=true;
                        if(param1.getBid().get(i).getCt()>param2.getBid().get(i).getCt())
                            param1.getBid().get(i).setCountflag(1);
                        else if(param1.getBid().get(i).getCt()<param2.getBid().get(i).getCt())
                            param1.getBid().get(i).setCountflag(-1);
                        if(param1.getBid().get(i).getQt()>param2.getBid().get(i).getQt())
                            param1.getBid().get(i).setQuantityFlag(1);
                        else if(param1.getBid().get(i).getQt()<param2.getBid().get(i).getQt())
                            param1.getBid().get(i).setQuantityFlag(-1);
                        double value1=Double.parseDouble(param1.getBid().get(i).getPr());
                        double value2=Double.parseDouble(param2.getBid().get(i).getPr());
                        if(value1>value2)
                            param1.getBid().get(i).setPriceFlag(1);
                        else if(value1<value2)
                            param1.getBid().get(i).setPriceFlag(-1);
                    }
                }
            }
            Intent intent = new Intent();
            intent.setAction(ACTION_MARKETBYPRICE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(OUTMSG, outMsg);
            intent.putExtra(Response, param1);
            sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the other handlers, null input returns early and sends no broadcast at all.
     */
    private void handleActionTradePrices(List<MarketDepth> param1, List<MarketDepth> param2) {
        if (param1 == null || param2 == null)
            return;
        boolean outMsg = false;
        try {
            for (int i = 0; i < param1.size(); i++) {
                if (i < param2.size()){
                    if (!param1.get(i).equals(param2.get(i))){
                        outMsg = true;
                        if (param1.get(i).getCt() > param2.get(i).getCt())
                            param1.get(i).setCountflag(1);
                        else if (param1.get(i).getCt() < param2.get(i).getCt())
                            param1.get(i).setCountflag(-1);
                        if (param1.get(i).getQt() > param2.get(i).getQt())
                            param1.get(i).setQuantityFlag(1);
                        else if (param1.get(i).getQt() < param2.get(i).getQt())
                            param1.get(i).setQuantityFlag(-1);
                        // Price is already numeric here, so no parsing is done. The later block
                        // sets the same price flag again with the same result.
                        if (param1.get(i).getPr() > param2.get(i).getPr())
                            param1.get(i).setPriceFlag(1);
                        else if (param1.get(i).getPr() < param2.get(i).getPr())
                            param1.get(i).setPriceFlag(-1);
                        if (param1.get(i).getValue() > param2.get(i).getValue())
                            param1.get(i).setValueFlag(1);
                        else if (param1.get(i).getValue() < param2.get(i).getValue())
                            param1.get(i).setValueFlag(-1);
                        // This repeats the price comparison above and sets the same flag to the
                        // same value.
                        double value1 = param1.get(i).getPr();
                        double value2 = param2.get(i).getPr();
                        if (value1 > value2)
                            param1.get(i).setPriceFlag(1);
                        else if (value1 < value2)
                            param1.get(i).setPriceFlag(-1);
                    }
                }
            }
            Intent intent = new Intent();
            intent.setAction(ACTION_TRADEPRICES);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(OUTMSG, outMsg);
            // The cast is needed to pick the Serializable overload, and the same runtime
            // requirement applies as when the intent was started.
            intent.putExtra(Response, (Serializable) param1);
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
