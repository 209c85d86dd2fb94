/*
 * Keeps the app's process-wide session state in static fields: user settings, screen metrics,
 * lists of reference data with their "Loaded" flags, server config values and the customer's
 * positions. Most load methods start an asynchronous call through Retro. The success callback
 * fills the matching static list or value and sets its flag. Failures are ignored, and exceptions
 * thrown while setting up the call are only printed. Positions are merged in place by
 * refreshStocks and refreshStocksPrices, and their total value is computed on demand. Readers
 * should check a flag before trusting its list, because data arrives after the load method has
 * returned.
 */
package tea1.mobile.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import tea1.mobile.Result.AccountsResult;
import tea1.mobile.Result.CurrencyResult;
import tea1.mobile.Result.ExecRuleResult;
import tea1.mobile.Result.WatchListResult;
import tea1.mobile.RetrofitAndSignalR.Reply.BankData;
import tea1.mobile.RetrofitAndSignalR.Reply.ChatMessage;
import tea1.mobile.RetrofitAndSignalR.Reply.CompanyBank;
import tea1.mobile.RetrofitAndSignalR.Reply.ConditionTypeResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.CustodiantResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.FormData;
import tea1.mobile.RetrofitAndSignalR.Reply.InboxMsgType;
import tea1.mobile.RetrofitAndSignalR.Reply.KeyValues;
import tea1.mobile.RetrofitAndSignalR.Reply.MenuItemReply;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.OrderInqDropDownItem;
import tea1.mobile.RetrofitAndSignalR.Reply.PositionPushResult;
import tea1.mobile.RetrofitAndSignalR.Reply.PositionResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.SymbolType;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.TeaUtil.StockInfo;

/**
 * All members are static, so every screen shares one copy of this state for the life of the
 * process, and nothing here resets it.
 */
public class User {
    public static String sysDate = "";
    public static int language = 2;
    public static String UserName;
    public static String OpenActivity;
    public static String hotline = "";
    public static Locale UserLocal;
    public static String authenticationkey;
    public static long newsNumberOfRecords = 10;
    public static int newsValidatyDays = 7;
    public static List<MenuItemReply> customMenuItems = new ArrayList<>();
    public static boolean customMenuItemsLoaded = false;
    public static boolean custodiantsLoaded = false;
    public static boolean companyBanksLoaded = false;
    public static ArrayList<CompanyBank> companyBanks = new ArrayList<>();
    public static boolean allBanksLoaded = false;
    public static ArrayList<BankData> allBanks = new ArrayList<>();
    public static boolean aboutLoaded = false;
    public static String aboutContent = "";
    public static int alertsCount = 0;
    /**
     * Starts at -1 and is cast to int when calcTotalMrkVal passes it to the positions request.
     */
    public static long selectedAccountId = -1;
    /**
     * A copy-on-write list, so loadBuyTypes can clear and refill it from a network callback while
     * other code is iterating over an older snapshot.
     */
    public static CopyOnWriteArrayList<SymbolType> buyTypesToRead = new CopyOnWriteArrayList<>();
    public static boolean buyTypesLoaded = false;
    public static boolean customerStocksLoaded = false;
    /**
     * A plain ArrayList that network callbacks, refreshStocks and refreshStocksPrices all change
     * in place; getMrkValue reads whatever it holds at the time.
     */
    public static ArrayList<PositionResponse> customerStocks = new ArrayList<>();
    public static int accountid;
    /**
     * Holds the last total computed by getMrkValue; calcTotalMrkVal returns it even when a fresh
     * computation is still pending.
     */
    public static double mrkValue = 0;
    public static boolean selectedAccountIsMargin = false;

    public static boolean selectedAccountIsShort;

    public static int theme = SettingsFragment.AppTheme.Dark.value;
    public static boolean AppIsInBackground;


    public static String MIST_VALID = "VALID";
    public static String MIST_NOTVALID = "NOTVALID";
    public static String MIST_EXPIRED = "EXPIRED";
    public static String MIST_TIMEOUT = "TIMEOUT";

    /**
     * Takes one of the four MIST_ strings above and starts as MIST_VALID.
     */
    public static String mistStatus = MIST_VALID;

    public static List<String> chatSignalrList = new ArrayList<>();

    public static boolean isLicenseAvailable = false;

    public static List<ChatMessage> messageListHistory = new ArrayList<>();

    public static String assignedChatAgent="";

    public static  List<StockInfo> icsStocks =  new ArrayList<>();

    public static boolean selectedAccountIsICS;

    public static boolean icsStocksLoaded = false;

    public static Configuration UserConfig;

    public static float UserFontScale;
    public static float screenSize;
    public static float scale;

    public static boolean IsXlarge;
    public static int screenLayout;
    /**
     * Holds a status string, starting as "CLOSED"; no other value is written in this class.
     */
    public static String OrdersFragmentIsOpened = "CLOSED";
    public static String transferSearchFragmentIsOpened = "CLOSED";
    public static CopyOnWriteArrayList<SymbolType> sellTypesToRead = new CopyOnWriteArrayList<>();
    public static boolean sellTypesLoaded = false;

    /**
     * The branch depends on customMenuItemsLoaded. When that flag is true, it requests fresh
     * positions and returns the current mrkValue at once, and the callback updates mrkValue later.
     * Otherwise it recomputes synchronously from the cached customerStocks. So the first branch
     * returns the value from before the request, or 0 if nothing has been computed yet.
     */
    public static double calcTotalMrkVal(){
        if(customMenuItemsLoaded)
        try{
        Retro.callRetrofitGetPositions(new NetworkResponse<List<PositionResponse>>() {
            @Override
            public void onSuccess(List<PositionResponse> result) {
                // Clearing and then adding everything replaces the cached positions wholesale. The
                // total is recomputed only after the list holds the new data.
                customerStocks.clear();
                customerStocks.addAll(result);
                customerStocksLoaded = true;
                mrkValue = getMrkValue();
            }

            @Override
            public void onFailure(String errorMessage) {
            }
        }, (int) User.selectedAccountId);
    }catch (Exception ex){
            // Any exception while setting up the request is printed, and the method still returns
            // the previous mrkValue.
            ex.printStackTrace();
        }else {
        mrkValue = getMrkValue();
    }
        return mrkValue;
    }
    /**
     * Sums quantity × market price × currency rate over every cached position, parsing quantity
     * and price from strings. For example, quantity "10" at price "2.5" with rate 3.0 adds 75. An
     * empty list gives 0, and a non-numeric string makes parseDouble throw.
     */
    private static double getMrkValue() {
       double mrkVal = 0 ;

        for (PositionResponse ps:
        customerStocks) {
            Double quantity = Double.parseDouble(ps.getQuantity());
            Double price = Double.parseDouble(ps.getMarketprice());
            Double currRate = ps.getCurrencyRate();
            mrkVal+=quantity*price*currRate;
        }
        return mrkVal;
    }

    /**
     * Each WebConfig pair is a flag plus a string value. The value holds a built-in default until
     * loadWebConfigValues finds that key in the server reply, then sets the flag and overwrites
     * the value.
     */
    public static boolean WebConfig_TillCancelledLoaded = false;
    public static String WebConfig_TillCancelled_value = "True";

    public static boolean WebConfig_ShowWithdrawAllBanksListLoaded = false;
    public static String WebConfig_ShowWithdrawAllBanksList_value = "2";


    public static boolean WebConfig_ShowAllBanksListLoaded = false;
    public static String WebConfig_ShowAllBanksList_value = "False";


    public static boolean WebConfig_CustodiansBuyLoaded = false;
    public static String WebConfig_CustodiansBuy_value = "True";


    public static boolean WebConfig_ShowTransferFromMyBankAccountDepositLoaded = false;
    public static String WebConfig_ShowTransferFromMyBankAccountDeposit_value = "False";

    public static boolean WebConfig_ShowAvailableBalnceWithdrawFormLoaded = false;
    public static String WebConfig_ShowAvailableBalnceWithdrawForm_value = "True";

    public static boolean WebConfig_EnableCMAQuestionLoaded = false;
    public static String WebConfig_EnableCMAQuestion_value = "False";


    public static boolean WebConfig_BuyMarketPriceLoaded = false;
    public static String WebConfig_BuyMarketPrice_value = "True";



    public static void loadWebConfigValues(){
        // The comma-separated key names are sent lowercased as one request argument and split into
        // arr, which drives the matching in the callback.
        String keys = "BuyMarketPrice,TillCancelled,ShowWithdrawAllBanksList,ShowAllBanksList,CustodiansBuy" +
                ",EnableCMAQuestion,showtransferFromMyBankAccountDeposit,ShowAvailableBalnceWithdrawForm," +
                "EnableCMAQuestion";
        final String[] arr = keys.split(",");
        try {
            Retro.callGetWebConfigKeysValues(new NetworkResponse<List<KeyValues>>() {
                @Override
                public void onSuccess(List<KeyValues> result) {
                    // For each requested name, scans the reply for a KeySymbol that matches
                    // ignoring case. The switch runs on the lowercased name. For example, a reply
                    // entry "tillCancelled" with value "False" matches "TillCancelled", goes to
                    // case "tillcancelled", and sets WebConfig_TillCancelledLoaded to true and the
                    // value to "False". Reply keys that were not requested are never examined.
                    for (int i = 0; i < arr.length; i++) {
                        for (int j = 0; j < result.size(); j++) {
                            if (result.get(j).getKeySymbol().equalsIgnoreCase(arr[i])){
                                switch (arr[i].toLowerCase()){
                                    case "buymarketprice":
                                       WebConfig_BuyMarketPriceLoaded = true;
                                        WebConfig_BuyMarketPrice_value = result.get(j).getKeyValue();
                                        break;
                                    case "tillcancelled":
                                        WebConfig_TillCancelledLoaded = true;
                                        WebConfig_TillCancelled_value = result.get(j).getKeyValue();
                                        break;
                                    case "showwithdrawallbankslist":
                                        WebConfig_ShowWithdrawAllBanksListLoaded = true;
                                        WebConfig_ShowWithdrawAllBanksList_value = result.get(j).getKeyValue();
                                        break;
                                    case "showallbankslist":
                                        WebConfig_ShowAllBanksListLoaded = true;
                                        WebConfig_ShowAllBanksList_value = result.get(j).getKeyValue();
                                        break;
                                    case "custodiansbuy":
                                        WebConfig_CustodiansBuyLoaded = true;
                                        WebConfig_CustodiansBuy_value = result.get(j).getKeyValue();
                                        break;
                                    case "enablecmaquestion":
                                        WebConfig_EnableCMAQuestionLoaded = true;
                                        WebConfig_EnableCMAQuestion_value = result.get(j).getKeyValue();
                                        break;
                                    case "showtransferfrommybankaccountdeposit":
                                        WebConfig_ShowTransferFromMyBankAccountDepositLoaded = true;
                                        WebConfig_ShowTransferFromMyBankAccountDeposit_value = result.get(j).getKeyValue();
                                        break;
                                    case "showavailablebalncewithdrawform":
                                        WebConfig_ShowAvailableBalnceWithdrawFormLoaded = true;
                                        WebConfig_ShowAvailableBalnceWithdrawForm_value = result.get(j).getKeyValue();
                                        break;
                                }
                                // Stops the inner scan at the first matching reply entry, so later
                                // entries with the same key are ignored.
                                break;
                            }

                        }
                    }
                }

                @Override
                public void onFailure(String errorMessage) {

                }
            },keys.toLowerCase());
        }catch (CertificateException e) {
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

    /**
     * Same load without a listener, for callers that only need the static fields filled.
     */
    public static void loadCurrency() {
        loadCurrency(null);
    }

    public static boolean currencyLoaded=false;
    /**
     * Stays null until the first successful currency load, so readers must check currencyLoaded or
     * null before using it.
     */
    public static List<CurrencyResult> currencyWithoutRated;
    public static void loadCurrency(final RefreshListner refreshListner) {

        try {
            Retro.callRetrofitGetCurrencyList(new NetworkResponse<List<CurrencyResult>>() {
                @Override
                public void onSuccess(List<CurrencyResult> result) {
                    // Each success assigns a new list rather than clearing the old one, so code
                    // still holding the previous list keeps its old contents.
                    currencyWithoutRated = new ArrayList<>();
                    for (CurrencyResult c : result) {
                        // Leaves out any currency whose trimmed name equals "rated" ignoring case,
                        // or equals the Arabic literal exactly. A currency with a null name would
                        // throw here.
                        if (!c.getName().trim().toLowerCase().equals("rated") && !c.getName().trim().equals("مقوم"))
                            currencyWithoutRated.add(c);
                    }
                    currencyLoaded = true;
                    // The listener is called only after the list and flag are set, so it can read
                    // both.
                    if (refreshListner != null) refreshListner.onCurrencyLoaded();
                }

                @Override
                public void onFailure(String errorMessage) {
                }
            });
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

    }

    /**
     * Has no loaded-flag guard, so every call sends a new request and the latest success replaces
     * the whole list.
     */
    public static void loadBuyTypes() {

        try {
            Retro.callRetrofitGetBuyTypes(new NetworkResponse<List<SymbolType>>() {
                @Override
                public void onSuccess(List<SymbolType> result) {
                    buyTypesLoaded = true;
                    buyTypesToRead.clear();
                    buyTypesToRead.addAll(result);
                }

                @Override
                public void onFailure(String errorMessage) {
                }
            });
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

    /**
     * Works like loadBuyTypes, but for sell types.
     */
    public static void loadSellTypes() {

        try {
            Retro.callRetrofitGetSellTypes(new NetworkResponse<List<SymbolType>>() {
                @Override
                public void onSuccess(List<SymbolType> result) {
                    sellTypesLoaded = true;
                    sellTypesToRead.clear();
                    sellTypesToRead.addAll(result);
                }

                @Override
                public void onFailure(String errorMessage) {
                }
            });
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

    /**
     * Requests menu items only while customMenuItemsLoaded is false. The success callback replaces
     * the customMenuItems reference, but nothing in this method sets that flag, so each call sends
     * another request until other code sets it.
     */
    public static void loadMenuItems() {
        try {
            if (!customMenuItemsLoaded) {
                Retro.callRetrofitGetMenuItems(new NetworkResponse<List<MenuItemReply>>() {
                    @Override
                    public void onSuccess(List<MenuItemReply> result) {
                        customMenuItems = result;
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                    }
                });
            }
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

    /**
     * Walks the view tree depth first. A ViewGroup recurses into each child, and a TextView leaf,
     * including subclasses such as Button and EditText, gets the arial.ttf typeface from assets.
     * Each call has its own try, so a failure on one view is printed and its siblings are still
     * processed. The typeface is loaded again from assets for every TextView.
     */
    public static void overrideFonts(final Context context, final View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
    }

    /**
     * Copy-on-write for the same reason as buyTypesToRead: the load callback clears and refills it
     * while other code may be iterating.
     */
    public static CopyOnWriteArrayList<StockInfo> stocks = new CopyOnWriteArrayList<>();
    public static boolean stocksLoaded = false;
    public static List<FormData> forms=new ArrayList<>();
    public static boolean formsLoaded = false;

    /**
     * Fetches only while stocksLoaded is false. A failure leaves the flag false, so the next call
     * tries again, and after one success later calls do nothing.
     */
    public static void loadStocks() {
        if (!stocksLoaded) {
            try {
                Retro.callRetrofitGetAllStocks(new NetworkResponse<List<StockInfo>>() {
                    @Override
                    public void onSuccess(List<StockInfo> result) {
                        stocksLoaded = true;
                        stocks.clear();
                        stocks.addAll(result);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                    }
                });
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
     * Custodian entries keyed by string. This class declares the map but never fills or reads it.
     */
    public static HashMap<String,CustodiantResponse> custodiants=new HashMap<>();

    public enum SecondFactorType {
        threeQuestions, password
    }

    public static ArrayList<AccountsResult> accounts = new ArrayList<>();

    public static boolean watchListLoaded = false;
    public static CopyOnWriteArrayList<WatchListResult> watchListResults = new CopyOnWriteArrayList<>();

    public static boolean execRulesLoaded = false;
    public static ArrayList<ExecRuleResult> execRuleList = new ArrayList<>();

    public static boolean conditionalTypesLoaded = false;
    public static ArrayList<ConditionTypeResponse> conditionTypesList = new ArrayList<>();

    public static boolean conditionalOperatorsLoaded = false;
    public static ArrayList<String> conditionOperatorsList = new ArrayList<>();

    /**
     * The success callback is empty, so this request does not touch conditionTypesList or
     * conditionalTypesLoaded.
     */
    public static void loadConditionalTypes() {

        try {
            Retro.callRetrofitGetConditionTypes(new NetworkResponse<List<ConditionTypeResponse>>() {
                @Override
                public void onSuccess(List<ConditionTypeResponse> result) {
                }

                @Override
                public void onFailure(String errorMessage) {
                }
            });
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

    /**
     * For each pushed price, every cached position whose ISIN equals the pushed stock code keeps
     * its current price as the old price and takes the new one. A null last price is stored as
     * "0", which getMrkValue then values at zero. This method does not recompute mrkValue.
     */
    public static void refreshStocksPrices(List<PositionPushResult> list) {
        for (PositionPushResult p : list) {
            for (PositionResponse s : customerStocks) {
                if (p.getStockCode().equals(s.getIsincode())) {
                    s.setOldmarketprice(s.getMarketprice());
                    s.setMarketprice(p.getLastPrice() != null ? p.getLastPrice().toString() : "0");
                }
            }
        }
    }

    /**
     * Merges pushed positions into customerStocks by customer stock id. A match with a non-"0"
     * quantity updates the quantity and keeps the previous one as the old quantity. A match with
     * quantity "0" is removed. An id not found is appended, even when its quantity is "0". The
     * test is a string compare, so "0.0" counts as nonzero and the position is kept with that
     * quantity.
     */
    public static void refreshStocks(List<PositionResponse> positions) {
        boolean recordFound, remove;
        PositionResponse selectedRecord;
        for (PositionResponse p : positions) {
            recordFound = false;
            remove = false;
            selectedRecord = null;
            for (PositionResponse s : customerStocks) {

                if (p.getCustomerStockId().equals(s.getCustomerStockId())) {
                    if (!p.getQuantity().equals("0")) {
                        s.setOldquantity(s.getQuantity());
                        s.setQuantity(p.getQuantity());
                    } else {
                        selectedRecord = s;
                        remove = true;
                    }
                    recordFound = true;
                }
            }

            // Appending and removing wait until the inner loop has finished, because changing the
            // ArrayList while the for-each loop is iterating over it would throw
            // ConcurrentModificationException.
            if (recordFound == false) {
                customerStocks.add(p);
            }
            // selectedRecord holds only the last matching entry, so when several cached entries
            // share the id, only that one is removed.
            if (remove) {
                customerStocks.remove(selectedRecord);
            }
        }
    }

    public static List<String> signalrList = new ArrayList<>();
    public static List<String> pricesSignalrList = new ArrayList<>();

    public static List<OrderInqDropDownItem> orderItems = new ArrayList<>();
    public static boolean orderItemsLoaded = false;
    public static boolean orderstatusLoaded =false;
    public static boolean icsOrderStatusLoaded =false;
    public static List<OrderInqDropDownItem> orderstatus = new ArrayList<>();
    public static List<OrderInqDropDownItem> icsOrderStatus = new ArrayList<>();

    public static boolean systemHasSecondLogin = false;
    public static boolean hasSecondFactor = false;
    /**
     * Defaults to password; the other option is threeQuestions.
     */
    public static SecondFactorType secondFactorType = SecondFactorType.password;

    public static boolean InboxMsgTypesLoaded=false;
    public static List<InboxMsgType> inboxMsgTypes = new ArrayList<>();
    /**
     * Starts at -1; this class only declares it and never reads or updates it.
     */
    public static long portfolioLatestUpdateSeq = -1;
}
