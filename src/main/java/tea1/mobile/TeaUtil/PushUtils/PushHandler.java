/*
 * Static entry points that hand incoming push data to background work. Order, price and
 * trade-price updates pass through SignalRHandlingService. Foreign/Arab and individual/institution
 * updates start their comparing services with both the new and original snapshots. Top-stock and
 * watch-list updates start their services with the new data only. Each method returns at once, and
 * the comparison and broadcast happen on the started service's thread.
 */
package tea1.mobile.TeaUtil.PushUtils;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import tea1.mobile.RetrofitAndSignalR.Reply.ArabsForeignersResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.IndividualInstResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketByOrdersResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketByPricesResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketDepth;
import tea1.mobile.RetrofitAndSignalR.Reply.TopStocksResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.WatchListData;

public class PushHandler {
    /**
     * Each of these three methods forwards its arguments to SignalRHandlingService unchanged,
     * keeping the new-then-original argument order.
     */
    public static void handleMarketByOrder(Context context, MarketByOrdersResponse newResponse, MarketByOrdersResponse originalResponse) {
        SignalRHandlingService.startActionMarketByOrder(context, newResponse, originalResponse);
    }

    public static void handleMarketByPrice(Context context, MarketByPricesResponse newResponse, MarketByPricesResponse originalResponse) {
        SignalRHandlingService.startActionMarketByPrice(context, newResponse, originalResponse);
    }

    public static void handleTradePrices(Context context, List<MarketDepth> newResponse, List<MarketDepth> originalResponse) {
        SignalRHandlingService.startActionTradePrices(context, newResponse, originalResponse);
    }

    /**
     * Extra keys come from the service class itself, so they always match what its onHandleIntent
     * reads.
     */
    public static void handleMarketForeignArab(Context context, ArabsForeignersResponse newResponse, ArabsForeignersResponse originalResponse) {
        Intent intent = new Intent(context, MarketForeignsArabService.class);
        intent.putExtra(MarketForeignsArabService.EXTRA_ORIGINAL, originalResponse);
        intent.putExtra(MarketForeignsArabService.EXTRA_NEW, newResponse);
        context.startService(intent);
    }

    public static void handleMarketIndividualInst(Context context, IndividualInstResponse newResponse, IndividualInstResponse originalResponse) {
        Intent intent = new Intent(context, MarketIndividualService.class);
        intent.putExtra(MarketIndividualService.EXTRA_ORIGINAL, originalResponse);
        intent.putExtra(MarketIndividualService.EXTRA_NEW, newResponse);
        context.startService(intent);
    }

    /**
     * All three top-stock methods start the same service and differ only in the type code: 1 for
     * gainers, 2 for losers, 3 for most active.
     */
    public static void handleTopGainers(Context context, TopStocksResponse newResponse) {
        Intent intent = new Intent(context, TopStocksService.class);
        intent.putExtra(Configs.EXTRA_NEW, newResponse);
        intent.putExtra(Configs.EXTRA_TOP_TYPE, Configs.TYPE_TOP_GAINERS);
        context.startService(intent);
    }


    public static void handleTopLosers(Context context, TopStocksResponse newResponse) {
        Intent intent = new Intent(context, TopStocksService.class);
        intent.putExtra(Configs.EXTRA_NEW, newResponse);
        intent.putExtra(Configs.EXTRA_TOP_TYPE, Configs.TYPE_TOP_LOSERS);
        context.startService(intent);
    }


    public static void handleMostActive(Context context, TopStocksResponse newResponse) {
        Intent intent = new Intent(context, TopStocksService.class);
        intent.putExtra(Configs.EXTRA_NEW, newResponse);
        intent.putExtra(Configs.EXTRA_TOP_TYPE, Configs.TYPE_MOST_ACTIVE);
        context.startService(intent);
    }

    /**
     * Only the new watch-list data is passed, because there is no original snapshot to compare
     * against.
     */
    public static void handleWatchList(Context context, WatchListData newResponse) {
        Intent intent = new Intent(context, WatchListService.class);
        intent.putExtra(Configs.EXTRA_NEW, newResponse);
        context.startService(intent);
    }

}
