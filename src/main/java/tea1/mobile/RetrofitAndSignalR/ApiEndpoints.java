/*
 * Declares the app's HTTP contract with its back-end server as Retrofit service interfaces nested
 * in one holder class that has no fields or state of its own. A Retrofit instance turns an
 * interface into a proxy through create(), and each method call returns an unsent Call whose
 * relative URL is resolved against that instance's base URL. Nothing goes over the network until
 * the caller runs execute() or enqueue(). Each Call runs only once; clone() gives a fresh one.
 * Values fill the URL from @Path arguments, the form body from @Field arguments, or the whole body
 * from a @Body object through the instance's converter. Replies come back parsed into reply or
 * result types, or as a raw ResponseBody.
 */
package tea1.mobile.RetrofitAndSignalR;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

import tea1.mobile.Result.AccountsResult;
import tea1.mobile.Result.AvaiableStockQtyResult;
import tea1.mobile.Result.CurrencyResult;
import tea1.mobile.Result.ExecRuleResult;
import tea1.mobile.Result.NewsResult;
import tea1.mobile.Result.WatchListResult;
import tea1.mobile.RetrofitAndSignalR.Body.AddAlertBody;
import tea1.mobile.RetrofitAndSignalR.Body.AddICSOrderBody;
import tea1.mobile.RetrofitAndSignalR.Body.CashTransferBody;
import tea1.mobile.RetrofitAndSignalR.Body.DepositBody;
import tea1.mobile.RetrofitAndSignalR.Body.FileBody;
import tea1.mobile.RetrofitAndSignalR.Body.FileBodyForStock;
import tea1.mobile.RetrofitAndSignalR.Body.ForgetPasswordBody;
import tea1.mobile.RetrofitAndSignalR.Body.PasswordBody;
import tea1.mobile.RetrofitAndSignalR.Body.ResetFirstPasswordBody;
import tea1.mobile.RetrofitAndSignalR.Body.ResetQuestionsAnswersBody;
import tea1.mobile.RetrofitAndSignalR.Body.ResetSecondPasswordBody;
import tea1.mobile.RetrofitAndSignalR.Body.SaveWatchListBody;
import tea1.mobile.RetrofitAndSignalR.Body.SecondPasswordInsertBody;
import tea1.mobile.RetrofitAndSignalR.Body.StockTransferBody;
import tea1.mobile.RetrofitAndSignalR.Body.ThreeQBody;
import tea1.mobile.RetrofitAndSignalR.Body.ThreeQInsertBody;
import tea1.mobile.RetrofitAndSignalR.Body.TicketBody;
import tea1.mobile.RetrofitAndSignalR.Body.UpdateICSOrderBody;
import tea1.mobile.RetrofitAndSignalR.Body.ValidateForgetPassBody;
import tea1.mobile.RetrofitAndSignalR.Body.ValidateUserInfoBody;
import tea1.mobile.RetrofitAndSignalR.Reply.AboutResult;
import tea1.mobile.RetrofitAndSignalR.Reply.AccountBanksReply;
import tea1.mobile.RetrofitAndSignalR.Reply.AccountResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.Alert;
import tea1.mobile.RetrofitAndSignalR.Reply.AlertLookUpResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.ArabsForeignersResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.BankData;
import tea1.mobile.RetrofitAndSignalR.Reply.BasicInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.CompanyBank;
import tea1.mobile.RetrofitAndSignalR.Reply.ConditionTypeResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.CustodiantResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.CustomerData;
import tea1.mobile.RetrofitAndSignalR.Reply.CustomerStockResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.EGXChartResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.FileReply;
import tea1.mobile.RetrofitAndSignalR.Reply.FormData;
import tea1.mobile.RetrofitAndSignalR.Reply.HotLineResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.ICSData;
import tea1.mobile.RetrofitAndSignalR.Reply.IcsOrderValueResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.InboxMsgType;
import tea1.mobile.RetrofitAndSignalR.Reply.IndividualInstResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.IntradayResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.InvoiceDetailsReply;
import tea1.mobile.RetrofitAndSignalR.Reply.InvoicesReply;
import tea1.mobile.RetrofitAndSignalR.Reply.KeyValues;
import tea1.mobile.RetrofitAndSignalR.Reply.LogBody;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketByOrdersResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketByPricesResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketDepth;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketIndexResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketSummaryResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.MenuItemReply;
import tea1.mobile.RetrofitAndSignalR.Reply.NotificationResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.OrderInqDropDownItem;
import tea1.mobile.RetrofitAndSignalR.Reply.OrderResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.OrderValue;
import tea1.mobile.RetrofitAndSignalR.Reply.PendingOrderResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.PositionResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.PurchasePower;
import tea1.mobile.RetrofitAndSignalR.Reply.PurchasePowerTicket;
import tea1.mobile.RetrofitAndSignalR.Reply.QuestionResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.ReplyMessage;
import tea1.mobile.RetrofitAndSignalR.Reply.ReportData;
import tea1.mobile.RetrofitAndSignalR.Reply.SymbolType;
import tea1.mobile.RetrofitAndSignalR.Reply.TestMessage;
import tea1.mobile.RetrofitAndSignalR.Reply.TopStocksInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.TransactionList;
import tea1.mobile.RetrofitAndSignalR.Reply.ValidateForgetPassReply;
import tea1.mobile.RetrofitAndSignalR.Reply.reply;
import tea1.mobile.TeaUtil.StockInfo;

// access the endpoints
public class ApiEndpoints {

    /**
     * Declares the same LogError request as ApiLogError, so a proxy of either one posts a LogBody,
     * serialized by the converter, and returns the unparsed reply.
     */
    public interface Api {

        @POST("api/shared/LogError")
        Call<ResponseBody> LogError(@Body LogBody logBodyModel);

    }

    public interface ApiLogError {

        @POST("api/shared/LogError")
        Call<ResponseBody> LogError(@Body LogBody logBodyModel);

    }

    /**
     * A parameterless GET whose raw reply body is left for the caller to read or close; a caller
     * that repeats it needs a new Call from the proxy, or clone(), for each round.
     */
    public interface ApiKeepAlive {

        @GET("api/Shared/KeepAlive")
        Call<ResponseBody> keepAlive();
    }

    /**
     * Fetches the fixed api/data path and parses the reply into TestMessage.
     */
    public interface ApiTestResponse {

        @GET("api/data")
        Call<TestMessage> testMessage();
    }

    /**
     * Fetches the BasicInfo object with no parameters, so the result depends only on the server
     * and the request's headers.
     */
    public interface ApiBasicResponse {

        @GET("api/BasicData/GetBasicInfo")
        Call<BasicInfo> getBasicInfo();
    }

    public interface ApiUpdateLanguage {

        @FormUrlEncoded
        @POST("api/BasicData/UpdateUserLang")
        Call<ResponseBody> updateLanguage(@Field("Language") String lang);
    }

    /**
     * Returns the form descriptions as a list, so the converter must build a List of FormData from
     * the reply.
     */
    public interface ApiGetFormsDescription {

        @GET("api/BasicData/GetFormsDescription")
        Call<List<FormData>> getFormsDescription();
    }

    /**
     * The text goes out as the single form field named message; ApiSendSuggestion uses the same
     * field name and differs only in its path.
     */
    public interface ApiSendComplain {

        @FormUrlEncoded
        @POST("api/complain/process")
        Call<ReplyMessage> sendComplain(@Field("message") String body);

    }


    /**
     * Same form shape as ApiSendComplain, posted to the suggestion path; both reply with a
     * ReplyMessage.
     */
    public interface ApiSendSuggestion {

        @FormUrlEncoded
        @POST("api/suggestion/process")
        Call<ReplyMessage> sendSuggestion(@Field("message") String text);

    }


    /**
     * The key argument becomes a path segment in place of {key}, percent-encoded by Retrofit, and
     * the reply is a list of KeyValues.
     */
    public interface ApiGetWebConfigKeysValues {

        @GET("api/BasicData/GetWebConfigKeysValues/{key}")
        Call<List<KeyValues>> getWebConfigKeysValues(@Path("key") String key);
    }



    public interface ApiGetPurchasePowerDetails {

        @GET("api/BasicData/GetPurchasePowerDetailsModel_New/{accountId}/{CurrencyId}")
        Call<PurchasePower> getPurchasePowerDetails(@Path("accountId") String accountId, @Path("CurrencyId") String CurrencyId);
    }

    /**
     * Shares its PurchasePowerTicket reply type with ApiGetPurchasePowerByCurrency, but takes a
     * single string id instead of an account and a currency.
     */
    public interface ApiGetPurchasePower {

        @GET("api/basicdata/GetPurchasePowerRated/{id}")
        Call<PurchasePowerTicket> getPurchasePower(@Path("id") String id);
    }

    /**
     * Lookup list for the deposit screens, with no parameters.
     */
    public interface ApiGetCompanyBank {

        @GET("api/Deposit/GetCompanyBank")
        Call<List<CompanyBank>> getCompanyBank();
    }

    /**
     * Returns every bank as BankData; it has no filter arguments.
     */
    public interface ApiGetAllBanks {

        @GET("api/Deposit/GetAllBanks")
        Call<List<BankData>> getAllBanks();
    }

    /**
     * Reads the account's banks from the withdraw area; the reply is a single AccountBanksReply
     * rather than a list.
     */
    public interface ApiGetAccountBanks {

        @GET("api/Withdraw/GetAccountBanks")
        Call<AccountBanksReply> getAccountBanks();
    }


    /**
     * Sends nine form fields. Primitives are rendered with String.valueOf, so Amount 1500.5 and
     * Type 2 become "1500.5" and "2", and a null boxed AccountNumber or null string is left out of
     * the form rather than sent empty. The Date text is sent exactly as the caller formats it.
     */
    public interface ApiSendWithdraw {

        @FormUrlEncoded
        @POST("api/Withdraw/Process")
        Call<ReplyMessage> sendwithdraw(@Field("AccountNumber") Long AccountNumber, @Field("Amount") double Amount,
                                        @Field("CountryBranch") String CountryBranch, @Field("Currency") String Currency, @Field("Date") String Date
                ,@Field("SwiftCode") String SwiftCode, @Field("Type") int Type, @Field("ToBank") String ToBank,
                @Field("CurrencyId") String CurrencyId);

    }

    /**
     * Unlike the withdraw request, the deposit goes as one DepositBody object serialized by the
     * converter rather than as form fields.
     */
    public interface ApiSendDeposit {

        @POST("api/Deposit/Process")
        Call<ReplyMessage> sendDeposit(@Body DepositBody body);

    }


    /**
     * Posts a CashTransferBody; the ReplyMessage carries the server's answer.
     */
    public interface ApiSendCashTransfer {

        @POST("api/Transfer/ProcessTransferCash")
        Call<ReplyMessage> sendCashTransfer(@Body CashTransferBody body);

    }

    /**
     * Same pattern as the cash transfer, with a StockTransferBody and its own path.
     */
    public interface ApiSendStockTransfer {

        @POST("api/Transfer/ProcessTransferStock")
        Call<ReplyMessage> sendStockTransfer(@Body StockTransferBody body);

    }

    /**
     * Posts to the relative path Token, with no api prefix, as a form whose grant_type, username
     * and password fields follow the OAuth 2.0 password-grant shape. The extra language,
     * AppSymbol, Version and SymbolType fields ride in the same form, and the reply is parsed into
     * reply.
     */
    public interface ApiSignIn {

        @FormUrlEncoded
        @POST("Token")
        Call<reply> signIn(@Field("grant_type") String grantType, @Field("username") String username,
                              @Field("password") String password, @Field("language") String language,
                              @Field("AppSymbol") String AppSymbol, @Field("Version") String Version,
                              @Field("SymbolType") String SymbolType);


    }

    /**
     * Holds the two checks after sign-in; one proxy serves both methods.
     */
    public interface ApisecondAuthPass {

        /**
         * Three position and character pairs go out as six form fields, so the user sends chosen
         * characters of the second password rather than the whole of it. Positions are strings;
         * the raw reply is left for the caller to judge.
         */
        @FormUrlEncoded
        @POST("api/account/ValidateSecondPassword/")
        Call<ResponseBody> getMyvirtual(@Field("Position1") String one, @Field("Char1") String Char1,
                                       @Field("Position2") String Position2 ,@Field("Char2") String Char2,
                                        @Field("Position3") String Position3 ,@Field("Char3") String Char3);


        /**
         * Sends a question id and its answer as form fields and returns the raw body without
         * parsing it.
         */
        @FormUrlEncoded
        @POST("api/account/ValidateQuestion/")
        Call<ResponseBody> getMyquestion(@Field("QuestionId") String QuestionId, @Field("Answer") String Answer);
    }

    /**
     * Fills five path segments. The template's spelling acountId binds to the accountId parameter
     * because Retrofit matches the annotation's name, not the Java name. Account 42, currency 1,
     * dates "2020-01-01" and "2020-02-01", type 0 give
     * api/Statement/GetStatement/42/1/2020-01-01/2020-02-01/0.
     */
    public interface GetTransactions {

        @GET("api/Statement/GetStatement/{acountId}/{currencyId}/{startDate}/{endDate}/{StatmentType}")
        Call<TransactionList> getTransactions(@Path("acountId") long accountId, @Path("currencyId") int currencyId,
                                              @Path("startDate") String startDate, @Path("endDate") String endDate,
                                              @Path("StatmentType") int StatmentType);
    }


    /**
     * The order-history lookups for regular and ICS orders share this proxy. Both have a literal 1
     * before the dates and both return a CopyOnWriteArrayList, which the converter must build.
     * That list type lets the result be iterated over its snapshot while another thread changes
     * it.
     */
    public interface GetOrderInquiry {

        /**
         * Seven arguments fill the template in order, with the constant 1 fixed between
         * orderStatus and fromDate, and sellType as the last segment.
         */
        @GET("api/orders/GetAllOrders/{id}/{stockCode}/{orderType}/{orderStatus}/1/{fromDate}/{toDate}/{sellType}")
        Call<CopyOnWriteArrayList<OrderResponse>> getOrderInquiry(@Path("id") long accountId,
                                                                  @Path("stockCode") String stockCode, @Path("orderType") String orderType,
                                                                  @Path("orderStatus") String orderStatus, @Path("fromDate") String fromDate,
                                                                  @Path("toDate") String toDate, @Path("sellType") String sellType);

        /**
         * Same shape under api/ics, keyed by stockTradeinId instead of stockCode and with no
         * sell-type segment.
         */
        @GET("api/ics/GetAllOrders/{accountId}/{stockTradeinId}/{orderType}/{orderStatus}/1/{startDate}/{endDate}")
        Call<CopyOnWriteArrayList<OrderResponse>> getIcsOrderInquiry(@Path("accountId") long accountId,
                                                                     @Path("stockTradeinId") String stockTradeinId, @Path("orderType") String orderType,
                                                                     @Path("orderStatus") String orderStatus, @Path("startDate") String startDate,
                                                                     @Path("endDate") String endDate);


    }

    /**
     * The first two methods request the same URL; getTestAccounts hands back the unparsed body,
     * while getAccounts parses it into an AccountResponse. Both put a literal 0 before the account
     * id.
     */
    public interface GetAccounts {

        //api/Position/GetAllPosition_New/0/{accountId}
        @GET("api/Position/GetAllPosition_New/0/{accountId}")
        Call<ResponseBody> getTestAccounts(@Path("accountId") long accountId);


        @GET("api/Position/GetAllPosition_New/0/{accountId}")
        Call<AccountResponse> getAccounts(@Path("accountId") long accountId);

        /**
         * ICS variant of getAccounts with the same literal 0 segment and the same AccountResponse
         * type.
         */
        @GET("api/ics/GetAllPosition/0/{accountId}")
        Call<AccountResponse> getICSAccounts(@Path("accountId") long accountId);
    }


    /**
     * Returns plain strings, so the converter reads a list of text values rather than objects.
     */
    public interface GetSubsForTransfer {

        @GET("api/Transfer/GetTransferSubAccount")
        Call<List<String>> getAccounts();
    }



    /**
     * Both the stock code and LastSerial are strings placed into consecutive path segments.
     */
    public interface GetIntraday {

        @GET("api/watchlist/getintraday/{StockCode}/{LastSerial}")
        Call<List<IntradayResponse>> getIntraday(@Path("StockCode") String stockCode, @Path("LastSerial") String LastSerial);
    }


    /**
     * Takes only the stock code and returns one MarketByPricesResponse object.
     */
    public interface GetMarketByPrices {

        @GET("api/watchlist/getmarketbyprices/{StockCode}")
        Call<MarketByPricesResponse> getMarketByPrices(@Path("StockCode") String stockCode);
    }

    /**
     * Same shape as getMarketByPrices, for the by-orders view.
     */
    public interface GetMarketByOrders {

        @GET("api/watchlist/getmarketbyorders/{StockCode}")
        Call<MarketByOrdersResponse> getMarketByOrders(@Path("StockCode") String stockCode);
    }


    /**
     * Parameterless; the reply is one MarketSummaryResponse object.
     */
    public interface GetMarketSummary {

        @GET("api/WatchList/GetMarketSummary")
        Call<MarketSummaryResponse> getMarketSummary();
    }


    /**
     * Parameterless; the reply is a list of MarketIndexResponse entries.
     */
    public interface GetMarketIndex {

        @GET("api/WatchList/GetEgx")
        Call<List<MarketIndexResponse>> getMarketIndex();
    }

    /**
     * All symbols travel in one egxSymbols form field, so how they are joined into that string is
     * set by the caller. The path ends with a slash, which Retrofit keeps.
     */
    public interface ApiSaveEgxOrder {

        @FormUrlEncoded
        @POST("api/watchlist/SaveEgxOrder/")
        Call<ResponseBody> saveEgxOrder(@Field("egxSymbols") String egxSymbols);

    }

    /**
     * Two dropdown sources with the same item type, one for regular orders and one under api/ics.
     */
    public interface ApiGetOrderStatus {

        @GET("api/Orders/GetOrderStatus")
        Call<List<OrderInqDropDownItem>> getOrderStatus();

        @GET("api/ics/GetOrderStatus")
        Call<List<OrderInqDropDownItem>> getICSOrderStatus();
    }



    /**
     * The trailing 0 is a fixed segment of the URL, not an argument.
     */
    public interface ApiGetOrderTypes {

        @GET("api/Orders/GetOrderTypes/0")
        Call<List<OrderInqDropDownItem>> getOrderTypes();
    }

    /**
     * The account id is an int here, while most account paths use long. The pending-order call has
     * a fixed trailing 1; the ICS call has none.
     */
    public interface ApiGetPendingOrders {

        @GET("api/Orders/GetPendingOrder/{id}/1")
        Call<List<PendingOrderResponse>> getPendingOrders(@Path("id") int accountId);

        @GET("api/ics/GetTodayOrders/{accountId}")
        Call<List<PendingOrderResponse>> getICSOrders(@Path("accountId") int accountId);
    }


    /**
     * Requests the same URL as ApiGetCancelledOrders; the orderStatus argument the caller passes
     * is the only thing that sets which orders come back.
     */
    public interface ApiGetExecutedOrders {

        @GET("api/Orders/GetTodayOrders/{id}/{orderStatus}/1")
        Call<List<PendingOrderResponse>> getExecutedOrders(@Path("id") int accountId, @Path("orderStatus") String orderStatus);
    }

    /**
     * Request for request identical to getExecutedOrders; only the status value the caller passes
     * differs.
     */
    public interface ApiGetCancelledOrders {

        @GET("api/Orders/GetTodayOrders/{id}/{orderStatus}/1")
        Call<List<PendingOrderResponse>> getCancelledOrders(@Path("id") int accountId, @Path("orderStatus") String orderStatus);
    }


    public interface ApiUpdateCurrentUser {

        @POST("api/Shared/UpdateCurrentUser/{id}")
        Call<ResponseBody> updateCurrentUser(@Path("id") int accountId);
    }

    /**
     * Both the type and Id integers become path segments after api/FeedNews/GetAll.
     */
    public interface ApiGetNews {

        @GET("api/FeedNews/GetAll/{type}/{Id}")
        Call<List<NewsResult>> getNews(@Path("type") int type, @Path("Id") int Id);

    }

    /**
     * Adds an ISIN code string between the type and the id.
     */
    public interface ApiGetNewsForStock {

        @GET("api/FeedNews/GetForStock/{type}/{ISINCode}/{Id}")
        Call<List<NewsResult>> getNewsForStock(@Path("type") int type, @Path("ISINCode") String isinCode, @Path("Id") int id);
    }

    /**
     * Asks by a single id yet is declared to return a list of NewsResult.
     */
    public interface ApiGetNewsDetails {

        @GET("api/FeedNews/GetDetailsByNewsId/{Id}")
        Call<List<NewsResult>> getNewsDetails(@Path("Id") int id);

    }

    /**
     * Parameterless lookup of the inbox message types.
     */
    public interface ApiGetInboxMsgTypes {

        @GET("api/Inbox/GetInboxMsgTypes")
        Call<List<InboxMsgType>> getInboxMsgTypes();
    }


    /**
     * Seven path segments under a capitalised Api prefix. The type is text, allAccounts and
     * allowPaging are ints, and accountId and lastId are longs, all turned to text with
     * String.valueOf.
     */
    public interface ApiGetNotificatios {

        @GET("Api/inbox/GetAllMessages/{type}/{allAccounts}/{accountId}/{fromDate}/{toDate}/{lastId}/{allowPaging}")
        Call<List<NotificationResponse>> getNotifications(@Path("type") String type, @Path("allAccounts") int allAccounts,
                                                          @Path("accountId") long accountId, @Path("fromDate") String fromDate,
                                                          @Path("toDate") String toDate, @Path("lastId") long lastId, @Path("allowPaging") int allowPaging);
    }


    /**
     * Parameterless; the reply is one ArabsForeignersResponse object.
     */
    public interface ApiGetArabsForeigners {

        @GET("api/watchlist/GetFEA_Classifications")
        Call<ArabsForeignersResponse> getArabForeignStatistics();
    }


    /**
     * Parameterless; same pattern as the previous statistics call, parsed into an
     * IndividualInstResponse.
     */
    public interface ApiGetIndividualsInstitutions {
        @GET("api/watchlist/GetInv_Ins_Classifications")
        Call<IndividualInstResponse> getIndividualsStatistics();
    }

    /**
     * The trailing 1 is fixed in the path; the reply is a list of CurrencyResult.
     */
    public interface ApiGetCurrencyList {
        @GET("api/basicdata/GetCurrencies/1")
        Call<List<CurrencyResult>> getCurrencyList();
    }


    /**
     * Parameterless; parsed into one AboutResult.
     */
    public interface ApiGetAbout {

        @GET("api/BasicData/About")
        Call<AboutResult> getAbout();
    }

    /**
     * Changes the server's watchlist through a GET with the symbol in the path, and returns the
     * raw body.
     */
    public interface AddWatchListStock {

        @GET("api/Watchlist/AddStock/{id}")
        Call<ResponseBody> addWatchListStock(@Path("id") String stockSymbol);

    }

    public interface DeleteWatchListStock {

        /**
         * Both changes, adding and removing a stock, are made through GET.
         */
        @GET("api/Watchlist/RemoveStock/{id}")
        Call<ResponseBody> removeWatchListStock(@Path("id") String stockSymbol);
    }

    /**
     * Posts a TicketBody and returns the raw body, so the caller interprets the server's answer
     * itself; ApiUpdateTicket reuses the same body type.
     */
    public interface ApiInsertTicket {

        @POST("api/Orders/AddOrder")
        Call<ResponseBody> addTicket(@Body TicketBody body);

    }

    /**
     * The full list uses a fixed 1 segment; the ICS list fixes -1 and then takes the account id.
     * Both return StockInfo lists.
     */
    public interface ApiGetAllStocks {
        @GET("api/basicdata/getallstocks/1")
        Call<List<StockInfo>> getStocks();

        @GET("api/ics/GetAllICS/-1/{accountId}")
        Call<List<StockInfo>> getICSStocks(@Path("accountId") long accountId);

    }

    /**
     * Same URL as getStocks in ApiGetAllStocks, but the reply stays as an unparsed ResponseBody.
     */
    public interface ApiGetAllStocksTest {
        @GET("api/basicdata/getallstocks/1")
        Call<ResponseBody> getStocks();
    }

    /**
     * This interface and the two that follow each declare a method named getStocks; keeping them
     * in separate interfaces lets the same name point at different paths.
     */
    public interface ApiGetMostActiveStocks {
        @GET("api/Watchlist/GetTopByValue")
        Call<List<TopStocksInfo>> getStocks();
    }


    /**
     * Same reply type as the other top lists, read from the GetTopGainers path.
     */
    public interface ApiGetTopGainersStocks {
        @GET("api/Watchlist/GetTopGainers")
        Call<List<TopStocksInfo>> getStocks();
    }

    /**
     * Same reply type as the other top lists, read from the GetTopLosers path.
     */
    public interface ApiGetTopLosersStocks {
        @GET("api/Watchlist/GetTopLosers")
        Call<List<TopStocksInfo>> getStocks();
    }


    /**
     * Parsed watchlist; ApiGetWatchListTest requests the same path and returns it unparsed.
     */
    public interface ApiGetWatchList {
        @GET("api/Watchlist/GetWatchList")
        Call<List<WatchListResult>> getWatchList();
    }

    /**
     * Raw-body twin of ApiGetWatchList.
     */
    public interface ApiGetWatchListTest {
        @GET("api/Watchlist/GetWatchList")
        Call<ResponseBody> getWatchList();
    }


    /**
     * The new order is carried in a SaveWatchListBody object rather than form fields.
     */
    public interface ApiSaveWatchListOrder {

        @POST("api/watchlist/SaveWatchlistOrder")
        Call<ResponseBody> saveWatchListOrder(@Body SaveWatchListBody body);

    }

    /**
     * Four alert operations share one proxy: a lookup, the alert list, deletion by id through a
     * GET, and creation through a POST of an AddAlertBody that answers with a ReplyMessage.
     */
    public interface ApiGetAlerts {
        @GET("api/Watchlist/GetAlertLookUp")
        Call<AlertLookUpResponse> getAlertLookUp();

        @GET("api/Watchlist/GetAlerts")
        Call<List<Alert>> getAlerts();

        @GET("api/Watchlist/DeleteAlert/{AlertId}")
        Call<ResponseBody> deleteAlert(@Path("AlertId") int alertId);

        @POST("api/Watchlist/AddAlert")
        Call<ReplyMessage> addAlert(@Body AddAlertBody alertModel);
    }

    /**
     * The id is a boxed Long; Retrofit throws IllegalArgumentException while building the request
     * if a path value is null.
     */
    public interface ApiGetSubAccounts {

        @GET("api/BasicData/GetCustomersAcc/{id}")
        Call<List<AccountsResult>> getSubAccounts(@Path("id") Long id);
    }

    /**
     * Parameterless list of ExecRuleResult entries.
     */
    public interface ApiGetExecRules {
        @GET("api/BasicData/GetExecutionsRules")
        Call<List<ExecRuleResult>> getExecRules();
    }

    /**
     * Fixed segments 1, 2 and 0 surround six boxed Long or String arguments, and a null in any of
     * them fails request building. Account 5, stock "ABC", quantity 100, price type 0, price 12,
     * keeper 3 give api/orders/GetOrderValueAndAvQty/1/5/2/ABC/100/0/12/3/0.
     */
    public interface ApiGetAvailableQty {

        @GET("api/orders/GetOrderValueAndAvQty/1/{AccountId}/2/{StockCode}/{Quantity}/{PriceType}/{Price}/{BKeeperId}/0")
        Call<AvaiableStockQtyResult> getAvailableQty(@Path("AccountId") Long accountId, @Path("StockCode") String stockCode,
                                                     @Path("Quantity") Long quantity, @Path("PriceType") Long priceType,
                                                     @Path("Price") Long price, @Path("BKeeperId") Long bKeeperId);

    }


    /**
     * Parameterless list of condition types.
     */
    public interface ApiGetConditionTypes {

        @GET("api/Orders/GetConditionTypeList")
        Call<List<ConditionTypeResponse>> getConditionTypes();
    }


    /**
     * Returns the operators as plain strings.
     */
    public interface ApiGetConditionOperators {

        @GET("api/Orders/GetConditionOperators")
        Call<List<String>> getConditionOperators();
    }


    /**
     * The chart type is a string path segment; the reply is a list of EGXChartResponse points.
     */
    public interface ApiGetEGXChart {

        @GET("api/watchlist/GetEGXIChart/{type}")
        Call<List<EGXChartResponse>> getChart(@Path("type") String Type);

    }

    /**
     * Only the account id varies; the -1 and 0 after it are fixed in the path.
     */
    public interface ApiGetUserStocks {

        @GET("api/transfer/GetTransferStocks/{accountId}/-1/0")
        Call<List<CustomerStockResponse>> getStocks(@Path("accountId") long accountId);
    }


    /**
     * Parameterless; one HotLineResponse object.
     */
    public interface ApiGetHotLine {

        @GET("api/basicdata/GetHotLine")
        Call<HotLineResponse> getHotLine();
    }


    /**
     * This request and ApiChangeSecondPass both post a PasswordBody and differ only in their
     * paths.
     */
    public interface ApiChangeFirstPass {

        @POST("api/Account/ChangeFirstPassword")
        Call<ReplyMessage> changeFirstPassword(@Body PasswordBody body);
    }


    /**
     * Same body and reply types as ApiChangeFirstPass.
     */
    public interface ApiChangeSecondPass {
        @POST("api/account/ChangeSecondPassword")
        Call<ReplyMessage> changeSecondPassword(@Body PasswordBody body);
    }


    public interface ApiGetAllQuestions {
        /**
         * The language code forms a path segment, so the caller chooses the questions' language.
         */
        @GET("api/account/{Language}/GetAllQuestions")
        Call<List<QuestionResponse>> getAllQuestions(@Path("Language") String language);
    }

    /**
     * The user name becomes a path segment, percent-encoded by Retrofit.
     */
    public interface ApiGetUserQuestions {
        @GET("api/account/GetUserQuestions/{UserName}")
        Call<List<QuestionResponse>> getUserQuestions(@Path("UserName") String userName);
    }

    /**
     * Posts a ThreeQBody to change the stored question answers.
     */
    public interface ApiChangeThreeQuestions {

        @POST("api/account/ChangeQuestionsAnswers")
        Call<ReplyMessage> changeThreeQuestions(@Body ThreeQBody body);
    }


    /**
     * Creates the second password from a SecondPasswordInsertBody and replies with a ReplyMessage.
     */
    public interface ApiInsertSecondPassword {

        @POST("api/account/InsertSecondPassword")
        Call<ReplyMessage> insertSecondPassword(@Body SecondPasswordInsertBody body);
    }

    /**
     * Creates the question answers from a ThreeQInsertBody.
     */
    public interface ApiInsertThreeQ {

        @POST("api/account/InsertQuestionsAnswers")
        Call<ReplyMessage> insertThreeQ(@Body ThreeQInsertBody body);
    }

    /**
     * A POST that carries its arguments only in the path and sends an empty body; the reply is a
     * single WatchListResult.
     */
    public interface ApiGetTopByStock {
        @POST("api/Watchlist/GetTopByStock/{type}/{ISINCode}")
        Call<WatchListResult> getTopByStock(@Path("type") int type, @Path("ISINCode") String isinCode);
    }

    /**
     * The price is a double rendered with String.valueOf. Account 7, type 1, stock "ABC", qty 100,
     * isMarket 0, price 12.5, custodian 3 give
     * api/Orders/GetOrderValueAndAvQty/1/7/1/ABC/100/0/12.5/3/0, with the fixed 1 first and the
     * fixed 0 last.
     */
    public interface ApiGetOrderValueAndAvQty {

        @GET("api/Orders/GetOrderValueAndAvQty/1/{accountId}/{typeId}/{stockCode}/{qty}/{isMarket}/{price}/{custodianId}/0")
        Call<OrderValue> getOrderValueAndAvQty(@Path("accountId") long accountId, @Path("typeId") int typeId,
                                               @Path("stockCode") String stockCode, @Path("qty") long qty,
                                               @Path("isMarket") int isMarket, @Path("price") double price,
                                               @Path("custodianId") int custodianId);

    }


    /**
     * Takes numeric account and currency ids instead of the single string id of
     * ApiGetPurchasePower, and returns the same ticket type.
     */
    public interface ApiGetPurchasePowerByCurrency {

        @GET("api/basicdata/GetPurchasePowerByCurrency_New/{AccountId}/{currencyId}")
        Call<PurchasePowerTicket> getPurchasePowerByCurrency(@Path("AccountId") long accountId,
                                                             @Path("currencyId") int currencyId);

    }


    /**
     * Parameterless list of MenuItemReply.
     */
    public interface ApiGetMenuItems {

        @GET("api/basicdata/GetMenuItems")
        Call<List<MenuItemReply>> getMenuItems();
    }

    /**
     * Reads one CustomerData object; ApiProcessChangeData posts the same type back.
     */
    public interface ApiGetCustomerData {

        @GET("api/basicdata/GetCustomerData/{accountId}")
        Call<CustomerData> getCustomerData(@Path("accountId") long accountId);
    }


    /**
     * Sends a CustomerData as the body, the same type that ApiGetCustomerData returns.
     */
    public interface ApiProcessChangeData {

        @POST("api/ChangeData/ProcessChangeData")
        Call<ReplyMessage> processChangeData(@Body CustomerData customerData);
    }


    /**
     * The stock code selects the prices; the reply is a list of MarketDepth rows.
     */
    public interface ApiGetTradePrices {

        @GET("api/Watchlist/GetTradePrices/{stockCode}")
        Call<List<MarketDepth>> getTradePrices(@Path("stockCode") String stockCode);
    }


    /**
     * Entry request of the forgotten-password calls; the body type is specific to it.
     */
    public interface ApiProcessForgetPassword {

        @POST("api/account/ProcessForgetPassword")
        Call<ReplyMessage> processForgetPassword(@Body ForgetPasswordBody body);
    }


    /**
     * The only request in this group that replies with ValidateForgetPassReply rather than
     * ReplyMessage.
     */
    public interface ApiValidateForgetPasswordRequest {

        @POST("api/account/ValidateForgetPasswordRequest")
        Call<ValidateForgetPassReply> validateForgetPasswordRequest(@Body ValidateForgetPassBody body);
    }


    /**
     * Posts a ValidateUserInfoBody and answers with a ReplyMessage.
     */
    public interface ApiValidateUserInfo {

        @POST("api/account/ValidateUserInfo")
        Call<ReplyMessage> validateUserInfo(@Body ValidateUserInfoBody body);
    }


    /**
     * Each reset call below has its own body type and shares the ReplyMessage reply.
     */
    public interface ApiResetFirstPassword {

        @POST("api/account/ResetFirstPassword")
        Call<ReplyMessage> resetFirstPassword(@Body ResetFirstPasswordBody body);
    }


    public interface ApiResetSecondPassword {
        @POST("api/account/ResetSecondPassword")
        Call<ReplyMessage> resetSecondPassword(@Body ResetSecondPasswordBody body);
    }


    public interface ApiResetQuestionsAnswers {
        @POST("api/account/ResetQuestionsAnswers")
        Call<ReplyMessage> resetQuestionsAnswers(@Body ResetQuestionsAnswersBody body);
    }


    /**
     * Like the all-questions call, the language is a path segment placed before the action name.
     */
    public interface ApiGetPasswordComplexityMessage {
        @GET("api/Account/{language}/GetPasswordComplexityMessage")
        Call<ReplyMessage> getPasswordComplexityMessage(@Path("language") String language);
    }


    /**
     * The FileBody object is sent as the CurrentPath form field, so Retrofit turns it into text
     * through the instance's string converter, which defaults to toString().
     */
    public interface ApiGetReportsNew {
        @FormUrlEncoded
        @POST("api/Reports/GetAllReportsNew")
        Call<ReportData> getReportsNew(@Field("CurrentPath") FileBody body);
    }

    /**
     * Unlike the form-based report call, this sends a FileBodyForStock as a whole serialized body.
     */
    public interface ApiGetReportByStockNew {
        @POST("api/Reports/GetReportByStockNew")
        Call<ReportData> getReportsByStockNew(@Body FileBodyForStock body);
    }


    /**
     * Parameterless; the reply is one ReportData object.
     */
    public interface ApiGetReports {
        @GET("api/Reports/GetAll")
        Call<ReportData> getReports();
    }

    /**
     * The stock code goes into the path; the reply shares the ReportData type with the other
     * report calls.
     */
    public interface ApiGetReportByCode {
        @GET("api/Reports/GetReportByStockCode/{StockCode}")
        Call<ReportData> getReportByCode(@Path("StockCode") String stockcode);
    }


    /**
     * Same CurrentPath form field as the report listing, but parsed into a FileReply.
     */
    public interface ApiCustomerOpenReport {
        @FormUrlEncoded
        @POST("api/Reports/CustomerOpenReport")
        Call<FileReply> getCustomerOpenReport(@Field("CurrentPath") FileBody body);
    }


    public interface ApiGetFile {
        @Streaming
        @GET("{path}")
        Call<ResponseBody> getFile(@Path("path") String url);
    }


    /**
     * The id is a string path segment; the reply is one CustodiantResponse.
     */
    public interface ApiGetBookKeepers {
        @GET("api/basicdata/LoadCustomerCustodians/{id}")
        Call<CustodiantResponse> getBookKeepers(@Path("id") String id);
    }


    /**
     * Reuses the TicketBody type from addTicket and returns the raw reply body.
     */
    public interface ApiUpdateTicket {

        @POST("api/Orders/UpdatePendingOrder")
        Call<ResponseBody> updateTicket(@Body TicketBody body);
    }


    public interface ApiActivateTicket {

        /**
         * The whole pending-order object is posted as the body, as it is to deactivate and cancel.
         */
        @POST("api/Orders/ActivatePendingOrder")
        Call<ResponseBody> activateTicket(@Body PendingOrderResponse order);
    }


    /**
     * Posts the whole pending-order object, like activate and cancel, and returns the raw body.
     */
    public interface ApiDeActivateTicket {

        @POST("api/Orders/DeactivatePendingOrder")
        Call<ResponseBody> deactivateTicket(@Body PendingOrderResponse order);
    }


    /**
     * The regular cancel returns the raw body, while the ICS cancel posts the same order type and
     * parses a ReplyMessage.
     */
    public interface ApiCancelTicket {

        @POST("api/Orders/CancelPendingOrder")
        Call<ResponseBody> cancelTicket(@Body PendingOrderResponse order);

        @POST("api/ics/Cancel")
        Call<ReplyMessage> cancelICSOrder(@Body PendingOrderResponse model);
    }



    /**
     * ICS order calls share one proxy. getICSData and getICSOrderValue take the account, ICS type
     * and stock id in the path, with the order value also taking quantity and a double price.
     * Adding and updating post their own body types and return raw bodies.
     */
    public interface ApiICSData {

        @GET("api/ics/GetICSData/{accountId}/{ICSType}/{stockTradeinId}")
        Call<ICSData> getICSData(@Path("accountId") long accountId, @Path("ICSType") int ICSType, @Path("stockTradeinId") int stockTradeinId);

        @GET("api/ics/GetOrderValue/{accountId}/{ICSType}/{stockTradeinId}/{quantity}/{price}")
        Call<IcsOrderValueResponse> getICSOrderValue(@Path("accountId") long accountId, @Path("ICSType") int ICSType, @Path("stockTradeinId") int stockTradeinId,
                                                     @Path("quantity") long quantity, @Path("price") double price);

        @POST("api/ics/Add")
        Call<ResponseBody> addICSOrder(@Body AddICSOrderBody body);

        @POST("api/ics/Update")
        Call<ResponseBody> updateICSOrder(@Body UpdateICSOrderBody body);
    }

    /**
     * Invoice list and details share one proxy. The list takes six path segments with an int
     * account id, and the details are found by date text, a long invoice id and an int type.
     */
    public interface APIGetInvoices {

        @GET("api/Invoice/GetCustomerInvoices/{accountId}/{stockExchangeId}/{orderType}/{stockTradeId}/{startDate}/{endDate}")
        Call<List<InvoicesReply>> getInvoices(@Path("accountId") int accountid ,@Path("stockExchangeId") int stockExchangeId
                ,@Path("orderType") String orderType ,@Path("stockTradeId") int stockTradeId,@Path("startDate") String startDate ,@Path("endDate") String endDate );

        @GET("api/Invoice/GetInvoiceDetails/{invoiceDate}/{invoiceId}/{invoiceType}")
        Call<InvoiceDetailsReply> getInvoiceDetails(@Path("invoiceDate") String date ,@Path("invoiceId") long invoiceId
                ,@Path("invoiceType") int invoiceType  );

    }

    /**
     * Regular and ICS positions use the same three int segments; isConslidated is sent as a
     * number, as in 0 or 1.
     */
    public interface ApiGetPositions {

        @GET("api/Position/GetCustomerStocks_New/{accountId}/{currencyId}/{isConslidated}")
        Call<List<PositionResponse>> getPoisition(@Path("accountId") int accountid , @Path("currencyId") int currencyId ,@Path("isConslidated") int isConslidated);

        @GET("api/ics/GetCustomerStocks/{accountId}/{currencyId}/{isConslidated}")
        Call<List<PositionResponse>> getICSPosition(@Path("accountId") int accountid , @Path("currencyId") int currencyId ,@Path("isConslidated") int isConslidated);

    }

    /**
     * Parameterless; the path starts with a capitalised Api, unlike the sell-types path.
     */
    public interface ApiGetBuyTypes {
        @GET("Api/basicdata/GetBuyTypes")
        Call<List<SymbolType>> getBuyTypes();
    }


    /**
     * Same SymbolType list as the buy types, read from its own path.
     */
    public interface ApiGetSellTypes {
        @GET("api/basicdata/GetSellTypes")
        Call<List<SymbolType>> getSellTypes();
    }

}
