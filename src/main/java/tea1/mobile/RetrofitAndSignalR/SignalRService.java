/*
 * Keeps three SignalR hub connections (trading, prices and chat) open from an Android service and
 * routes each server push to a static refresh method on the matching screen, while keeping a
 * connection status bar on the main screen current. onStartCommand, onBind and restartSignalR all
 * call startSignalR, which rebuilds any connection that is null or Disconnected, attaches its
 * lifecycle callbacks, starts it and waits, and then registers the hub method handlers. All
 * connection state is static, so the connections, their proxies and the subscription topic lists
 * kept in User are shared across the process and outlive any one service instance. When a
 * connection closes, a timer calls restartSignalR every 5 seconds until that connection is no
 * longer Disconnected, unless the network is down or the user has been signed out.
 */
package tea1.mobile.RetrofitAndSignalR;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedTreeMap;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.HttpsURLConnection;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.MessageReceivedHandler;
import microsoft.aspnet.signalr.client.NullLogger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.StateChangedCallback;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler2;
import microsoft.aspnet.signalr.client.transport.NegotiationException;
import microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.WatchListResult;
import tea1.mobile.RetrofitAndSignalR.Reply.AccountResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.ArabsForeignersResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.CashResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.ChatLicenseResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.ChatMessage;
import tea1.mobile.RetrofitAndSignalR.Reply.CurrentThreadMessages;
import tea1.mobile.RetrofitAndSignalR.Reply.IndividualInstResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketByOrdersResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketByPricesResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketDepthReply;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketIndexResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketSummaryResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.MessageIdResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.PendingOrderResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.PositionPushResult;
import tea1.mobile.RetrofitAndSignalR.Reply.PositionResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.PurchasePowerResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.TopStocksInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.TypingState;
import tea1.mobile.view.AccountsFragment;
import tea1.mobile.view.AlertsFragment;
import tea1.mobile.view.ChatListener;
import tea1.mobile.view.LoginActivity;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.NetworkBroadCastReceiver;
import tea1.mobile.view.OrdersFragment;
import tea1.mobile.view.PositionFragment;
import tea1.mobile.view.User;
import tea1.mobile.view.WatchListFragment;
import tea1.mobile.view.fragments.market_fragments.MarketByOrdersFragment;
import tea1.mobile.view.fragments.market_fragments.MarketForeignArabFragment;
import tea1.mobile.view.fragments.market_fragments.MarketIndexFragment;
import tea1.mobile.view.fragments.market_fragments.MarketIndividualInstFragment;
import tea1.mobile.view.fragments.market_fragments.MarketPricesFragment;
import tea1.mobile.view.fragments.market_fragments.MarketSummaryFragment;
import tea1.mobile.view.fragments.market_fragments.TradesFragment;
import tea1.mobile.view.fragments.topstocks.MostActiveFragment;
import tea1.mobile.view.fragments.topstocks.TopGainersFragment;
import tea1.mobile.view.fragments.topstocks.TopLosersFragment;
import tea1.mobile.view.fragments.topstocks.TopStocksFragment;

/**
 * Android service that can be both started and bound; apart from the binder, every field and
 * method it uses is static, so callers use SignalRService.sendMessage and similar methods without
 * holding an instance.
 */
public class SignalRService extends Service {

    /**
     * One-shot flags for the status bar: disconnected writes the disconnect text for a connection
     * type only while that type's flag is true, then clears it; connectedBar sets the trading and
     * prices flags back to true.
     */
    public static boolean showPushDisConnected = true;
    public static boolean showPricesDisConnected = true;
    public static boolean showChatDisConnected = true;
    /**
     * Set by the CheckIsMistConnected push; while false, connectedBar does nothing, so the mist
     * error text stays on the bar even when trading and prices connect.
     */
    public static boolean isMistConnected = true;
    /**
     * Type codes passed to disconnected and connectedBar to choose which status text to show; the
     * four values are distinct, so each comparison matches exactly one type.
     */
    public static int TradeConnection = 1;
    public static int PricesConnection = 2;
    public static int ChatConnection = 4;
    public static int MistConnection = 3;
    /**
     * Returned from onBind so bound clients can reach this instance through
     * LocalBinder.getService.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Trading hub connection, replaced by startSignalR whenever it is null or Disconnected;
     * restartSignalR, connectedBar and reconnectingBar read its state without a null check, so
     * startSignalR must have created it first.
     */
    public static HubConnection mHubConnection;
    /**
     * Proxy for the "EtradeHub" hub on mHubConnection; it is recreated whenever the connection is
     * rebuilt, so handlers must be registered on the new proxy again.
     */
    private static HubProxy mHubProxy;
    private static Handler mHandler;
    /**
     * Shared timer used only to hide the status bar after a delay; connectedBar and
     * reconnectingBar swap in a fresh Timer before scheduling, and disconnected cancels it so a
     * pending hide cannot clear a disconnect message.
     */
    private static Timer timer = new Timer();
    /**
     * Prices hub connection; its proxy is stored in pushHubProxy, and most market data pushes
     * arrive through it.
     */
    public static HubConnection pricesHubConnection;
    private static HubProxy pushHubProxy;
    public static HubConnection temp;
    /**
     * Chat hub connection; restartSignalR and connectedBar check it for null, while
     * isChatConnected does not.
     */
    public static HubConnection chatHubConnection;
    private static HubProxy chatHubProxy;
    /**
     * Set through assignChatListener; chat handlers check it for null and, when no listener is
     * set, increase the chat button counter through MainActivity.increaseChatFab instead.
     */
    private static ChatListener chatListener;
    /**
     * Application context taken in onCreate and used for the SSL configuration, strings, drawables
     * and the network check; startSignalR depends on it, so onCreate must have run first.
     */
    private static Context context;

    /**
     * Set to true by a server sign-out or by a 401 during negotiation; each closed callback checks
     * it and then skips scheduling the reconnect timer.
     */
    public static boolean isAppClosed = false;

    /**
     * Retries startSignalR when any of the three connections is Disconnected. startSignalR
     * rebuilds only the connections that are null or Disconnected, so connections that are up stay
     * as they are. The reconnect timers call this method every 5 seconds, and any failure is
     * printed and swallowed so the timer thread keeps running.
     */
    public static void restartSignalR() {
        if (mHubConnection.getState() == ConnectionState.Disconnected
                || pricesHubConnection.getState() == ConnectionState.Disconnected
                || (chatHubConnection != null && chatHubConnection.getState() == ConnectionState.Disconnected)) {
            try {
                startSignalR();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers the open chat screen; while it is null, incoming chat messages are still stored in
     * User.messageListHistory and only the chat button counter is increased.
     */
    public static void assignChatListener(ChatListener listener) {
        chatListener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(Looper.getMainLooper());
        context = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the default restart mode of Service and only adds the connect step.
        int result = super.onStartCommand(intent, flags, startId);
        try {
            // Connecting happens inline: startSignalR waits on each hub's start future before it
            // returns, so this call returns only after every needed hub has started or one has
            // failed.
            startSignalR();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        try {
            startSignalR();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBinder;
    }


    /**
     * Two-argument send, used for calls such as "unSubscripe". It needs only a non-null proxy and
     * does not check the connection state, unlike the four-argument form. Any type other than
     * EtradeHub or PricesHub, ChatHub for example, is ignored.
     */
    public static void sendMessage(HubType type, String methodName, String param) {
        if (type == HubType.EtradeHub) {
            if (mHubProxy != null) {
                mHubProxy.invoke(methodName, param);
                // Removing the topic from User.signalrList stops the connected and reconnected
                // handlers from replaying it; for example, with ["cash","stocks"], sending
                // "unSubscripe" with "cash" leaves ["stocks"]. Only the first match is removed,
                // and the subscribe path never adds duplicates. The method name match is
                // case-sensitive.
                if (methodName.equals("unSubscripe")) {
                    for (int i = 0; i < User.signalrList.size(); i++) {
                        if (User.signalrList.get(i).equals(param)) {
                            User.signalrList.remove(i);
                            break;
                        }
                    }
                }
            }
        } else if (type == HubType.PricesHub) {
            if (pushHubProxy != null) {
                pushHubProxy.invoke(methodName, param);
                if (methodName.equals("unSubscripe")) {
                    for (int i = 0; i < User.pricesSignalrList.size(); i++) {
                        if (User.pricesSignalrList.get(i).equals(param)) {
                            User.pricesSignalrList.remove(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Four-argument send, used for subscriptions. It sends only when the connection exists and is
     * not Disconnected, so Connecting and Reconnecting still send. For "subscripe" the topic is
     * recorded once in the hub's User list, which the lifecycle callbacks replay after a connect.
     * A call made while Disconnected neither sends nor records the topic, so that topic is not
     * replayed later.
     */
    public static void sendMessage(HubType type, String methodName, String topic, String argument) {
        if (type == HubType.EtradeHub) {
            if (mHubConnection != null && mHubConnection.getState() != ConnectionState.Disconnected) {
                mHubProxy.invoke(methodName, topic, argument);
                if (methodName.equals("subscripe")) {
                    boolean exist = false;
                    for (int i = 0; i < User.signalrList.size(); i++) {
                        if (User.signalrList.get(i).equals(topic)) {
                            exist = true;
                            break;
                        }
                    }
                    // Duplicate check by equals keeps each topic in the list only once; for
                    // example, subscribing "cash" twice leaves a single "cash" entry, so a
                    // reconnect sends it only once.
                    if (!exist)
                        User.signalrList.add(topic);
                }
            }
        }
        // A separate if rather than else-if, but the two types are different enum values, so at
        // most one branch runs per call.
        if (type == HubType.PricesHub) {
            if (pricesHubConnection != null && pricesHubConnection.getState() != ConnectionState.Disconnected) {
                pushHubProxy.invoke(methodName, topic, argument);
                if (methodName.equals("subscripe")) {
                    boolean exist = false;
                    for (int i = 0; i < User.pricesSignalrList.size(); i++) {
                        if (User.pricesSignalrList.get(i).equals(topic)) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist)
                        User.pricesSignalrList.add(topic);
                }
            }
        }
    }

    /**
     * Fire-and-forget chat call; nothing is sent unless the type is ChatHub and the chat
     * connection exists and is not Disconnected, and the caller gets no result or error back.
     */
    public static void sendChatMessage(HubType type, String methodName, Object... args) {
        if (type == HubType.ChatHub) {
            if (chatHubConnection != null && chatHubConnection.getState() != ConnectionState.Disconnected) {
                chatHubProxy.invoke(methodName, args);
            }
        }
    }

    /**
     * Blocks the calling thread on the invoke future until the server returns a MessageIdResponse,
     * then returns its id. The result is null when chat is missing or Disconnected, or when the
     * wait is interrupted or the call fails; those exceptions are printed.
     */
    public static String sendChatMessageWithResult(String methodName, String... args) {
        String messageId = null;
        if (chatHubConnection != null && chatHubConnection.getState() != ConnectionState.Disconnected) {
            try {
                MessageIdResponse messageIdObject = chatHubProxy.invoke(MessageIdResponse.class, methodName, args).get();
                messageId = messageIdObject.getMessageId();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        return messageId;
    }

    /**
     * Order matters here: the platform and TLS defaults are set first, then the trading, prices
     * and chat hubs are each rebuilt if needed, and only then are the hub method handlers
     * attached. A start failure on any hub logs and returns at once, which skips the later hubs
     * and every handler registration for this call.
     */
    private static void startSignalR() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        // The platform component must be loaded before any HubConnection is created, because the
        // connections built below take their platform pieces from it.
        Platform.loadPlatformComponent(new CustomAndroidPlatformComponent());
        // To Ignore Host Name
        HttpsURLConnection.setDefaultHostnameVerifier(new RetroClient.NullHostNameVerifier());

        HttpsURLConnection.setDefaultSSLSocketFactory(RetroClient.getSSLConfig(context).getSocketFactory());

        // A connection is rebuilt only when it is null or Disconnected, so one that is Connecting,
        // Reconnecting or Connected is left alone.
        if (mHubConnection == null || mHubConnection.getState() == ConnectionState.Disconnected) {
            // The query string is "AccessToken=" followed by the token current at build time; the
            // SignOutUser handler later reads the token back as everything after the first '='.
            mHubConnection = new HubConnection("https://mobile.broker.example/pushApiult/", "AccessToken=" + LoginActivity.Reply.getAccessToken(), true, new NullLogger());
            // Callbacks are attached before start so the connected callback fires for this start
            // and replays User.signalrList.
            setEtradeCallbacks();

            // The hub proxy is created before start, because the SignalR client includes only hubs
            // whose proxies already exist when the connection negotiates.
            mHubProxy = mHubConnection.createHubProxy("EtradeHub");

            ServerSentEventsTransport transport = new ServerSentEventsTransport(mHubConnection.getLogger());
            try {
                // get() blocks until the start succeeds or fails, so the handler registration
                // below never runs against an unstarted trading connection.
                mHubConnection.start(transport).get();

            } catch (InterruptedException | ExecutionException e) {
                Log.e("SimpleSignalR", e.toString());
                // Returning here means the prices and chat hubs are not attempted and no handlers
                // are attached during this call; the next restartSignalR retries from the top.
                return;
            }
        }

        // Same build, attach, proxy and start sequence as the trading hub, with prices callbacks
        // and the "PricesHub" proxy.
        if (pricesHubConnection == null || pricesHubConnection.getState() == ConnectionState.Disconnected) {
            pricesHubConnection = new HubConnection("https://mobile.broker.example/PricesApiult/", "AccessToken=" + LoginActivity.Reply.getAccessToken(), true, new NullLogger());
            setPricesCallbacks();

            pushHubProxy = pricesHubConnection.createHubProxy("PricesHub");

            ServerSentEventsTransport transport = new ServerSentEventsTransport(pricesHubConnection.getLogger());
            try {
                pricesHubConnection.start(transport).get();

            } catch (InterruptedException | ExecutionException e) {
                Log.e("SimpleSignalR", e.toString());
                return;
            }
        }

        // Same sequence for chat; a failure here returns before any handler registration,
        // including those for the trading and prices proxies.
        if (chatHubConnection == null || chatHubConnection.getState() == ConnectionState.Disconnected) {
            chatHubConnection = new HubConnection("https://mobile.broker.example/chatApiult/", "AccessToken=" + LoginActivity.Reply.getAccessToken(), true, new NullLogger());
            setChatHubConnectionCallbacks();

            chatHubProxy = chatHubConnection.createHubProxy("ChatHub");

            ServerSentEventsTransport transport = new ServerSentEventsTransport(chatHubConnection.getLogger());
            try {
                chatHubConnection.start(transport).get();

            } catch (InterruptedException | ExecutionException e) {
                Log.e("SimpleSignalR", e.toString());
                return;
            }
        }

        // Handlers are attached each time control gets this far, including calls where the
        // connections were already running and were not rebuilt. SignOutUser acts only when the
        // token in the connection's query string equals the current access token. For example,
        // with "AccessToken=abc" and a current token of "abc" the user is logged out, but after a
        // new login with "xyz" a push arriving on the old connection is ignored.
        mHubProxy.on("SignOutUser", new SubscriptionHandler2<String, Integer>() {
            @Override
            public void run(final String msg, Integer x) {

                // Hub callbacks arrive off the UI thread, so the logout is posted to MainActivity;
                // this handler expects MainActivity.currentInstance to be set.
                MainActivity.currentInstance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String old = mHubConnection.getQueryString();
                        if (old.substring(old.indexOf("=") + 1).equals(LoginActivity.Reply.getAccessToken())) {
                            // Marked before logout so the closed callbacks that follow do not
                            // schedule reconnect timers.
                            isAppClosed = true;
                            MainActivity.serverLogout(msg);
                        }
                    }
                });
            }
        }, String.class, Integer.class);


        // Forwards the reload payload unchanged to MainActivity.reload on the UI thread.
        pushHubProxy.on("NotifyReloadMist", new SubscriptionHandler1<String>() {
            @Override
            public void run(final String response) {

                MainActivity.currentInstance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.reload(response);
                    }
                });
            }
        }, String.class);


        // Forwards the expiry payload to MainActivity.notifyExpired on the UI thread.
        pushHubProxy.on("NotifyExpiredMist", new SubscriptionHandler1<String>() {
            @Override
            public void run(final String response) {

                MainActivity.currentInstance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("SignalR", "NotifyExpiredMist Called");
                        MainActivity.notifyExpired(response);

                    }
                });
            }
        }, String.class);


        // Posts twice, first through currentInstance and then through globalContext, before
        // touching the status bar; it is skipped when there is no current MainActivity.
        pushHubProxy.on("CheckIsMistConnected", new SubscriptionHandler1<Integer>() {
            @Override
            public void run(final Integer status) {

                if (MainActivity.currentInstance != null)
                    MainActivity.currentInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((Activity) MainActivity.globalContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A status of 0 always shows the mist error. Any other value
                                    // hides the bar only if mist had been marked disconnected; for
                                    // example, a second "connected" status in a row does nothing,
                                    // so it will not hide a bar that is showing another
                                    // connection's message.
                                    if (status == 0) // status  0 mist disconnected and show error message ,1 mist connected hide the status bar and message
                                    {
                                        isMistConnected = false;
                                        MainActivity.signalRStatus.setVisibility(View.VISIBLE);
                                        MainActivity.signalRStatus.setText(R.string.MistDataDisconnected);
                                        MainActivity.signalRStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                                R.drawable.invalidico, 0, 0, 0);
                                    } else if (!isMistConnected) {
                                        isMistConnected = true;
                                        MainActivity.signalRStatus.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    });
            }
        }, Integer.class);


        // The server sends an array, but only its first element reaches the prices fragment.
        pushHubProxy.on("UpdateUserMarketByPrice", new SubscriptionHandler1<MarketByPricesResponse[]>() {
            @Override
            public void run(MarketByPricesResponse[] msg) {
                MarketPricesFragment.refresh(msg[0]);
                Log.d("SignalR", "UpdateUserMarketByPrice In IF");
            }
        }, MarketByPricesResponse[].class);


        pushHubProxy.on("UpdateUserMarketByOrder", new SubscriptionHandler1<MarketByOrdersResponse[]>() {
            @Override
            public void run(MarketByOrdersResponse[] msg) {
                Log.d("SignalR", "UpdateUserMarketByOrder before IF");
                MarketByOrdersFragment.refresh(msg[0]);
            }
        }, MarketByOrdersResponse[].class);


        // Trades come from the first depth reply only; the second log line reads that same
        // element's ISIN code.
        pushHubProxy.on("UpdateUserTradeByPrice", new SubscriptionHandler1<MarketDepthReply[]>() {
            @Override
            public void run(MarketDepthReply[] msg) {
                Log.d("SignalR", "UpdateUserTradeByPrice before IF");
                TradesFragment.refresh(msg[0].getTrades());
                Log.d("SignalR", "UpdateUserTradeByPrice After IF" + msg[0].getIsinCode());
            }
        }, MarketDepthReply[].class);


        // Summary and index pushes are passed straight to their fragments' static refresh methods;
        // the index array is wrapped as a fixed-size list view with Arrays.asList.
        pushHubProxy.on("UpdateMarketSummary", new SubscriptionHandler1<MarketSummaryResponse>() {
            @Override
            public void run(MarketSummaryResponse msg) {
                MarketSummaryFragment.refresh(msg);
            }
        }, MarketSummaryResponse.class);


        pushHubProxy.on("UpdateEgx", new SubscriptionHandler1<MarketIndexResponse[]>() {
            @Override
            public void run(MarketIndexResponse[] msg) {
                MarketIndexFragment.refresh(Arrays.asList(msg));
            }
        }, MarketIndexResponse[].class);


        // If the positions screen is showing, the fragment takes the new prices directly.
        // Otherwise the prices are merged into User's cached holdings, and the accounts screen, if
        // it is the current one, redraws from that cache.
        pushHubProxy.on("UpdateUserPortfolio", new SubscriptionHandler1<PositionPushResult[]>() {
            @Override
            public void run(PositionPushResult[] msg) {
                if (MainActivity.currentFragment == R.id.getPosition) {
                    PositionFragment.refresh(Arrays.asList(msg));
                } else {
                    User.refreshStocksPrices(Arrays.asList(msg));
                    if (MainActivity.currentFragment == R.id.Account) {
                        AccountsFragment.updateStocks();
                    }
                }
            }
        }, PositionPushResult[].class);


        // Same routing as UpdateUserPortfolio but on the trading hub, with full position records:
        // refreshStocks on the positions screen, and otherwise User.refreshStocks followed by an
        // accounts redraw.
        mHubProxy.on("PushStocks", new SubscriptionHandler1<PositionResponse[]>() {
            @Override
            public void run(PositionResponse[] msg) {
                if (MainActivity.currentFragment == R.id.getPosition)
                    PositionFragment.refreshStocks(Arrays.asList(msg));
                else {
                    User.refreshStocks(Arrays.asList(msg));
                    if (MainActivity.currentFragment == R.id.Account) {
                        AccountsFragment.updateStocks();
                    }
                }
            }
        }, PositionResponse[].class);


        // Foreign and Arab, and individual and institutional, breakdowns arrive as single objects
        // rather than arrays.
        pushHubProxy.on("UpdateFEA", new SubscriptionHandler1<ArabsForeignersResponse>() {
            @Override
            public void run(ArabsForeignersResponse msg) {
                MarketForeignArabFragment.refresh(msg);
            }
        }, ArabsForeignersResponse.class);


        pushHubProxy.on("UpdateInvIns", new SubscriptionHandler1<IndividualInstResponse>() {
            @Override
            public void run(IndividualInstResponse msg) {
                MarketIndividualInstFragment.refresh(msg);
            }
        }, IndividualInstResponse.class);


        // Pending orders come on the trading hub, not the prices hub, and replace the orders list
        // through OrdersFragment.refresh.
        mHubProxy.on("GetPendingOrders", new SubscriptionHandler1<PendingOrderResponse[]>() {
            @Override
            public void run(PendingOrderResponse[] msg) {
                OrdersFragment.refresh(Arrays.asList(msg));
            }
        }, PendingOrderResponse[].class);


        // The three top-stock lists share one payload type; the event name alone decides which
        // fragment gets the list.
        pushHubProxy.on("UpdateTopGainers", new SubscriptionHandler1<TopStocksInfo[]>() {
            @Override
            public void run(TopStocksInfo[] msg) {
                TopGainersFragment.refresh(Arrays.asList(msg));
            }
        }, TopStocksInfo[].class);


        pushHubProxy.on("UpdateTopLosers", new SubscriptionHandler1<TopStocksInfo[]>() {
            @Override
            public void run(TopStocksInfo[] msg) {
                TopLosersFragment.refresh(Arrays.asList(msg));
            }
        }, TopStocksInfo[].class);


        pushHubProxy.on("UpdateTopByvalue", new SubscriptionHandler1<TopStocksInfo[]>() {
            @Override
            public void run(TopStocksInfo[] msg) {
                MostActiveFragment.refresh(Arrays.asList(msg));
            }
        }, TopStocksInfo[].class);


        // Both quote events carry WatchListResult arrays; one feeds the watch list and the other
        // the top-stocks quote view.
        pushHubProxy.on("GetStockPricesUpdates", new SubscriptionHandler1<WatchListResult[]>() {
            @Override
            public void run(WatchListResult[] msg) {
                WatchListFragment.update(Arrays.asList(msg));
            }
        }, WatchListResult[].class);


        pushHubProxy.on("UpdateTopStocksQuotes", new SubscriptionHandler1<WatchListResult[]>() {
            @Override
            public void run(WatchListResult[] msg) {
                TopStocksFragment.updateQoutes(Arrays.asList(msg));
            }
        }, WatchListResult[].class);


        // Account balance pushes on the trading hub (cash, purchase power, margin and short) each
        // go to their own AccountsFragment updater without a screen check.
        mHubProxy.on("PushCash", new SubscriptionHandler1<CashResponse>() {
            @Override
            public void run(CashResponse msg) {
                AccountsFragment.updateCash(msg);
            }
        }, CashResponse.class);


        mHubProxy.on("PushPurchasePower", new SubscriptionHandler1<PurchasePowerResponse>() {
            @Override
            public void run(PurchasePowerResponse msg) {
                AccountsFragment.updatePurchasePower(msg);
            }
        }, PurchasePowerResponse.class);


        mHubProxy.on("PushMargin", new SubscriptionHandler1<AccountResponse.Margin>() {
            @Override
            public void run(AccountResponse.Margin msg) {
                AccountsFragment.updateMargin(msg);
            }
        }, AccountResponse.Margin.class);


        mHubProxy.on("PushShort", new SubscriptionHandler1<AccountResponse.ShortObject>() {
            @Override
            public void run(AccountResponse.ShortObject msg) {
                AccountsFragment.updateShort(msg);
            }
        }, AccountResponse.ShortObject.class);


        // Per the inline note, 1 means connected and any other value shows the closed icon. Each
        // of the three status images is updated on its own, only when it exists.
        mHubProxy.on("CheckIsConnected", new SubscriptionHandler1<Integer>() {
            @Override
            public void run(final Integer status) {
                // 1 true  0 false
                if (MainActivity.currentInstance != null)
                    MainActivity.currentInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (MainActivity.connStatusImg != null) {
                                if (status == 1)
                                    MainActivity.connStatusImg.setImageDrawable(context.getDrawable(R.drawable.connection_opened));
                                else
                                    MainActivity.connStatusImg.setImageDrawable(context.getDrawable(R.drawable.connection_closed));
                            }
                            if (MainActivity.nconnStatusImg != null) {
                                if (status == 1)
                                    MainActivity.nconnStatusImg.setImageDrawable(context.getDrawable(R.drawable.connection_opened));
                                else
                                    MainActivity.nconnStatusImg.setImageDrawable(context.getDrawable(R.drawable.connection_closed));
                            }
                            if (MainActivity.qconnStatusImg != null) {
                                if (status == 1)
                                    MainActivity.qconnStatusImg.setImageDrawable(context.getDrawable(R.drawable.connection_opened));
                                else
                                    MainActivity.qconnStatusImg.setImageDrawable(context.getDrawable(R.drawable.connection_closed));
                            }
                        }
                    });
            }

            ;
        }, Integer.class);


        // The target class comes from an ArrayList instance, so it carries no element type, and
        // Gson turns each JSON object into a LinkedTreeMap; AlertsFragment therefore receives raw
        // maps.
        pushHubProxy.on("UpdateValidAlerts", new SubscriptionHandler1<ArrayList<LinkedTreeMap>>() {
            @Override
            public void run(ArrayList<LinkedTreeMap> msg) {
                AlertsFragment.updateAlerts(msg);
            }
        }, new ArrayList<LinkedTreeMap>().getClass());

        mHubProxy.on("NotifyBeforeSignout", new SubscriptionHandler1<String>() {
            @Override
            public void run(String s) {

            }
        }, String.class);

        // The server names caches to invalidate. For each name the matching Loaded flags are
        // cleared, and some caches are reloaded at once while others only have their flag cleared
        // here. For example, ["Stock","About"] clears stocksLoaded and calls loadStocks, then
        // clears aboutLoaded only. Names are matched case-sensitively, and unknown names have no
        // effect.
        mHubProxy.on("ClearCache", new SubscriptionHandler1<ArrayList<String>>() {
            @Override
            public void run(ArrayList<String> msg) {
                for (String s : msg) {
                    System.out.println("clear cache:" + s);
                    switch (s) {
                        // Eight WebConfig flags are cleared before the single reload, so
                        // loadWebConfigValues sees every value as not yet loaded.
                        case "WebConfig":
                            User.WebConfig_ShowWithdrawAllBanksListLoaded = false;
                            User.WebConfig_ShowAvailableBalnceWithdrawFormLoaded = false;
                            User.WebConfig_ShowAllBanksListLoaded = false;
                            User.WebConfig_ShowTransferFromMyBankAccountDepositLoaded = false;
                            User.WebConfig_EnableCMAQuestionLoaded = false;
                            User.WebConfig_BuyMarketPriceLoaded = false;
                            User.WebConfig_CustodiansBuyLoaded = false;
                            User.WebConfig_TillCancelledLoaded = false;
                            User.loadWebConfigValues();
                            break;

                        // The custodian list is reloaded through MainActivity rather than through
                        // User.
                        case "Custodian":
                            User.custodiantsLoaded = false;
                            MainActivity.loadCustodains();
                            break;

                        case "BuyType":
                            User.buyTypesLoaded = false;
                            User.loadBuyTypes();
                            break;

                        case "SellType":
                            User.sellTypesLoaded = false;
                            User.loadSellTypes();
                            break;

                        case "Currency":
                            User.currencyLoaded = false;
                            User.loadCurrency();
                            break;

                        // Order status clears two flags and starts no reload here.
                        case "OrderStatus":
                            User.icsOrderStatusLoaded = false;
                            User.orderstatusLoaded = false;
                            break;

                        case "Stock":
                            User.stocksLoaded = false;
                            User.loadStocks();
                            break;

                        case "ExecutionRule":
                            User.execRulesLoaded = false;
                            break;

                        case "OrderCondition":
                            User.conditionalTypesLoaded = false;
                            User.loadConditionalTypes();
                            break;

                        case "AllBanks":
                            User.allBanksLoaded = false;
                            break;

                        case "InboxTypes":
                            User.InboxMsgTypesLoaded = false;
                            break;

                        case "Form":
                            User.formsLoaded = false;
                            break;

                        case "CompanyBanks":
                            User.companyBanksLoaded = false;
                            break;

                        case "About":
                            User.aboutLoaded = false;
                            break;

                        // HotLine falls through to Menu: both clear the custom menu flag, reload
                        // the items into User and then rebuild MainActivity's menu.
                        case "HotLine":
                        case "Menu":
                            User.customMenuItemsLoaded = false;
                            User.loadMenuItems();
                            MainActivity.loadCustomMenuItems();
                            break;
                    }
                }
            }
        }, new ArrayList<String>().getClass());

        // Chat handlers are attached only when a chat proxy exists.
        if (chatHubProxy != null) {
            // A license push enables chat and lets MainActivity show or hide the chat button on
            // the UI thread.
            chatHubProxy.on("PushClientHisLicense", new SubscriptionHandler1<ChatLicenseResponse>() {
                @Override
                public void run(final ChatLicenseResponse msg) {
                    MainActivity.currentInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            User.isLicenseAvailable = true;
                            MainActivity.showHideChatButton();
                        }
                    });
                }
            }, ChatLicenseResponse.class);

            // Replaces the stored history with the current thread only when the payload has a
            // message list; a null list leaves the history and the screen untouched. The listener
            // gets the whole list and the agent id for its title.
            chatHubProxy.on("PushClientHisCurrentThreadMessages", new SubscriptionHandler1<CurrentThreadMessages>() {
                @Override
                public void run(final CurrentThreadMessages response) {
                    MainActivity.currentInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response.getChatMessages() != null) {
                                User.assignedChatAgent = response.getAgentId();
                                User.messageListHistory.clear();
                                User.messageListHistory.addAll(response.getChatMessages());
                                if (chatListener != null) {
                                    chatListener.showMessages(response.getChatMessages());
                                    chatListener.updateChatTitle(response.getAgentId());
                                }
                            }
                        }
                    });
                }
            }, CurrentThreadMessages.class);


            // Broadcasts are flagged before they are stored, so later readers of the history can
            // tell them apart. With no open chat screen, only the button counter is increased.
            chatHubProxy.on("PushClientHisBroadCasts", new SubscriptionHandler1<ChatMessage>() {
                @Override
                public void run(final ChatMessage response) {
                    MainActivity.currentInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response != null) {
                                response.setBroadcast(true);
                                User.messageListHistory.add(response);
                                if (chatListener != null) {
                                    chatListener.pushMessage(response);
                                } else {
                                    MainActivity.increaseChatFab();
                                }
                            }
                        }
                    });
                }
            }, ChatMessage.class);

            // The bind notice is stored and shown like any message, and the chat title is set to
            // the bound agent's id.
            chatHubProxy.on("PushClientThatAgentBindedToHim", new SubscriptionHandler1<ChatMessage>() {
                @Override
                public void run(final ChatMessage response) {
                    MainActivity.currentInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response != null) {
                                User.messageListHistory.add(response);
                                if (chatListener != null) {
                                    chatListener.pushMessage(response);
                                    chatListener.updateChatTitle(response.getAgentId());
                                } else {
                                    MainActivity.increaseChatFab();
                                }
                            }
                        }
                    });
                }
            }, ChatMessage.class);

            // Ending a chat and the agent going offline (next handler) both clear the chat title
            // with an empty string after showing the notice.
            chatHubProxy.on("PushClientThatAgentEndChat", new SubscriptionHandler1<ChatMessage>() {
                @Override
                public void run(final ChatMessage response) {
                    MainActivity.currentInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response != null) {
                                User.messageListHistory.add(response);
                                if (chatListener != null) {
                                    chatListener.pushMessage(response);
                                    chatListener.updateChatTitle("");
                                } else {
                                    MainActivity.increaseChatFab();
                                }
                            }
                        }
                    });
                }
            }, ChatMessage.class);

            chatHubProxy.on("PushClientThatAgentBecomeOffline", new SubscriptionHandler1<ChatMessage>() {
                @Override
                public void run(final ChatMessage response) {
                    MainActivity.currentInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response != null) {
                                User.messageListHistory.add(response);
                                if (chatListener != null) {
                                    chatListener.pushMessage(response);
                                    chatListener.updateChatTitle("");
                                } else {
                                    MainActivity.increaseChatFab();
                                }
                            }
                        }
                    });
                }
            }, ChatMessage.class);

            // A message is marked delivered only when a chat screen receives it, and it is added
            // to the history after being shown. With no listener, the counter increases and the
            // stored message keeps its delivered value as received.
            chatHubProxy.on("ReceiveMessageFromAgent", new SubscriptionHandler1<ChatMessage>() {
                @Override
                public void run(final ChatMessage response) {
                    MainActivity.currentInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response != null) {
                                if (chatListener != null) {
                                    response.setDelivered(true);
                                    chatListener.pushMessage(response);
                                } else {
                                    MainActivity.increaseChatFab();
                                }
                                User.messageListHistory.add(response);
                            }
                        }
                    });
                }
            }, ChatMessage.class);

            // Handled the same way as PushClientHisBroadCasts: flagged as broadcast, stored, then
            // shown or counted.
            chatHubProxy.on("ReceiveBroadcastFromAgent", new SubscriptionHandler1<ChatMessage>() {
                @Override
                public void run(final ChatMessage response) {
                    MainActivity.currentInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response != null) {
                                response.setBroadcast(true);
                                User.messageListHistory.add(response);
                                if (chatListener != null) {
                                    chatListener.pushMessage(response);
                                } else {
                                    MainActivity.increaseChatFab();
                                }
                            }
                        }
                    });
                }
            }, ChatMessage.class);

            // The typing state is shown only on an open chat screen; with no listener it is
            // dropped and not stored.
            chatHubProxy.on("PushClientThatAgentIsTyping", new SubscriptionHandler1<TypingState>() {
                @Override
                public void run(final TypingState response) {
                    MainActivity.currentInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatListener != null) {
                                chatListener.showAgenTypingState(response.getState());
                            }
                        }
                    });
                }
            }, TypingState.class);

            // The server's acknowledgement carries the id that sendChatMessageWithResult returned,
            // and the open chat screen uses it to mark that message delivered.
            chatHubProxy.on("PushClientThatAgentReceiveHisMessage", new SubscriptionHandler1<MessageIdResponse>() {
                @Override
                public void run(final MessageIdResponse response) {
                    MainActivity.currentInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatListener != null) {
                                chatListener.updateMessageAsDelivered(response.getMessageId());
                            }
                        }
                    });
                }
            }, MessageIdResponse.class);
        }
    }

    /**
     * Chat lifecycle events drive the chat screen's connection indicator. A 401 during negotiation
     * signs the user out, and a close shows the status bar and starts the retry timer.
     */
    private static void setChatHubConnectionCallbacks() {
        chatHubConnection.connected(new Runnable() {
            @Override
            public void run() {
                Log.d("ChatSignalR", "connected");
                if (chatListener != null)
                    chatListener.showConnectionOn(true);
            }
        });
        chatHubConnection.reconnecting(new Runnable() {
            @Override
            public void run() {
                Log.d("ChatSignalR", "reconnecting");
                if (chatListener != null)
                    chatListener.showConnectionOn(false);
            }
        });
        chatHubConnection.reconnected(new Runnable() {
            @Override
            public void run() {
                Log.d("ChatSignalR", "reconnected");
                if (chatListener != null)
                    chatListener.showConnectionOn(true);
            }
        });
        chatHubConnection.error(new ErrorCallback() {
            @Override
            public void onError(Throwable error) {
                Log.d("ChatSignalR", "error");
                Log.d("ChatSignalR", Log.getStackTraceString(error));
                // A 401 is detected from a NegotiationException whose cause message contains " 401
                // "; the spaces on both sides keep a number such as 4012 from matching.
                if (error instanceof NegotiationException && error.getCause().getMessage().contains(" 401 ")) {
                    isAppClosed = true;
                    MainActivity.currentInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.serverLogout(context.getString(R.string.logoutMessage));
                        }
                    });
                }
                // Every error, whatever its type, turns the chat screen's indicator off, posted to
                // the UI thread.
                if (chatListener != null)
                    MainActivity.currentInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chatListener.showConnectionOn(false);
                        }
                    });
            }
        });
        chatHubConnection.stateChanged(new StateChangedCallback() {
            @Override
            public void stateChanged(ConnectionState oldState, ConnectionState newState) {
                Log.d("ChatSignalR", "stateChanged");
            }
        });
        // Unlike the trading and prices hubs, incoming chat traffic is only logged and does not
        // call connectedBar.
        chatHubConnection.received(new MessageReceivedHandler() {
            @Override
            public void onMessageReceived(JsonElement message) {
                Log.d("ChatSignalR", "Received");
                Log.d("ChatSignalR", message.toString());
            }
        });
        chatHubConnection.connectionSlow(new Runnable() {
            @Override
            public void run() {
                Log.d("ChatSignalR", "connectionSlow");
            }
        });
        // On close, the bar shows the chat disconnect text the first time only. Then, if the
        // network is up and the user has not been signed out, a new timer fires at once and every
        // 5000 ms after that.
        chatHubConnection.closed(new Runnable() {
            @Override
            public void run() {
                Log.d("ChatSignalR", "closed");
                if (chatListener != null)
                    chatListener.showConnectionOn(false);
                disconnected(ChatConnection);
                if (NetworkBroadCastReceiver.isConnected(context) && !isAppClosed)
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Log.d("ChatSignalR", "try to connect");
                            // Only the chat state stops this task, but restartSignalR checks and
                            // restarts all three hubs.
                            if (chatHubConnection.getState() == ConnectionState.Disconnected) {
                                restartSignalR();
                            } else
                                this.cancel();
                        }
                    }, 0, 5000);
            }
        });
    }

    /**
     * The prices connection replays every topic in User.pricesSignalrList with argument "-1" after
     * a connect or reconnect, so subscriptions survive a rebuilt connection, and then updates the
     * status bar.
     */
    private static void setPricesCallbacks() {
        pricesHubConnection.connected(new Runnable() {
            @Override
            public void run() {
                Log.d("SignalR", "connected");
                // The replay runs only if the state reads Connected when the callback fires;
                // otherwise neither the subscriptions nor the bar are touched.
                if (pricesHubConnection.getState() == ConnectionState.Connected) {
                    for (int i = 0; i < User.pricesSignalrList.size(); i++) {
                        pushHubProxy.invoke("subscripe", User.pricesSignalrList.get(i), "-1");
                    }
                    connectedBar(PricesConnection);
                }
            }
        });
        pricesHubConnection.reconnecting(new Runnable() {
            @Override
            public void run() {
                Log.d("SignalR", "reconnecting");
                if (pricesHubConnection.getState() == ConnectionState.Connected) {
                    for (int i = 0; i < User.pricesSignalrList.size(); i++) {
                        pushHubProxy.invoke("subscripe", User.pricesSignalrList.get(i), "-1");
                    }
                    // Here reconnectingBar runs only inside the Connected guard, whereas the
                    // trading hub calls it unconditionally.
                    reconnectingBar();
                }
            }
        });
        pricesHubConnection.reconnected(new Runnable() {
            @Override
            public void run() {
                Log.d("SignalR", "reconnected");
                if (pricesHubConnection.getState() == ConnectionState.Connected) {
                    for (int i = 0; i < User.pricesSignalrList.size(); i++) {
                        pushHubProxy.invoke("subscripe", User.pricesSignalrList.get(i), "-1");
                    }
                    connectedBar(PricesConnection);
                }
            }
        });
        pricesHubConnection.error(new ErrorCallback() {
            @Override
            public void onError(Throwable error) {
                Log.d("SignalR", "error");
                Log.d("SignalR", Log.getStackTraceString(error));
                // The same 401 check as on the chat hub, without any chat screen update.
                if (error instanceof NegotiationException && error.getCause().getMessage().contains(" 401 ")) {
                    isAppClosed = true;
                    MainActivity.currentInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.serverLogout(context.getString(R.string.logoutMessage));
                        }
                    });
                }
            }
        });
        pricesHubConnection.stateChanged(new StateChangedCallback() {
            @Override
            public void stateChanged(ConnectionState oldState, ConnectionState newState) {
                Log.d("SignalR", "stateChanged");
            }
        });
        // Any incoming prices message counts as proof of a live connection and may clear a
        // disconnect message through connectedBar.
        pricesHubConnection.received(new MessageReceivedHandler() {
            @Override
            public void onMessageReceived(JsonElement message) {
                Log.d("SignalR", "Received");
                Log.d("SignalR", message.toString());
                connectedBar(PricesConnection);
            }
        });
        pricesHubConnection.connectionSlow(new Runnable() {
            @Override
            public void run() {
                Log.d("SignalR", "connectionSlow");
            }
        });
        // The close handling mirrors the chat hub: show the prices disconnect text once, then
        // retry every 5000 ms while the network is up and no sign-out has happened.
        pricesHubConnection.closed(new Runnable() {
            @Override
            public void run() {
                Log.d("SignalR", "closed");
                disconnected(PricesConnection);
                if (NetworkBroadCastReceiver.isConnected(context) && !isAppClosed)
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Log.d("SignalR", "try to connect");
                            if (pricesHubConnection.getState() == ConnectionState.Disconnected) {
                                restartSignalR();
                            } else
                                this.cancel();
                        }
                    }, 0, 5000);
            }
        });
    }

    /**
     * The trading connection replays User.signalrList on connect, reconnecting and reconnected,
     * and otherwise handles errors, traffic and closes the same way as the prices hub.
     */
    private static void setEtradeCallbacks() {

        mHubConnection.connected(new Runnable() {
            @Override
            public void run() {
                Log.d("SignalR", "connected");
                if (mHubConnection.getState() == ConnectionState.Connected) {
                    for (int i = 0; i < User.signalrList.size(); i++) {
                        mHubProxy.invoke("subscripe", User.signalrList.get(i), "-1");
                    }
                    connectedBar(TradeConnection);
                }
            }
        });
        mHubConnection.reconnecting(new Runnable() {
            @Override
            public void run() {
                Log.d("SignalR", "reconnecting");
                // On reconnecting, the topics "cash", "stocks", "purchasepower" and "margin",
                // matched without regard to case, are sent with "1" and every other topic with
                // "-1". For example, ["Cash","orders"] sends ("Cash","1") and ("orders","-1").
                if (mHubConnection.getState() == ConnectionState.Connected) {
                    for (int i = 0; i < User.signalrList.size(); i++) {
                        if (User.signalrList.get(i).equalsIgnoreCase("cash") || User.signalrList.get(i).equalsIgnoreCase("stocks") || User.signalrList.get(i).equalsIgnoreCase("purchasepower") || User.signalrList.get(i).equalsIgnoreCase("margin")) {
                            mHubProxy.invoke("subscripe", User.signalrList.get(i), "1");
                        } else {
                            mHubProxy.invoke("subscripe", User.signalrList.get(i), "-1");
                        }
                    }
                }
                // Called outside the state check, so the Reconnecting text can appear even when
                // the replay was skipped.
                reconnectingBar();
            }
        });
        mHubConnection.reconnected(new Runnable() {
            @Override
            public void run() {
                Log.d("SignalR", "reconnected");
                if (mHubConnection.getState() == ConnectionState.Connected) {
                    for (int i = 0; i < User.signalrList.size(); i++) {
                        mHubProxy.invoke("subscripe", User.signalrList.get(i), "-1");
                    }
                    connectedBar(TradeConnection);
                }
            }
        });
        mHubConnection.error(new ErrorCallback() {
            @Override
            public void onError(Throwable error) {
                Log.d("SignalR", "error");
                Log.d("SignalR", Log.getStackTraceString(error));
                if (error instanceof NegotiationException && error.getCause().getMessage().contains(" 401 ")) {
                    isAppClosed = true;
                    MainActivity.currentInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.serverLogout(context.getString(R.string.logoutMessage));
                        }
                    });
                }
            }
        });
        mHubConnection.stateChanged(new StateChangedCallback() {
            @Override
            public void stateChanged(ConnectionState oldState, ConnectionState newState) {
                Log.d("SignalR", "stateChanged");
            }
        });
        // Any trading traffic calls connectedBar for the trading type, which can switch the bar to
        // the connected text.
        mHubConnection.received(new MessageReceivedHandler() {
            @Override
            public void onMessageReceived(JsonElement message) {
                Log.d("SignalR", "Received");
                Log.d("SignalR", message.toString());
                connectedBar(TradeConnection);
            }
        });
        mHubConnection.connectionSlow(new Runnable() {
            @Override
            public void run() {
                Log.d("SignalR", "connectionSlow");
            }
        });
        mHubConnection.closed(new Runnable() {
            @Override
            public void run() {
                Log.d("SignalR", "closed");
                disconnected(TradeConnection);
                // Same retry rule as the other hubs; the task cancels itself once the trading
                // connection is no longer Disconnected.
                if (NetworkBroadCastReceiver.isConnected(context) && !isAppClosed)
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (mHubConnection.getState() == ConnectionState.Disconnected) {
                                restartSignalR();
                            } else
                                this.cancel();
                        }
                    }, 0, 5000);
            }
        });
    }

    /**
     * Shows the status bar with a disconnect message and the invalid icon. The text changes only
     * the first time for trading, prices or chat, until connectedBar resets the trading and prices
     * flags; mist always rewrites it. For example, two trading closes with no connect in between
     * set the text once, and the second close just shows the bar again. Any failure is printed.
     */
    private static void disconnected(final int type) {
        try {
            // Cancelling drops a pending 2 or 4 second hide, so it cannot hide this message; the
            // timer stays cancelled until connectedBar or reconnectingBar assigns a new one.
            timer.cancel();
        } catch (IllegalStateException ex) {
        }
        try {
            if (MainActivity.globalContext != null) {
                ((Activity) MainActivity.globalContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.signalRStatus.setVisibility(View.VISIBLE);
                        if (type == TradeConnection && showPushDisConnected) {
                            MainActivity.signalRStatus.setText(R.string.TradingDataDisconnected);
                            showPushDisConnected = false;
                        } else if (type == PricesConnection && showPricesDisConnected) {
                            MainActivity.signalRStatus.setText(R.string.PricesDataDisconnected);
                            showPricesDisConnected = false;
                        } else if (type == ChatConnection && showChatDisConnected) {
                            MainActivity.signalRStatus.setText(R.string.ChatDataDisconnected);
                            showChatDisConnected = false;
                        } else if (type == MistConnection) {
                            MainActivity.signalRStatus.setText(R.string.MistDataDisconnected);
                        }
                        MainActivity.signalRStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.drawable.invalidico, 0, 0, 0);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the bar exists, is visible and mist is connected. With both trading and
     * prices Connected, it shows the connected text for the given type with the valid icon and
     * hides the bar after 2000 ms. With only one of them Connected, it shows the other's
     * disconnect text and leaves the bar up. In each case it resets the trading and prices
     * one-shot flags.
     */
    private static void connectedBar(final int type) {
        if (MainActivity.signalRStatus != null && MainActivity.signalRStatus.getVisibility() == View.VISIBLE && isMistConnected) {
            if (mHubConnection.getState() == ConnectionState.Connected && pricesHubConnection.getState() == ConnectionState.Connected) {
                ((Activity) MainActivity.globalContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (type == TradeConnection) {
                            MainActivity.signalRStatus.setText(R.string.TradingDataConnected);
                            showPushDisConnected = true;
                            showPricesDisConnected = true;
                        } else if (type == PricesConnection) {
                            MainActivity.signalRStatus.setText(R.string.MarketDataConnected);
                            showPushDisConnected = true;
                            showPricesDisConnected = true;
                        }
                        MainActivity.signalRStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.drawable.validico, 0, 0, 0);
                    }
                });
                // The old timer is cancelled and replaced so only the newest hide is pending; the
                // task also cancels its own timer after running, which ends that timer's thread.
                try {
                    timer.cancel();
                } catch (IllegalStateException ex) {
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ((Activity) MainActivity.globalContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    timer.cancel();
                                } catch (IllegalStateException ex) {
                                }
                                MainActivity.signalRStatus.setVisibility(View.GONE);
                            }
                        });
                    }
                }, 2000);
            } else if (mHubConnection.getState() == ConnectionState.Connected) {
                ((Activity) MainActivity.globalContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.signalRStatus.setText(R.string.PricesDataDisconnected);
                        showPushDisConnected = true;
                        showPricesDisConnected = true;
                    }
                });
            } else if (pricesHubConnection.getState() == ConnectionState.Connected) {
                ((Activity) MainActivity.globalContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.signalRStatus.setText(R.string.TradingDataDisconnected);
                        showPushDisConnected = true;
                        showPricesDisConnected = true;
                    }
                });
            } else if (chatHubConnection != null && chatHubConnection.getState() == ConnectionState.Connected) {
                ((Activity) MainActivity.globalContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.signalRStatus.setText(R.string.ChatDataDisconnected);
                        showPushDisConnected = true;
                        showPricesDisConnected = true;
                    }
                });
            }
        }
    }

    /**
     * Runs only while trading or prices is Reconnecting and the bar is already visible, so a
     * hidden bar stays hidden. It shows the Reconnecting text with the valid icon and hides the
     * bar after 4000 ms, replacing any pending hide.
     */
    private static void reconnectingBar() {
        if (mHubConnection.getState() == ConnectionState.Reconnecting || pricesHubConnection.getState() == ConnectionState.Reconnecting) {
            if (MainActivity.signalRStatus != null && MainActivity.signalRStatus.getVisibility() == View.VISIBLE) {
                ((Activity) MainActivity.globalContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.signalRStatus.setText(R.string.Reconnecting);
                        MainActivity.signalRStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.drawable.validico, 0, 0, 0);
                    }
                });
                try {
                    timer.cancel();
                } catch (IllegalStateException ex) {
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ((Activity) MainActivity.globalContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    timer.cancel();
                                } catch (IllegalStateException ex) {
                                }
                                MainActivity.signalRStatus.setVisibility(View.GONE);
                            }
                        });
                    }
                }, 4000);
            }
        }
    }

    /**
     * True only in the Connected state, so Connecting and Reconnecting count as not connected; it
     * expects startSignalR to have created the chat connection.
     */
    public static boolean isChatConnected() {
        return chatHubConnection.getState() == ConnectionState.Connected;
    }

    /**
     * Binder for clients in the same process; it hands back the service instance, although most of
     * the service's API is static.
     */
    public class LocalBinder extends Binder {
        public SignalRService getService() {
            // Return this instance of SignalRService so clients can call public methods
            return SignalRService.this;
        }
    }
}
