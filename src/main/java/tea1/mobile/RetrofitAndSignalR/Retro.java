/*
 * Wraps REST endpoints in static methods. Each method gets a client from
 * RetroClient.getInstanceRetrofit(Context), builds a Retrofit Call, enqueues it, and reports back
 * through a NetworkResponse callback's onSuccess or onFailure. The static Context is set by the
 * constructor and must be assigned before any network method runs, because client creation, Toasts
 * and string lookups all read it. Most response handlers follow one path: a 401 triggers
 * MainActivity.serverLogout, a non-200 reply has its Base64 "errormessage" header decoded to UTF-8
 * text that is toasted or passed to onFailure, and a 200 hands the parsed body to onSuccess. Basic
 * info stores brokerId and systemDate, sign-in stores the account id on User, and several lookups
 * fill static collections on User.
 */
package tea1.mobile.RetrofitAndSignalR;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import tea.mobile.view.publish.R;
import tea1.mobile.RetrofitAndSignalR.Reply.BasicInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.FormData;
import tea1.mobile.RetrofitAndSignalR.Reply.KeyValues;
import tea1.mobile.RetrofitAndSignalR.Reply.LogBody;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.PurchasePower;
import tea1.mobile.RetrofitAndSignalR.Reply.PurchasePowerTicket;
import tea1.mobile.RetrofitAndSignalR.Reply.ReplyMessage;
import tea1.mobile.RetrofitAndSignalR.Reply.TestMessage;
import tea1.mobile.RetrofitAndSignalR.Reply.reply;
import tea1.mobile.TeaUtil.utility;
import tea1.mobile.view.LoginActivity;
import tea1.mobile.view.MainActivity;
import tea1.mobile.RetrofitAndSignalR.Body.CashTransferBody;
import tea1.mobile.RetrofitAndSignalR.Body.DepositBody;
import tea1.mobile.RetrofitAndSignalR.Body.FileBody;
import tea1.mobile.RetrofitAndSignalR.Body.FileBodyForStock;
import tea1.mobile.RetrofitAndSignalR.Body.StockTransferBody;
import tea1.mobile.RetrofitAndSignalR.Body.WithdrawBody;
import tea1.mobile.RetrofitAndSignalR.Reply.AccountBanksReply;
import tea1.mobile.RetrofitAndSignalR.Reply.BankData;
import tea1.mobile.RetrofitAndSignalR.Reply.CompanyBank;
import tea1.mobile.RetrofitAndSignalR.Reply.FileReply;
import tea1.mobile.RetrofitAndSignalR.Reply.ReportData;
import java.util.concurrent.CopyOnWriteArrayList;
import tea1.mobile.RetrofitAndSignalR.Reply.AccountResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.IntradayResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketByPricesResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.OrderResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.TransactionList;
import tea1.mobile.TeaUtil.StatementType;
import tea1.mobile.view.User;
import tea1.mobile.Result.NewsResult;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketByOrdersResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketIndexResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketSummaryResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.PendingOrderResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.PositionResponse;
import tea1.mobile.Result.CurrencyResult;
import tea1.mobile.RetrofitAndSignalR.Body.TicketBody;
import tea1.mobile.RetrofitAndSignalR.Reply.AboutResult;
import tea1.mobile.RetrofitAndSignalR.Reply.ArabsForeignersResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.InboxMsgType;
import tea1.mobile.RetrofitAndSignalR.Reply.IndividualInstResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.NotificationResponse;
import tea1.mobile.Result.WatchListResult;
import tea1.mobile.RetrofitAndSignalR.Reply.CustodiantResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.TopStocksInfo;
import tea1.mobile.TeaUtil.StockInfo;
import java.util.ArrayList;
import tea1.mobile.Result.AccountsResult;
import tea1.mobile.Result.AvaiableStockQtyResult;
import tea1.mobile.Result.ExecRuleResult;
import tea1.mobile.RetrofitAndSignalR.Body.SaveWatchListBody;
import tea1.mobile.RetrofitAndSignalR.Reply.ConditionTypeResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.CustomerStockResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.EGXChartResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.HotLineResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.OrderInqDropDownItem;
import tea1.mobile.RetrofitAndSignalR.Body.PasswordBody;
import tea1.mobile.RetrofitAndSignalR.Body.SecondPasswordInsertBody;
import tea1.mobile.RetrofitAndSignalR.Body.ThreeQBody;
import tea1.mobile.RetrofitAndSignalR.Body.ThreeQInsertBody;
import tea1.mobile.RetrofitAndSignalR.Reply.OrderValue;
import tea1.mobile.RetrofitAndSignalR.Reply.QuestionResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.SymbolType;
import tea1.mobile.RetrofitAndSignalR.Body.ForgetPasswordBody;
import tea1.mobile.RetrofitAndSignalR.Body.ResetFirstPasswordBody;
import tea1.mobile.RetrofitAndSignalR.Body.ResetQuestionsAnswersBody;
import tea1.mobile.RetrofitAndSignalR.Body.ResetSecondPasswordBody;
import tea1.mobile.RetrofitAndSignalR.Body.ValidateForgetPassBody;
import tea1.mobile.RetrofitAndSignalR.Body.ValidateUserInfoBody;
import tea1.mobile.RetrofitAndSignalR.Reply.Alert;
import tea1.mobile.RetrofitAndSignalR.Reply.CustomerData;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketDepth;
import tea1.mobile.RetrofitAndSignalR.Reply.MenuItemReply;
import tea1.mobile.RetrofitAndSignalR.Reply.ValidateForgetPassReply;
import tea1.mobile.RetrofitAndSignalR.Body.AddAlertBody;
import tea1.mobile.RetrofitAndSignalR.Body.AddICSOrderBody;
import tea1.mobile.RetrofitAndSignalR.Body.UpdateICSOrderBody;
import tea1.mobile.RetrofitAndSignalR.Reply.AlertLookUpResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.ICSData;
import tea1.mobile.RetrofitAndSignalR.Reply.IcsOrderValueResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.InvoiceDetailsReply;
import tea1.mobile.RetrofitAndSignalR.Reply.InvoicesReply;

public class Retro {
    /**
     * Client holder that the network methods reassign from
     * RetroClient.getInstanceRetrofit(Context) just before building their call. Its endpoint
     * accessors, such as keepAlive() or getBasicInfo(), produce the Call objects enqueued below.
     */
    static RetroClient retroClient;
    /**
     * Server date taken from the last 200 reply to callRetrofitBasicInfo through getSystemData. It
     * stays null until that request succeeds, and getGr reads it.
     */
    private static String systemDate;
    /**
     * Latest basic-info Call, overwritten each time callRetrofitBasicInfo runs.
     */
    static Call<BasicInfo> call;
    /**
     * Latest sign-in Call, overwritten by each callRetrofitSignIn and enqueued from this field.
     */
    static Call<reply> call2;
    /**
     * Raised just before the basic-info request is enqueued and lowered inside its callbacks, so
     * other code can tell whether that request is still in flight.
     */
    public static boolean gettingBasicInfo=false;

    /**
     * Static, so the most recently constructed Retro supplies the Context for every static method:
     * client creation, Toasts and getString lookups. Before any Retro is constructed the field is
     * null, and that null would reach getInstanceRetrofit and the Toast calls.
     */
    static Context Context;

    /**
     * Broker id from the last successful basic-info reply. The field keeps its default of 0 until
     * then.
     */
    public static long brokerId;


    /**
     * Writing a static field through this is legal Java. It replaces the shared Context for all
     * callers, not only for this instance.
     */
    public Retro(Context context) {
        this.Context = context;
    }
    /**
     * Returns whatever RetroClient.Encrypt produces from the static LoginActivity.password and
     * LoginActivity.key, so both must be filled before the result means anything. The formatdate
     * call reads the date saved by callRetrofitBasicInfo.
     */
    public static String getGr() {
        utility.formatdate(systemDate);
        return RetroClient.Encrypt(LoginActivity.password,LoginActivity.key);

    }
    /**
     * Pings the keep-alive endpoint and reports the HTTP status code to the caller for every
     * reply. Unlike most methods here, it catches the client-setup exceptions itself and only
     * prints them, so callers need no try block.
     */
    public static void callRetrofitKeepAlive(final NetworkResponse<Integer> replyResponse) {
        Call<ResponseBody> call=null;
        try {
             // Each checked exception from client creation gets its own handler that prints the
             // stack trace.
             retroClient = RetroClient.getInstanceRetrofit(Context);
            call = retroClient.keepAlive().keepAlive();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // enqueue sends the request without blocking the caller. The outcome arrives later in
        // exactly one of the two callback methods below.
        call.enqueue(new Callback<ResponseBody>() {



            // The status code goes to onSuccess first for any reply, so the caller sees 200, 401
            // or 500 alike and must check the number itself. The logout and the error toast happen
            // after the caller has been notified.
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Retro", "keepAliveResponse");
                Log.d("Retro", "Code: " + response.code());
               replyResponse.onSuccess(response.code());
                // equals on a boxed Integer compares values, so this holds exactly for status 401.
                // serverLogout then shows the localized logoutMessage, and because 401 is not 200
                // the header check below runs as well.
                if (Integer.valueOf(response.code()).equals(401)){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Any code other than 200, for example 404 or 503, is checked for a server message
                // in the "errormessage" header.
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") == null) {
                            Log.d("Retro", "no error message provided");
                        } else {
                            // The header value is Base64 text. Base64.DEFAULT decodes it to bytes,
                            // and the bytes are read as UTF-8 to give the message that is toasted
                            // and logged.
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, err, Toast.LENGTH_LONG).show();
                           Log.d("Retro", "err: " + err);
                        }
                    }catch (UnsupportedEncodingException e){
                       // Every Java platform must support UTF-8, so this handler only satisfies
                       // the checked exception declared by the String constructor.
                       Log.d("Retro", "except: " + e.getMessage()); e.printStackTrace();

                    }
                }
            }

            // Runs when no HTTP reply arrives at all, for example on a timeout or with no network.
            // The throwable's message goes to onFailure and the login dialog is dismissed.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
               Log.d("Retro", "basicInfoFailure");
                Log.d("Retro", "err: " + t.getMessage());
               replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();

                }

        });
    }


    /**
     * Posts a client-side error report built from the given error text, call stack and operation
     * name. Setup exceptions are caught and printed here, as in callRetrofitKeepAlive. Sign-in
     * uses this method to forward failure bodies it cannot explain.
     */
    public static void logError(final NetworkResponse<ResponseBody> replyResponse,String error,String callStack, String operation) {
        Call<ResponseBody> call=null;
        try {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            ApiEndpoints.ApiLogError api = retroClient.logError();
            // The report object is filled field by field. The app symbol and symbol type are fixed
            // values rather than parameters.
            LogBody logBody = new LogBody();
            logBody.setError(error);
            logBody.setCallStack(callStack);
            logBody.setOperation(operation);
            logBody.setAppSymbol("MOBILE");
            // The symbol type is sent exactly as written, trailing space included, so trimming it
            // would change what the server receives.
            logBody.setSymbolType("ANDROID ");
            call = api.LogError(logBody);
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // The report is enqueued like any other call. Its reply goes to the callback given by the
        // caller.
        call.enqueue(new Callback<ResponseBody>() {



            // The raw body is handed on whatever the status code. Retrofit's body() is null for
            // non-2xx replies, so a rejected report arrives as onSuccess(null) rather than as
            // onFailure.
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                replyResponse.onSuccess(response.body());
            }

            // A transport failure notifies the caller and also dismisses the login dialog.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();


            }

        });
    }

    /**
     * Fetches a test message and passes its body straight to onSuccess without any status-code
     * check, so a non-2xx reply arrives as a null body.
     */
    public static void callRetrofitTestMessage(final NetworkResponse<TestMessage> replyResponse) {
        Call<TestMessage> call=null;
        try {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            // Setup exceptions are caught and printed here, as in the keep-alive method.
            call = retroClient.getTestMessage().testMessage();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        call.enqueue(new Callback<TestMessage>() {



            @Override
            public void onResponse(Call<TestMessage> call, Response<TestMessage> response) {
                // String.valueOf turns a null body into the text "null" instead of throwing.
                Log.d("Retro", "TestMessage" + String.valueOf(response.body()));
                replyResponse.onSuccess(response.body());

            }

            // A transport failure notifies the caller and dismisses the login dialog.
            @Override
            public void onFailure(Call<TestMessage> call, Throwable t) {
                Log.d("Retro", "TestMessageFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();

            }

        });
    }

    /**
     * Requests the server's basic information. Unlike keep-alive, setup exceptions propagate to
     * the caller. On a 200, brokerId and systemDate are recorded before the caller is notified, so
     * code in onSuccess can already read them.
     */
    public static void callRetrofitBasicInfo(final NetworkResponse<BasicInfo> Basicinfo) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

         retroClient = RetroClient.getInstanceRetrofit(Context);
        // The Call is stored in the static field call, replacing any earlier basic-info call.
        call = retroClient.getBasicInfo().getBasicInfo();
// The flag is raised only after the call was built. If getInstanceRetrofit throws, the method
// exits and the flag keeps its previous value.
gettingBasicInfo=true;
        call.enqueue(new Callback<BasicInfo>() {






            // This handler performs no 401 logout. It either records the reply or shows the
            // server's message.
            @Override
            public void onResponse(Call<BasicInfo> call, Response<BasicInfo> response) {
                Log.d("Retro", "basicInfoResponse");
                Log.d("Retro", "Code: " + response.code());
                // A non-200 reply, 401 included, never reaches the caller here. At most the
                // decoded message is toasted.
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") == null) {
                            Log.d("Retro", "no error message provided");
                            // Returning here also skips the reset at the end of the method, so
                            // gettingBasicInfo stays true after a non-200 reply that has no
                            // errormessage header.
                            return;
                        } else {
                            // The decoded header text is shown as a long Toast using the shared
                            // Context.
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, err, Toast.LENGTH_LONG).show();
                           Log.d("Retro", "err: " + err);
                        }
                    }catch (UnsupportedEncodingException e){
                       Log.d("Retro", "except: " + e.getMessage()); e.printStackTrace();

                    }
                } else {
                    // getBrokerId() returns a boxed number. intValue() unboxes it and the result
                    // widens into the long field. A null broker id in the body would throw a
                    // NullPointerException here, before onSuccess.
                    brokerId = response.body().getBrokerId().intValue();
                    // Stored before onSuccess, so getGr sees the new date as soon as the caller
                    // reacts.
                    systemDate = response.body().getSystemData();
                    // Only a 200 reply reaches the caller through onSuccess.
                    Basicinfo.onSuccess(response.body());
                    Log.d("Retro", "Body: " + response.body().toString());
                    }
                // Clears the flag after a 200 and after a non-200 reply that carried a header.
                gettingBasicInfo=false;

            }

            // On a transport failure the flag is cleared first. The caller then gets the fixed
            // text "Connection Failure" instead of the throwable's message.
            @Override
            public void onFailure(Call<BasicInfo> call, Throwable t) {
                gettingBasicInfo=false;
               Log.d("Retro", "basicInfoFailure");
                Log.d("Retro", "err: " + t.getMessage());
                Basicinfo.onFailure("Connection Failure" );
                LoginActivity.hideDialog();

            }

        });
    }


    /**
     * Tells the server which language the user chose, passing the string unchanged. On 200 the
     * caller receives the status code. Error replies produce only a toast, plus a logout on 401,
     * and no callback.
     */
    public static void callUpdateLanguage(final NetworkResponse<Integer> replyResponse, String language) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient = RetroClient.getInstanceRetrofit(Context);
        // The call is built and enqueued in one expression, so no reference to it is kept.
        retroClient.updateLanguage().updateLanguage(language).enqueue(new Callback<ResponseBody>() {


            // Handles 401 and other errors before the success branch. The caller hears back only
            // on 200 or on a transport failure.
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Retro", "updateLanguageResponse");
                Log.d("Retro", "Code: " + response.code());
                // A 401 shows the logout message and then also enters the non-200 branch below.
                if (Integer.valueOf(response.code()).equals(401)){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // For non-200 codes the user may see a toast, but the caller receives nothing.
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") == null) {
                            Log.d("Retro", "no error message provided");
                        } else {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, err, Toast.LENGTH_LONG).show();
                           Log.d("Retro", "err: " + err);

                        }
                    }catch (UnsupportedEncodingException e){
                       Log.d("Retro", "except: " + e.getMessage()); e.printStackTrace();

                    }
                } else {
                    // Only code 200 gets here, so the value delivered is always 200.
                    replyResponse.onSuccess(response.code());
                }

            }

            // A transport failure notifies the caller, toasts the generic ConnectionError string
            // and closes the login dialog.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("Retro", "updateLanguageFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage() );
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();

            }

        });
    }


    /**
     * Downloads the list of form descriptions. Non-200 replies with an errormessage header are
     * both toasted and passed to onFailure. A non-200 reply without that header produces no
     * callback.
     */
    public static void callGetFormsDescription(final NetworkResponse<List<FormData>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getFormsDescription().getFormsDescription().enqueue(new Callback<List<FormData>>() {


            @Override
            public void onResponse(Call<List<FormData>> call, Response<List<FormData>> response) {
                Log.d("Retro", "getFormsDescriptionResponse");
                Log.d("Retro", "Code: " + response.code());
                // A 401 triggers the logout dialog and then falls through to the header check
                // below.
                if (Integer.valueOf(response.code()).equals(401)){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // The error branch is wrapped so that decoding problems and null dereferences
                // become onFailure calls instead of escaping the callback.
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") == null) {
                            Log.d("Retro", "no error message provided");

                        } else {
                            // Decodes the Base64 header to UTF-8 text before it is toasted and
                            // forwarded.
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, err, Toast.LENGTH_LONG).show();
                            Log.d("Retro", "err: " + err);
                            // The message is toasted and also forwarded, so a caller that toasts
                            // it too would show it twice.
                            replyResponse.onFailure(err);

                        }
                    }catch (UnsupportedEncodingException e){
                       Log.d("Retro", "except: " + e.getMessage());
                        // A decoding exception is forwarded to the caller in place of the server
                        // message.
                        replyResponse.onFailure(e.getMessage());

                    }
                    catch (NullPointerException e){

                        // A NullPointerException raised in this block is reported through
                        // onFailure instead of propagating out of onResponse.
                        replyResponse.onFailure(e.getMessage());

                    }
                } else {
                    // A 200 hands the parsed FormData list to the caller.
                    replyResponse.onSuccess(response.body());
                }

            }

            // This failure handler toasts ConnectionError but, unlike the keep-alive and
            // basic-info handlers, does not dismiss the login dialog.
            @Override
            public void onFailure(Call<List<FormData>> call, Throwable t) {
               Log.d("Retro", "getFormsDescriptionFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage() );
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();


            }

        });
    }


    /**
     * Sends the complaint text as the request argument and returns the server's ReplyMessage on
     * 200. A decoded header message is toasted and forwarded. A non-200 reply without a header
     * gives no callback.
     */
    public static void callSendComplain(final NetworkResponse<ReplyMessage> replyResponse,String complain) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.sendComplain().sendComplain(complain).enqueue(new Callback<ReplyMessage>() {


            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "sendComplainResponse");
                Log.d("Retro", "Code: " + response.code());
                // A 401 shows the logout message before the generic error handling runs.
                if (Integer.valueOf(response.code()).equals(401)){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") == null) {
                            Log.d("Retro", "no error message provided");

                        } else {
                            // The header is decoded from Base64 and read as UTF-8.
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, err, Toast.LENGTH_LONG).show();
                            Log.d("Retro", "err: " + err);
                            // Forwarded after the toast, so the caller learns of the rejection
                            // even though the text is already on screen.
                            replyResponse.onFailure(err);

                        }
                    }catch (UnsupportedEncodingException e){
                       Log.d("Retro", "except: " + e.getMessage());
                        replyResponse.onFailure(e.getMessage());

                    }
                    catch (NullPointerException e){
                        // Null dereferences in the error branch are reported to the caller and
                        // logged.
                        replyResponse.onFailure(e.getMessage());
                       Log.d("Retro", "except: " + e.getMessage());

                    }
                } else {
                    // Only code 200 reaches here, and the parsed ReplyMessage goes to the caller
                    // unchanged.
                    replyResponse.onSuccess(response.body());
                }

            }

            // A transport failure notifies the caller and toasts ConnectionError, leaving the
            // login dialog as it is.
            @Override
            public void onFailure(Call<ReplyMessage> call, Throwable t) {
               Log.d("Retro", "sendComplainFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage() );
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();


            }

        });
    }

    /**
     * Same flow as callSendComplain, but the suggestion text goes to the sendSuggestion endpoint
     * and the log lines carry suggestion tags.
     */
    public static void callSendSuggestion(final NetworkResponse<ReplyMessage> replyResponse, String suggestion) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.sendSuggestion().sendSuggestion(suggestion).enqueue(new Callback<ReplyMessage>() {


            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "sendSuggestionResponse");
                Log.d("Retro", "Code: " + response.code());
                // A 401 logs the user out and continues into the non-200 branch.
                if (Integer.valueOf(response.code()).equals(401)){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") == null) {
                            Log.d("Retro", "no error message provided");

                        } else {
                            // The header's Base64 text is turned into a UTF-8 message.
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, err, Toast.LENGTH_LONG).show();
                            Log.d("Retro", "err: " + err);
                            // The message reaches the caller as well as the toast.
                            replyResponse.onFailure(err);

                        }
                    }catch (UnsupportedEncodingException e){
                       Log.d("Retro", "except: " + e.getMessage());
                        replyResponse.onFailure(e.getMessage());

                    }
                    catch (NullPointerException e){
                       // Null dereferences in this branch are logged and passed on as failures.
                       Log.d("Retro", "except: " + e.getMessage());
                        replyResponse.onFailure(e.getMessage());

                    }
                } else {
                    // A 200 hands the ReplyMessage to the caller.
                    replyResponse.onSuccess(response.body());
                }

            }

            // A transport failure notifies the caller and toasts ConnectionError.
            @Override
            public void onFailure(Call<ReplyMessage> call, Throwable t) {
               Log.d("Retro", "sendSuggestionFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage() );
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();


            }

        });
    }


    /**
     * Reads configuration key/value pairs for the given key. On error replies the user may see a
     * toast but the caller receives no callback, so a caller waiting on this cannot count on
     * hearing about non-200 codes.
     */
    public static void callGetWebConfigKeysValues(final NetworkResponse<List<KeyValues>> replyResponse, String key) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient = RetroClient.getInstanceRetrofit(Context);
         // The key is passed twice: once to the RetroClient accessor and once to the endpoint
         // method that builds the Call.
         retroClient.getWebConfigKeysValues(key).getWebConfigKeysValues(key).enqueue(new Callback<List<KeyValues>>() {


            @Override
            public void onResponse(Call<List<KeyValues>> call, Response<List<KeyValues>> response) {
                Log.d("Retro", "getWebConfigKeysResponse");
                Log.d("Retro", "Code: " + response.code());
                // A 401 triggers the logout dialog, and the reply is then treated like any other
                // error.
                if (Integer.valueOf(response.code()).equals(401)){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // The error branch only toasts and logs, and never calls replyResponse.
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") == null) {
                            Log.d("Retro", "no error message provided");

                        } else {
                            // Decodes the header message for the toast.
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                             Toast.makeText(Context, err, Toast.LENGTH_LONG).show();
                            Log.d("Retro", "err: " + err);

                        }
                    }catch (UnsupportedEncodingException e){
                       Log.d("Retro", "except: " + e.getMessage());

                    }
                    catch (NullPointerException e){
                       // A NullPointerException here is logged and swallowed.
                       Log.d("Retro", "except: " + e.getMessage());

                    }
                } else {
                    // Only a 200 delivers the key/value list to the caller.
                    replyResponse.onSuccess(response.body());
                }

            }

            // Transport failures, unlike error replies, do reach the caller through onFailure.
            @Override
            public void onFailure(Call<List<KeyValues>> call, Throwable t) {
               Log.d("Retro", "getWebConfigKeysFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage() );
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();


            }

        });
    }

    /**
     * Fetches purchase-power details for an id and a type. The id goes to the RetroClient accessor
     * and again to the endpoint, which also receives the type. Error replies only toast, so the
     * caller hears back just on 200 or on a transport failure.
     */
    public static void callGetPurchasePowerDetails(final NetworkResponse<PurchasePower> replyResponse, String id,String type) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getPurchasePowerDetails(id).getPurchasePowerDetails(id,type).enqueue(new Callback<PurchasePower>() {


            @Override
            public void onResponse(Call<PurchasePower> call, Response<PurchasePower> response) {
                Log.d("Retro", "getBurchasePowerDetailsResponse");
                Log.d("Retro", "Code: " + response.code());
                // A 401 shows the logout message and then goes through the error branch as well.
                if (Integer.valueOf(response.code()).equals(401)){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Non-200 replies are reported to the user only. replyResponse is not called from
                // this branch.
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") == null) {
                            Log.d("Retro", "no error message provided");

                        } else {
                            // Base64 header text is decoded to UTF-8 for display.
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                           Toast.makeText(Context, err, Toast.LENGTH_LONG).show();
                            Log.d("Retro", "err: " + err);

                        }
                    }catch (UnsupportedEncodingException e){
                       Log.d("Retro", "except: " + e.getMessage());

                    }
                    catch (NullPointerException e){
                       Log.d("Retro", "except: " + e.getMessage());

                    }
                } else {
                    // The PurchasePower body is delivered for code 200.
                    replyResponse.onSuccess(response.body());
                }

            }

            // A transport failure notifies the caller and toasts ConnectionError.
            @Override
            public void onFailure(Call<PurchasePower> call, Throwable t) {
               Log.d("Retro", "getBurchasePowerDetailsFailure");
                Log.d("Retro", "Code: " + t.getMessage());
                replyResponse.onFailure(t.getMessage() );
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();


            }

        });
    }



    /**
     * Fetches the purchase power for one id as a PurchasePowerTicket. It uses the same id-twice
     * pattern and the same silent-to-caller error handling as callGetPurchasePowerDetails, log
     * tags included.
     */
    public static void callGetPurchasePower(final NetworkResponse<PurchasePowerTicket> replyResponse, String id) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getPurchasePower(id).getPurchasePower(id).enqueue(new Callback<PurchasePowerTicket>() {


            @Override
            public void onResponse(Call<PurchasePowerTicket> call, Response<PurchasePowerTicket> response) {
                Log.d("Retro", "getBurchasePowerDetailsResponse");
                Log.d("Retro", "Code: " + response.code());
                // A 401 logs out first, and the non-200 branch then runs too.
                if (Integer.valueOf(response.code()).equals(401)){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Error replies end in a toast or a log line, with no callback.
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") == null) {
                            Log.d("Retro", "no error message provided");

                        } else {
                            // The header text is decoded before the toast.
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                             Toast.makeText(Context, err, Toast.LENGTH_LONG).show();
                            Log.d("Retro", "err: " + err);

                        }
                    }catch (UnsupportedEncodingException e){
                       Log.d("Retro", "except: " + e.getMessage());

                    }
                    catch (NullPointerException e){
                       Log.d("Retro", "except: " + e.getMessage());

                    }
                } else {
                    // Only code 200 delivers the ticket to the caller.
                    replyResponse.onSuccess(response.body());
                }

            }

            // Transport failures reach onFailure and show ConnectionError.
            @Override
            public void onFailure(Call<PurchasePowerTicket> call, Throwable t) {
               Log.d("Retro", "getBurchasePowerDetailsFailure");
                Log.d("Retro", "Code: " + t.getMessage());
                replyResponse.onFailure(t.getMessage() );
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();


            }

        });
    }

    /**
     * Fetches the company's bank accounts as a list. The callback parameter is not declared final,
     * but the anonymous class may still use it because it is never reassigned, which Java 8 treats
     * as effectively final.
     */
    public static void callGetCompanyBank(NetworkResponse<List<CompanyBank>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<List<CompanyBank>> call = retroClient.getCompanyBank().getCompanyBank();

        call.enqueue(new Callback<List<CompanyBank>>() {
            @Override
            public void onResponse(Call<List<CompanyBank>> call, Response<List<CompanyBank>> response) {
                Log.d("Retro", "getCompanyBankResponse");
                Log.d("Retro", "Code: " + response.code());

                // Integer.valueOf(code) == 401 unboxes back to int, so this is a numeric
                // comparison, not an object-identity check.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // Success is tested first in this handler. Error replies only toast or log, and
                // the caller gets no callback for them.
                if (Integer.valueOf(response.code()) == 200) {
                    replyResponse.onSuccess(response.body());
                } else {
                    try {
                        // With the header present the decoded text is toasted and logged. Without
                        // it only a log line is written.
                        if (response.headers().get("errormessage") != null) {
                            String msg = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, msg, Toast.LENGTH_LONG).show();
                            Log.d("Retro", "err: " + msg);
                        } else {
                            Log.d("Retro", "no error message provided");
                        }
                    } catch (UnsupportedEncodingException e) {
                        // Decoding exceptions and null dereferences are logged and swallowed.
                        Log.d("Retro", "except: " + e.getMessage());
                    } catch (NullPointerException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                }
            }

            // A transport failure notifies the caller and toasts ConnectionError.
            @Override
            public void onFailure(Call<List<CompanyBank>> call, Throwable t) {
                Log.d("Retro", "getCompanyBankFailure");
                Log.d("Retro", "Code: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Loads the list of all banks. Its structure and caller-silent error handling match
     * callGetCompanyBank.
     */
    public static void callGetAllBanks(NetworkResponse<List<BankData>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<List<BankData>> call = retroClient.getAllBanks().getAllBanks();

        call.enqueue(new Callback<List<BankData>>() {
            @Override
            public void onResponse(Call<List<BankData>> call, Response<List<BankData>> response) {
                Log.d("Retro", "getAllBanksResponse");
                Log.d("Retro", "Code: " + response.code());

                // 401 compares as a plain int after unboxing, and the logout runs before the
                // success check.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // A 200 delivers the bank list. Every other code stays between the user and the
                // log.
                if (Integer.valueOf(response.code()) == 200) {
                    replyResponse.onSuccess(response.body());
                } else {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            // The server message is decoded from the header and toasted.
                            String msg = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, msg, Toast.LENGTH_LONG).show();
                            Log.d("Retro", "err: " + msg);
                        } else {
                            Log.d("Retro", "no error message provided");
                        }
                    } catch (UnsupportedEncodingException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    } catch (NullPointerException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                }
            }

            // Transport failures reach onFailure and show ConnectionError.
            @Override
            public void onFailure(Call<List<BankData>> call, Throwable t) {
                Log.d("Retro", "getAllBanksFailure");
                Log.d("Retro", "Code: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Loads the account's registered banks as one AccountBanksReply. As with the other bank
     * lookups, error replies reach the user as a toast and the caller not at all.
     */
    public static void callGetAccountBanks(NetworkResponse<AccountBanksReply> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<AccountBanksReply> call = retroClient.getAccountBanks().getAccountBanks();

        call.enqueue(new Callback<AccountBanksReply>() {
            @Override
            public void onResponse(Call<AccountBanksReply> call, Response<AccountBanksReply> response) {
                Log.d("Retro", "GetAccountBanks");
                Log.d("Retro", "Code: " + response.code());

                // A 401 shows the logout dialog before the outcome is sorted out.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // Only status 200 calls onSuccess.
                if (Integer.valueOf(response.code()) == 200) {
                    replyResponse.onSuccess(response.body());
                } else {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            // Decodes the Base64 header to UTF-8 text for the toast.
                            String msg = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, msg, Toast.LENGTH_LONG).show();
                            Log.d("Retro", "err: " + msg);
                        } else {
                            Log.d("Retro", "no error message provided");
                        }
                    } catch (UnsupportedEncodingException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    } catch (NullPointerException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                }
            }

            // A network failure reaches the caller and shows ConnectionError.
            @Override
            public void onFailure(Call<AccountBanksReply> call, Throwable t) {
                Log.d("Retro", "GetAccountBanksFailure");
                Log.d("Retro", "Code: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Submits a withdrawal request from the fields of withdrawBody. Other types send the body's
     * values unchanged. Header errors are toasted and forwarded to onFailure.
     */
    public static void callSendWithdraw(NetworkResponse<ReplyMessage> replyResponse, WithdrawBody withdrawBody) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        // The endpoint interface is kept in a local variable because the Call needs nine separate
        // arguments.
        ApiEndpoints.ApiSendWithdraw call = retroClient.sendWithdraw();

        // For type 0 the bank fields are sent as placeholders
        boolean isAvailable;
        // isAvailable is true exactly when the withdrawal type is 0.
        if (withdrawBody.getType() == 0) {
            isAvailable = true;
        } else {
            isAvailable = false;
        }

        // Example: a type-0 body with account 12345 and bank "X" sends account 0L and bank " ".
        // Amount, currency, date, type and currency id always come from the body. For other types,
        // getAccountNumber().longValue() needs a non-null account number.
        Call<ReplyMessage> call2 = call.sendwithdraw(
                isAvailable ? 0L : withdrawBody.getAccountNumber().longValue(),
                withdrawBody.getAmount(),
                isAvailable ? " " : withdrawBody.getCountryBranch(),
                withdrawBody.getCurrency(),
                withdrawBody.getDate(),
                isAvailable ? " " : withdrawBody.getSwiftCode(),
                withdrawBody.getType(),
                isAvailable ? " " : withdrawBody.getWithdrawBank(),
                withdrawBody.getCurrencyId()
        );

        // The reply handler mixes toasts and callbacks: header errors do both, and other failures
        // only notify the caller.
        call2.enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "sendWithdrawResponse");
                Log.d("Retro", "Code: " + response.code());

                // A 401 logs out and then also goes through the error branch.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // Only a 200 passes the ReplyMessage to onSuccess.
                if (Integer.valueOf(response.code()) == 200) {
                    replyResponse.onSuccess(response.body());
                } else {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String msg = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, msg, Toast.LENGTH_LONG).show();
                            Log.d("Retro", "err: " + msg);
                            // A header message is both shown and passed to onFailure. Without a
                            // header the caller gets no callback.
                            replyResponse.onFailure(msg);
                        } else {
                            Log.d("Retro", "no error message provided");
                        }
                    } catch (UnsupportedEncodingException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                        // Decoding and null-dereference errors also become onFailure calls here.
                        replyResponse.onFailure(e.getMessage());
                    } catch (NullPointerException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                        replyResponse.onFailure(e.getMessage());
                    }
                }
            }

            // Transport failures notify the caller and toast ConnectionError.
            @Override
            public void onFailure(Call<ReplyMessage> call, Throwable t) {
                Log.d("Retro", "sendWithdrawFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts the whole DepositBody as the request body. This method shows no toast: each error path
     * calls onFailure, so the caller decides what the user sees.
     */
    public static void callSendDeposit(NetworkResponse<ReplyMessage> replyResponse, DepositBody depositBody) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<ReplyMessage> call2 = retroClient.sendDeposit().sendDeposit(depositBody);

        call2.enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "sendDepositResponse");
                Log.d("Retro", "Code: " + response.code());

                // A 401 shows the logout dialog and then continues into the failure branch.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // Status 200 delivers the ReplyMessage.
                if (Integer.valueOf(response.code()) == 200) {
                    replyResponse.onSuccess(response.body());
                } else {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String msg = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            // The decoded header text becomes the failure message.
                            replyResponse.onFailure(msg);
                            Log.d("Retro", "err: " + msg);
                        } else {
                            Log.d("Retro", "no error message provided");
                            // Fallback text used when a non-200 reply has no header.
                            replyResponse.onFailure("Try Again");
                        }
                    } catch (UnsupportedEncodingException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                        replyResponse.onFailure(e.getMessage());
                    } catch (NullPointerException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                        // Null dereferences are reported as failures, with their message, if any.
                        replyResponse.onFailure(e.getMessage());
                    }
                }
            }

            // A transport failure only calls onFailure, with no toast and no dialog handling.
            @Override
            public void onFailure(Call<ReplyMessage> call, Throwable t) {
                Log.d("Retro", "sendDepositFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Posts a cash-transfer body. The caller hears onFailure only when the server supplied a
     * header message. A non-200 reply without one, or a decoding error, is only logged and
     * produces no callback.
     */
    public static void callSendCashTransfer(NetworkResponse<ReplyMessage> replyResponse, CashTransferBody cashTransferBody) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<ReplyMessage> call2 = retroClient.sendCashTransfer().sendCashTransfer(cashTransferBody);

        call2.enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "sendCashTransferResponse");
                Log.d("Retro", "Code: " + response.code());

                // A 401 logs out and continues to the error branch.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // Status 200 passes the ReplyMessage on.
                if (Integer.valueOf(response.code()) == 200) {
                    replyResponse.onSuccess(response.body());
                } else {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String msg = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + msg);
                            // The decoded message is the only error that reaches the caller.
                            replyResponse.onFailure(msg);
                        } else {
                            Log.d("Retro", "no error message provided");
                        }
                    } catch (UnsupportedEncodingException e) {
                        // Decoding and null errors are logged without a callback.
                        Log.d("Retro", "except: " + e.getMessage());
                    } catch (NullPointerException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                }
            }

            // A transport failure only calls onFailure. No toast is shown.
            @Override
            public void onFailure(Call<ReplyMessage> call, Throwable t) {
                Log.d("Retro", "sendCashTransferFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Same flow as callSendCashTransfer, for a StockTransferBody sent to the stock-transfer
     * endpoint.
     */
    public static void callSendStockTransfer(NetworkResponse<ReplyMessage> replyResponse, StockTransferBody stockTransferBody) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<ReplyMessage> call2 = retroClient.sendStockTransfer().sendStockTransfer(stockTransferBody);

        call2.enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "sendStockTransferResponse");
                Log.d("Retro", "Code: " + response.code());

                // A 401 shows the logout dialog before the remaining checks.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // Status 200 delivers the ReplyMessage.
                if (Integer.valueOf(response.code()) == 200) {
                    replyResponse.onSuccess(response.body());
                } else {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String msg = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + msg);
                            // A header message is forwarded to the caller without a toast.
                            replyResponse.onFailure(msg);
                        } else {
                            Log.d("Retro", "no error message provided");
                        }
                    } catch (UnsupportedEncodingException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    } catch (NullPointerException e) {
                        // Exceptions in this branch are logged and swallowed.
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                }
            }

            // A transport failure only calls onFailure.
            @Override
            public void onFailure(Call<ReplyMessage> call, Throwable t) {
                Log.d("Retro", "sendStockTransferFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches report data. After the 401 check the body goes to onSuccess for any status code, and
     * Retrofit's body() is null for non-2xx replies, so callers must treat a null ReportData as a
     * failed request.
     */
    public static void callGetReports(NetworkResponse<ReportData> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<ReportData> call = retroClient.getReports().getReports();

        call.enqueue(new Callback<ReportData>() {
            @Override
            public void onResponse(Call<ReportData> call, Response<ReportData> response) {
                Log.d("Retro", "getReportsResponse");
                Log.d("Retro", "Code: " + response.code());

                // The only status this handler singles out is 401, which triggers the logout
                // dialog.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // The errormessage header is not read here. Errors show up only as a null body.
                replyResponse.onSuccess(response.body());
            }

            // On transport failure the caller is notified first, then the message is logged and
            // ConnectionError is toasted.
            @Override
            public void onFailure(Call<ReportData> call, Throwable t) {
                replyResponse.onFailure(t.getMessage());
                Log.d("Retro", "getReportsFailure");
                Log.d("Retro", t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Requests reports for an XML file name, which is wrapped in a FileBody and sent as the
     * request body. Status handling matches callGetReports: every reply goes to onSuccess, with a
     * null body when unsuccessful.
     */
    public static void callGetReportsNew(NetworkResponse<ReportData> replyResponse, String xmlFileName) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<ReportData> call2 = retroClient.getReportsNew().getReportsNew(new FileBody(xmlFileName));

        call2.enqueue(new Callback<ReportData>() {
            @Override
            public void onResponse(Call<ReportData> call, Response<ReportData> response) {
                Log.d("Retro", "callGetReportsNew");
                Log.d("Retro", "Code: " + response.code());

                // A 401 logs out, but onSuccess below still runs with the null body.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // Delivered for any status code, so the caller must check for null.
                replyResponse.onSuccess(response.body());
            }

            // A transport failure notifies the caller and toasts ConnectionError.
            @Override
            public void onFailure(Call<ReportData> call, Throwable t) {
                replyResponse.onFailure(t.getMessage());
                Log.d("Retro", "callGetReportsNewFailure");
                Log.d("Retro", t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Wraps the body string and date in a FileBodyForStock and posts it. Replies follow the
     * callGetReports rules, and the log tags reuse the callGetReportsNew names.
     */
    public static void callGetReportsByStockNew(NetworkResponse<ReportData> replyResponse, String body, String date) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<ReportData> call2 = retroClient.getReportsByStockNew().getReportsByStockNew(new FileBodyForStock(body, date));

        call2.enqueue(new Callback<ReportData>() {
            @Override
            public void onResponse(Call<ReportData> call, Response<ReportData> response) {
                Log.d("Retro", "callGetReportsNew");
                Log.d("Retro", "Code: " + response.code());

                // A 401 shows the logout dialog and then also reaches onSuccess with a null body.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // Any reply is handed on, null when unsuccessful.
                replyResponse.onSuccess(response.body());
            }

            // A transport failure is reported, logged and toasted.
            @Override
            public void onFailure(Call<ReportData> call, Throwable t) {
                replyResponse.onFailure(t.getMessage());
                Log.d("Retro", "callGetReportsNewFailure");
                Log.d("Retro", t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches one report by its code. Like the other report calls, onSuccess receives the body for
     * any status, and that body is null on error replies.
     */
    public static void callGetReportsByCode(NetworkResponse<ReportData> replyResponse, String repCode) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<ReportData> call2 = retroClient.getReportsByCode().getReportByCode(repCode);

        call2.enqueue(new Callback<ReportData>() {
            @Override
            public void onResponse(Call<ReportData> call, Response<ReportData> response) {
                Log.d("Retro", "getReportsByCodeResponse");
                Log.d("Retro", "Code: " + response.code());

                // A 401 triggers logout before the unconditional onSuccess below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // No status check beyond 401, so callers must handle a null ReportData.
                replyResponse.onSuccess(response.body());
            }

            // A transport failure is reported to the caller and toasted as ConnectionError.
            @Override
            public void onFailure(Call<ReportData> call, Throwable t) {
                replyResponse.onFailure(t.getMessage());
                Log.d("Retro", "getReportsByCodeFailure");
                Log.d("Retro", t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Downloads a file by name as a raw ResponseBody, passed through onSuccess. The caller is
     * responsible for reading and closing it, and it is null for non-2xx replies.
     */
    public static void callGetFile(NetworkResponse<ResponseBody> replyResponse, String filename) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<ResponseBody> call2 = retroClient.getFile().getFile(filename);

        call2.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Retro", "GetFileResponse");

                // A 401 shows the logout dialog. The reply still goes to onSuccess afterwards.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // The stream is handed on untouched for any status code.
                replyResponse.onSuccess(response.body());
            }

            // A transport failure notifies the caller and toasts ConnectionError.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                replyResponse.onFailure(t.getMessage());
                Log.d("Retro", t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Requests the customer open report for a case number, sent wrapped in a FileBody. Three
     * outcomes are handled: 2xx goes to onSuccess, 401 logs out, and 500 calls onFailure. Any
     * other code, such as 404, triggers neither callback.
     */
    public static void callCustomerOpenReport(NetworkResponse<FileReply> replyResponse, String caseNo) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<FileReply> call2 = retroClient.getCustomerOpenReport().getCustomerOpenReport(new FileBody(caseNo));

        call2.enqueue(new Callback<FileReply>() {
            @Override
            public void onResponse(Call<FileReply> call, Response<FileReply> response) {
                Log.d("Retro", "CustomerOpenReport");
                // isSuccessful covers every code from 200 to 299, which is broader than the == 200
                // checks used elsewhere in this class.
                if (response.isSuccessful()) {
                    replyResponse.onSuccess(response.body());
                } else if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                } else if (Integer.valueOf(response.code()) == 500) {
                    // msg starts with this value and keeps it when the header is missing, so
                    // onFailure is called in both 500 cases.
                    String msg = "";
                    try {
                        if (response.headers().get("errormessage") != null) {
                            msg = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            replyResponse.onFailure(msg);
                        } else {
                            Log.d("Retro", "no error message provided");
                            replyResponse.onFailure(msg);
                        }
                    } catch (UnsupportedEncodingException e) {
                        // A decoding exception is printed, and the caller gets no callback.
                        e.printStackTrace();
                    }
                }
            }

            // A transport failure notifies the caller, logs the message and toasts
            // ConnectionError.
            @Override
            public void onFailure(Call<FileReply> call, Throwable t) {
                replyResponse.onFailure(t.getMessage());
                Log.d("Retro", t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
            }
        });
    }

       /**
        * Signs the user in with the credentials held in LoginActivity.BODY. A successful reply
        * stores the account id on User before the caller is notified. A reply with an errormessage
        * header is toasted, and forwarded only for license errors. Any other unsuccessful reply is
        * reported to the server through logError.
        */
       public static void callRetrofitSignIn(final NetworkResponse<reply> replyResponse) {
        try {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            // The seven form fields come from LoginActivity.BODY, which must be filled before this
            // runs. The resulting Call is kept in the static call2.
            call2 = retroClient.getSignInInfo().signIn(
                    LoginActivity.BODY.getGrant_type()
                    , LoginActivity.BODY.getUsername()
                    ,LoginActivity.BODY.getPassword()
                    ,LoginActivity.BODY.getLanguage()
                    ,LoginActivity.BODY.getAppSymbol()
                    ,LoginActivity.BODY.getVersion()
                    ,LoginActivity.BODY.getSymbolType());
        } catch (CertificateException e) {
            // Setup exceptions are printed here rather than thrown to the caller.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        // The call is enqueued from the static field, the same object the try block assigned.
        call2.enqueue(new Callback<reply>() {
            // Three outcomes are distinguished: any 2xx, an unsuccessful reply with a header, and
            // an unsuccessful reply without one.
            @Override
            public void onResponse(Call<reply> call, final Response<reply> response) {

                Log.d("Retro", "SignInResponse");
                Log.d("Retro", "Code: " + response.code());


                //the error message is in the base64-encoded errormessage header.
                if (response.isSuccessful()) {
                    // getAccountId returns text that must parse as an int. For "1024" both
                    // accountid and selectedAccountId become 1024, while a non-numeric value
                    // throws NumberFormatException before onSuccess.
                    User.accountid= Integer.parseInt(response.body().getAccountId());
                    // The selected account starts out as the account that logged in.
                    User.selectedAccountId=Integer.parseInt(response.body().getAccountId());

                    // The caller is notified only after User holds the account id.
                    replyResponse.onSuccess(response.body());
                } else if (response.headers().get("errormessage") != null) {
                    // The Base64 bytes are decoded before the conversion below.
                    byte[] data = Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT);

                    //the following line sets the specified error message to a string.
                    String err = response.headers().get("errormessage");
                    // err already holds the raw header. If the UTF-8 conversion failed, the toast
                    // would show the still-encoded text.
                    try {
                        err = new String(data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    Log.d("Retro", "err: " + err);
                    // Only messages beginning with "licerr:" reach the caller's onFailure. For
                    // example, "licerr:expired" is forwarded, while a text such as "invalid login"
                    // is only toasted.
                    if (err != null && err.startsWith("licerr:")) {
                        replyResponse.onFailure(err);
                    }
                    // The toast appears for every header message, including license errors that
                    // the caller also received.
                    Toast.makeText(Context, err, Toast.LENGTH_LONG).show();
                    // The login dialog is closed here because, outside the license case, the
                    // caller is not notified.
                    LoginActivity.hideDialog();
                }

                else {
                    //Unsuccessful response without an errormessage header: the error is in the body.

                    try {
                        // errorBody().string() reads and consumes the error body, which can be
                        // read only once.
                        String errBody = response.errorBody().string();
                        // The raw error body is reported with an empty call stack under the
                        // operation name "SignIn". The server's reply to that report, or the
                        // report's own failure message, is then toasted.
                        logError(new NetworkResponse<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody obj) {
                                try {
                                    // Shows the text the log endpoint returned. string() consumes
                                    // that body.
                                    Toast.makeText(Context, obj.string(), Toast.LENGTH_LONG).show();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                // If the report itself cannot be sent, its failure message is
                                // toasted instead.
                                Toast.makeText(Context, msg, Toast.LENGTH_LONG).show();

                            }
                        }, errBody, "", "SignIn");


                    } catch (IOException e) {
                        // If the error body cannot be read, the trace is printed and no report is
                        // sent.
                        e.printStackTrace();
                    }
                    // The dialog is closed as soon as the report is started, without waiting for
                    // its reply.
                    LoginActivity.hideDialog();
                }
            }

            // A transport failure prints the trace, notifies the caller and closes the login
            // dialog.
            @Override
            public void onFailure(Call<reply> call, Throwable t) {
                Log.d("Retro", "SignInFailure");
                Log.d("Retro", "err: " + t.getMessage());
                t.printStackTrace();
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });

    }

    /**
     * Sends the answer typed into LoginActivity.answerTxt for the question id held in
     * LoginActivity.Reply. Only status 500 is treated as a failure. Any other code, even a 401
     * after the logout, is passed to onSuccess.
     */
    public static void callRetrofitSecondQuest(final NetworkResponse<Integer> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient = RetroClient.getInstanceRetrofit(Context);

        // The question id comes from the server's earlier reply, and the answer text is read from
        // the input field at the moment this runs.
        retroClient.getSencondQuestionResult().getMyquestion(LoginActivity.Reply.getQuestionId(), LoginActivity.answerTxt.getText().toString())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Log.d("Retro", "secondQuestResponse");
                        // A 401 shows the logout dialog, and execution continues to the checks
                        // below.
                        if(Integer.valueOf(response.code())== 401)
                        {
                            MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                        }
                        // Status 500 is the only code turned into onFailure, with the decoded
                        // header text as the message.
                        if(Integer.valueOf(response.code())==500) {
                            try {
                                if (response.headers().get("errormessage") != null) {
                                String errorMessage = response.headers().get("errormessage");
                                // Flag 0 is the value of Base64.DEFAULT, so this decodes the same
                                // way as the other handlers.
                                String errMessage = new String(Base64.decode(errorMessage, 0), "UTF-8");
                                replyResponse.onFailure(errMessage);
                                return;
                            } else
                                Log.d("Retro", "no error message provided");
                                // Only the log line belongs to the else. This onFailure and the
                                // return after it run only when the header is missing, because the
                                // header branch has already returned.
                                replyResponse.onFailure("");
                                return;
                        }
                        catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        }

                        // Example: a 200 gives onSuccess(200), and a 401 gives serverLogout
                        // followed by onSuccess(401), so the caller must check the code.
                        replyResponse.onSuccess(response.code());

                    }

                    // A transport failure notifies the caller, toasts ConnectionError and closes
                    // the login dialog.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        replyResponse.onFailure(t.getMessage());
                        Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                        LoginActivity.hideDialog();
                    }
                });
    }

    /**
     * Sends three characters of the virtual password, each paired with the position the server
     * asked for in LoginActivity.Reply. The status code goes to onSuccess before any check, and a
     * 500 additionally toasts the decoded header message.
     */
    public static void callRetrofitVirtualpass(final NetworkResponse<Integer> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient = RetroClient.getInstanceRetrofit(Context);

        // Positions come from the server's earlier reply and characters from the char1 to char3
        // fields, paired in that order.
        retroClient.getSencondQuestionResult().getMyvirtual(LoginActivity.Reply.getPosition1(), LoginActivity.char1.getText().toString(),
                LoginActivity.Reply.getPosition2(), LoginActivity.char2.getText().toString(),
                LoginActivity.Reply.getPosition3(), LoginActivity.char3.getText().toString())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        Log.d("Retro", "VirtualPassResponse");
                        // Called for every reply, so a caller that treats onSuccess as acceptance
                        // must check for 200 itself.
                        replyResponse.onSuccess(response.code());

                        // A 500 adds a toast of the server's message, on top of the code already
                        // delivered.
                        if(Integer.valueOf(response.code())==500) {
                            try {
                                if (response.headers().get("errormessage") != null) {
                                    String errorMessage = response.headers().get("errormessage");
                                    byte[] data = Base64.decode(errorMessage, Base64.DEFAULT);
                                    String errMessage = new String(data, "UTF-8");
                                    Toast.makeText(Context, errMessage, Toast.LENGTH_LONG).show();
                                    return;
                                } else
                                    Log.d("Retro", "no error message provided");
                                // The handler returns with or without a header. The toast is the
                                // only extra effect of a 500.
                                return;
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    // A transport failure notifies the caller, toasts ConnectionError and closes
                    // the login dialog.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        replyResponse.onFailure(t.getMessage());
                        Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();

                        LoginActivity.hideDialog();
                    }
                });


    }

    /**
     * Loads account transactions for a count and date range, with the statement type converted by
     * getValue(). A 200 delivers the list. Other codes only toast the header message and do not
     * notify the caller.
     */
    public static void callRetrofitTransactions(final NetworkResponse<TransactionList> replyResponse, long accountId, int count, String startDate, String endDate,StatementType statementType ) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient=RetroClient.getInstanceRetrofit(Context) ;

        // Account id, count and both date strings are forwarded unchanged, and no date formatting
        // happens here.
        retroClient.getTransactions().getTransactions(accountId,count,startDate,endDate, statementType.getValue()).enqueue(new Callback<TransactionList>() {
            @Override
            public void onResponse(Call<TransactionList> call, Response<TransactionList> response) {
                Log.d("Retro", "TransactionsResponse");
                Log.d("Retro","Code: "+ Integer.valueOf(response.code()));

                // A 401 shows the logout dialog and then enters the non-200 branch.
                if(Integer.valueOf(response.code())== 401)
                {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // Every non-200 code ends in this branch without a callback.
                if (Integer.valueOf(response.code()) != 200) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String errorMessage = response.headers().get("errormessage");
                            byte[] data = Base64.decode(errorMessage, Base64.DEFAULT);
                            // Base64 header text becomes the readable error shown to the user.
                            String errMessage = new String(data, "UTF-8");

                            Toast.makeText(Context, errMessage, Toast.LENGTH_LONG).show();
                            Log.d("Retro", "error: "+errMessage);
                            // The handler ends after the toast, and the caller is not told.
                            return;
                        } else
                            Log.d("Retro", "no error message provided");
                        return;
                    }
                    catch (UnsupportedEncodingException e){
                        // A decoding exception is logged, and the caller is again not notified.
                        Log.d("Retro","except: "+ e.getMessage());
                    }
                }

                else replyResponse.onSuccess(response.body());

            }

            // A transport failure notifies the caller, toasts ConnectionError and closes the login
            // dialog.
            @Override
            public void onFailure(Call<TransactionList> call, Throwable t) {
                Log.d("Retro", "TransactionsFailure");
                Log.d("Retro", "error: "+t.getMessage());
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Queries orders for an account by date range, market, status, type and send status. The
     * endpoint yields a CopyOnWriteArrayList, which implements List, so it can go to the caller's
     * List callback directly.
     */
    public static void callRetrofitOrderInquiry(final NetworkResponse<List<OrderResponse>> replyResponse, long accountId, String startDate, String endDate, String marketId, String status, String type, String sendstatus) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient=RetroClient.getInstanceRetrofit(Context) ;
        // All filter values are forwarded exactly as passed.
        retroClient.getOrderInquiry().getOrderInquiry(accountId, startDate, endDate, marketId, status, type,sendstatus).enqueue(new Callback<CopyOnWriteArrayList<OrderResponse>>() {
            @Override
            public void onResponse(Call<CopyOnWriteArrayList<OrderResponse>> call, Response<CopyOnWriteArrayList<OrderResponse>> response) {

                Log.d("Retro", "OrderInquiryResponse");
                Log.d("Retro", "" + Integer.valueOf(response.code()));
                // A 401 logs out and then falls into the non-200 branch.
                if(Integer.valueOf(response.code())== 401)
                {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // Every non-200 reply ends in onFailure, with the decoded header text or, when
                // there is none, "unknown error".
                if (Integer.valueOf(response.code()) != 200) {
                    try {
                    if (response.headers().get("errormessage") != null) {
                            String errorMessage = response.headers().get("errormessage");
                            byte[] data = Base64.decode(errorMessage, Base64.DEFAULT);
                            String errMessage = new String(data, "UTF-8");
                            Log.d("Retro",errMessage);
                            replyResponse.onFailure(errMessage);
                            return;
                        } else
                            Log.d("Retro", "no error message provided");
                            // Only the log line is in the else. These two lines run when the
                            // header branch did not return, which is exactly the no-header case.
                            replyResponse.onFailure("unknown error");
                            return;
                }
                    catch (UnsupportedEncodingException e) {
                        // Only a decoding exception leaves the caller without a callback.
                        e.printStackTrace();
                    }


                } else {


                    // A 200 delivers the CopyOnWriteArrayList as returned by Retrofit.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure notifies the caller, toasts ConnectionError and closes the login
            // dialog.
            @Override
            public void onFailure(Call<CopyOnWriteArrayList<OrderResponse>> call, Throwable t) {
                replyResponse.onFailure(t.getMessage());

                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * ICS variant of the order inquiry. It takes the same filters except send status, calls
     * getIcsOrderInquiry, and follows the same error rules, with "unknown error" as the fallback.
     */
    public static void callRetrofitICSOrderInquiry(final NetworkResponse<List<OrderResponse>> replyResponse, long accountId, String startDate, String endDate, String marketId, String status, String type) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient=RetroClient.getInstanceRetrofit(Context) ;
        // The list type is again a CopyOnWriteArrayList, passed on as a List.
        retroClient.getOrderInquiry().getIcsOrderInquiry(accountId, startDate, endDate, marketId, status, type).enqueue(new Callback<CopyOnWriteArrayList<OrderResponse>>() {
            @Override
            public void onResponse(Call<CopyOnWriteArrayList<OrderResponse>> call, Response<CopyOnWriteArrayList<OrderResponse>> response) {

                Log.d("Retro", "OrderInquiryResponse");
                Log.d("Retro", "" + Integer.valueOf(response.code()));
                // A 401 logs out before the generic error handling.
                if(Integer.valueOf(response.code())== 401)
                {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // Non-200 replies reach onFailure with the header text or "unknown error".
                if (Integer.valueOf(response.code()) != 200) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String errorMessage = response.headers().get("errormessage");
                            byte[] data = Base64.decode(errorMessage, Base64.DEFAULT);
                            String errMessage = new String(data, "UTF-8");
                            Log.d("Retro",errMessage);
                            replyResponse.onFailure(errMessage);
                            return;
                        } else
                            Log.d("Retro", "no error message provided");
                            // These lines run only when the header is absent, because the other
                            // branch has already returned.
                            replyResponse.onFailure("unknown error");
                            return;
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                } else {


                    // A 200 delivers the order list.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure is reported, toasted and closes the login dialog.
            @Override
            public void onFailure(Call<CopyOnWriteArrayList<OrderResponse>> call, Throwable t) {
                replyResponse.onFailure(t.getMessage());

                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Requests the test accounts for a license type. Errors reach onFailure, but on 200 the body
     * is only written to the log and onSuccess is not called.
     */
    public static void callRetrofitTestAccounts(final NetworkResponse<ResponseBody> replyResponse, long licenseType) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient=RetroClient.getInstanceRetrofit(Context) ;
        retroClient.getAccounts().getTestAccounts(licenseType).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Retro", "AccountsResponse");
                Log.d("Retro", "" + Integer.valueOf(response.code()));
                // A 401 logs out and then takes the error path.
                if(Integer.valueOf(response.code())== 401)
                {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // Non-200 replies end in onFailure with the header text or "unknown error".
                if (Integer.valueOf(response.code()) != 200) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String errorMessage = response.headers().get("errormessage");
                            byte[] data = Base64.decode(errorMessage, Base64.DEFAULT);
                            String errMessage = new String(data, "UTF-8");
                            Log.d("Retro",errMessage);
                            replyResponse.onFailure(errMessage);
                            return;
                        } else
                            Log.d("Retro", "no error message provided");
                        // Runs only when no header was present.
                        replyResponse.onFailure("unknown error");
                        return;
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                } else {



                    try {
                        // string() consumes the body, so nothing could read it again after this
                        // line.
                        Log.d("TestAccountsResponse",response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A transport failure notifies the caller, toasts ConnectionError and closes the login
            // dialog.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();
            }
        });

    }

    /**
     * Loads the user's accounts for a license type into an AccountResponse. Non-200 replies end in
     * onFailure with the header text or "unknown error".
     */
    public static void callRetrofitAccounts(final NetworkResponse<AccountResponse> replyResponse, long licenseType) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient=RetroClient.getInstanceRetrofit(Context) ;
        retroClient.getAccounts().getAccounts(licenseType).enqueue(new Callback<AccountResponse>() {
            @Override
            public void onResponse(Call<AccountResponse> call, Response<AccountResponse> response) {
                Log.d("Retro", "AccountsResponse");
                Log.d("Retro", "" + Integer.valueOf(response.code()));

                // A 401 shows the logout dialog and continues into the error branch.
                if(Integer.valueOf(response.code())== 401)
                {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // Errors go to the caller here rather than to a toast.
                if (Integer.valueOf(response.code()) != 200) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String errorMessage = response.headers().get("errormessage");
                            byte[] data = Base64.decode(errorMessage, Base64.DEFAULT);
                            String errMessage = new String(data, "UTF-8");
                            Log.d("Retro",errMessage);
                                replyResponse.onFailure(errMessage);
                            return;
                        } else
                            Log.d("Retro", "no error message provided");
                        // Fallback failure used when the server sent no errormessage header.
                        replyResponse.onFailure("unknown error");
                        return;
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                } else {


                    // A 200 delivers the parsed AccountResponse.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure notifies the caller, toasts ConnectionError and closes the login
            // dialog.
            @Override
            public void onFailure(Call<AccountResponse> call, Throwable t) {
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();
            }
        });

    }

    /**
     * Loads the string list from the transfer sub-accounts endpoint, which is reached through its
     * getAccounts method. On error replies the caller receives nothing, and a header message is
     * only toasted.
     */
    public static void callRetrofitTransferSubs(final NetworkResponse<List<String>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient=RetroClient.getInstanceRetrofit(Context) ;
        retroClient.getSubsForTransfer().getAccounts().enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                Log.d("Retro", "SubsForTransferResponse");
                // A 401 logs out before the error check.
                if(Integer.valueOf(response.code())== 401)
                {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // Non-200 replies are shown to the user or logged, never passed to the caller.
                if (Integer.valueOf(response.code()) != 200) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String errorMessage = response.headers().get("errormessage");
                            byte[] data = Base64.decode(errorMessage, Base64.DEFAULT);
                            String errMessage = new String(data, "UTF-8");
                            Toast.makeText(Context, errMessage, Toast.LENGTH_LONG).show();
                            return;
                        } else
                            Log.d("Retro", "no error message provided");
                        // A reply without a header ends silently apart from the log line.
                        return;
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                } else {


                    // A 200 delivers the list of strings.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure notifies the caller, toasts ConnectionError and closes the login
            // dialog.
            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Fetches intraday entries for a symbol in a market. Non-200 replies toast and log the header
     * message and return without notifying the caller.
     */
    public static void callRetrofitIntraday(final NetworkResponse<List<IntradayResponse>> replyResponse, String symbol, String marketId) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient=RetroClient.getInstanceRetrofit(Context) ;
        // Symbol and market id are forwarded unchanged.
        retroClient.getIntraday().getIntraday(symbol, marketId).enqueue(new Callback<List<IntradayResponse>>() {
            @Override
            public void onResponse(Call<List<IntradayResponse>> call, Response<List<IntradayResponse>> response) {
                Log.d("Retro", "IntradayResponse");
                Log.d("Retro", "code:" + response.code());
                // A 401 shows the logout dialog, then the error branch runs.
                if(Integer.valueOf(response.code())== 401)
                {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // Error replies stay with the user and the log, with no callback.
                if (Integer.valueOf(response.code()) != 200) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String errorMessage = response.headers().get("errormessage");
                            byte[] data = Base64.decode(errorMessage, Base64.DEFAULT);
                            String errMessage = new String(data, "UTF-8");
                            Toast.makeText(Context, errMessage, Toast.LENGTH_LONG).show();
                            Log.d("Retro","err: "+errMessage);
                            return;
                        } else
                            Log.d("Retro", "no error message provided");
                        return;
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                } else {

                    // A 200 delivers the intraday list.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure notifies the caller, toasts ConnectionError and closes the login
            // dialog.
            @Override
            public void onFailure(Call<List<IntradayResponse>> call, Throwable t) {
                Log.d("Retro", "IntradayFailure");
                Log.d("Retro", "err:" + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Fetches the by-price market data for a symbol. Error handling matches callRetrofitIntraday:
     * error replies are toasted, and only 200 and transport failures reach the caller.
     */
    public static void callRetrofitMarketByPrices(final NetworkResponse<MarketByPricesResponse> replyResponse, String symbol) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient=RetroClient.getInstanceRetrofit(Context) ;
        retroClient.getMarketByPrices().getMarketByPrices(symbol).enqueue(new Callback<MarketByPricesResponse>() {
            @Override
            public void onResponse(Call<MarketByPricesResponse> call, Response<MarketByPricesResponse> response) {

                Log.d("Retro", "MarketByPriceResponse");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out before the generic error path.
                if(Integer.valueOf(response.code())== 401)
                {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // Non-200 replies produce a toast or a log line but no callback.
                if (Integer.valueOf(response.code()) != 200) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String errorMessage = response.headers().get("errormessage");
                            byte[] data = Base64.decode(errorMessage, Base64.DEFAULT);
                            String errMessage = new String(data, "UTF-8");
                            Toast.makeText(Context, errMessage, Toast.LENGTH_LONG).show();
                            Log.d("Retro","err:"+errMessage);
                            return;
                        } else
                            Log.d("Retro", "no error message provided");
                        return;
                    }
                    catch (UnsupportedEncodingException e) {
                        // A decoding exception is printed and logged.
                        e.printStackTrace();
                        Log.d("Retro","except:"+e.getMessage());

                    }

                } else {

                    // A 200 delivers the MarketByPricesResponse.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure notifies the caller, toasts ConnectionError and closes the login
            // dialog.
            @Override
            public void onFailure(Call<MarketByPricesResponse> call, Throwable t) {
                Log.d("Retro", "MarketByPriceFailure");
                Log.d("Retro", "err: "+t.getMessage());
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Fetches by-order market data for a symbol. From here through callRetrofitGetNews the
     * handlers share one shape: 401 logs out, other non-200 codes toast the header text, 200 calls
     * onSuccess, and only transport failures call onFailure.
     */
    public static void callRetrofitMarketByOrders(final NetworkResponse<MarketByOrdersResponse> replyResponse, String symbol) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient =RetroClient.getInstanceRetrofit(Context);
        Call<MarketByOrdersResponse> call = retroClient.getMarketByOrders().getMarketByOrders(symbol);
        call.enqueue(new Callback<MarketByOrdersResponse>() {
            @Override
            public void onResponse(Call<MarketByOrdersResponse> call, Response<MarketByOrdersResponse> response) {
                Log.d("Retro","MarketBOrderResponse");
                Log.d("Retro","code:"+response.code());
                // A 401 shows the logout dialog, then the non-200 branch runs too.
                if(Integer.valueOf(response.code()) == 401){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // For error replies the caller receives no callback.
                if (Integer.valueOf(response.code()) != 200) {
                    try
                    {
                        if (response.headers().get("errormessage") != null) {
                            // Decodes the Base64 header to UTF-8 text for the toast.
                            String errBody = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, errBody, Toast.LENGTH_LONG).show();
                            Log.d("Retro","err: " + errBody);

                        } else {
                            Log.d("Retro","no error message provided");
                        }


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro","except: " +e.getMessage());
                    }
                } else {
                    // A 200 delivers the MarketByOrdersResponse.
                    replyResponse.onSuccess(response.body());
                }

            }

            // Only a transport failure reaches onFailure in this method.
            @Override
            public void onFailure(Call<MarketByOrdersResponse> call, Throwable t) {
                Log.d("Retro","MarketBOrderFailure");
                Log.d("Retro","err: "+t.getMessage());
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                //hide Dialog from the loginActivity
                LoginActivity.hideDialog();
            }
        });


    }

    /**
     * Fetches the market summary. No parameters are sent.
     */
    public static void callRetrofitMarketSummary(final NetworkResponse<MarketSummaryResponse> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient =RetroClient.getInstanceRetrofit(Context);
        Call<MarketSummaryResponse> call = retroClient.getMarketSummary().getMarketSummary();
        call.enqueue(new Callback<MarketSummaryResponse>() {
            @Override
            public void onResponse(Call<MarketSummaryResponse> call, Response<MarketSummaryResponse> response) {
                Log.d("Retro","MarketSummaryResponse");
                Log.d("Retro","code:"+response.code());
                // A 401 triggers the logout dialog and then the error branch.
                if(Integer.valueOf(response.code()) == 401){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Errors only toast or log, and the caller hears nothing.
                if (Integer.valueOf(response.code()) != 200) {
                    try
                    {
                        if (response.headers().get("errormessage") != null) {
                            // The server message is decoded from the header.
                            String errBody = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, errBody, Toast.LENGTH_LONG).show();
                            Log.d("Retro","err: " + errBody);

                        } else {
                            Log.d("Retro","no error message provided");
                        }


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro","except: " +e.getMessage());
                    }
                } else {
                    // A 200 delivers the summary object.
                    replyResponse.onSuccess(response.body());
                }

            }

            // A transport failure notifies the caller, toasts ConnectionError and closes the
            // dialog.
            @Override
            public void onFailure(Call<MarketSummaryResponse> call, Throwable t) {
                Log.d("Retro","MarketSummaryFailure");
                Log.d("Retro","err: "+t.getMessage());
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                //hide Dialog from the loginActivity
                LoginActivity.hideDialog();
            }
        });


    }

    /**
     * Fetches the list of market indices. Handling is the same as for the market summary.
     */
    public static void callRetrofitMarketIndex(final NetworkResponse<List<MarketIndexResponse>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient =RetroClient.getInstanceRetrofit(Context);
        Call<List<MarketIndexResponse>> call = retroClient.getMarketIndex().getMarketIndex();
        call.enqueue(new Callback<List<MarketIndexResponse>>() {
            @Override
            public void onResponse(Call<List<MarketIndexResponse>> call, Response<List<MarketIndexResponse>> response) {
                Log.d("Retro" , "MarketIndexResponse");
                Log.d("Retro" , "code:" +response.code());
                // A 401 logs out before the remaining checks.
                if(Integer.valueOf(response.code()) == 401){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Error replies are toasted or logged only.
                if (Integer.valueOf(response.code()) != 200) {
                    try
                    {
                        if (response.headers().get("errormessage") != null) {
                            String errBody = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, errBody, Toast.LENGTH_LONG).show();
                            Log.d("Retro" , "err: " +errBody);

                        } else {
                            Log.d("Retro" , "no error message provided");
                        }


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro" , "except: " +e.getMessage());
                    }
                } else {
                    // A 200 delivers the index list.
                    replyResponse.onSuccess(response.body());
                }

            }

            // A transport failure is the only path to onFailure.
            @Override
            public void onFailure(Call<List<MarketIndexResponse>> call, Throwable t) {
                Log.d("Retro" , "MarketIndexFailure");
                Log.d("Retro" , "err: " +t.getMessage());
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                //hide Dialog from the loginActivity
                LoginActivity.hideDialog();
            }
        });


    }

    /**
     * Sends a symbol to the saveEgxOrder endpoint and returns the raw ResponseBody on 200, which
     * the caller must read and close.
     */
    public static void callRetrofitSaveEgsSymbols(final NetworkResponse<ResponseBody> replyResponse, String symbol) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient =RetroClient.getInstanceRetrofit(Context);
        Call<ResponseBody> call = retroClient.saveEgxOrders().saveEgxOrder(symbol);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Retro" , "saveEgxResponse");
                Log.d("Retro" , "code:" +response.code());
                // A 401 shows the logout dialog and continues into the error branch.
                if(Integer.valueOf(response.code()) == 401){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // A rejected save is toasted but not reported to the caller.
                if (Integer.valueOf(response.code()) != 200) {
                    try
                    {
                        if (response.headers().get("errormessage") != null) {
                            String errBody = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, errBody, Toast.LENGTH_LONG).show();
                            Log.d("Retro" , "err: " +errBody);

                        } else {
                            Log.d("Retro" , "no error message provided");
                        }


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro" , "except: " +e.getMessage());
                    }
                } else {
                    // The raw body goes to the caller on 200.
                    replyResponse.onSuccess(response.body());
                }

            }

            // A transport failure notifies the caller, toasts ConnectionError and closes the
            // dialog.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("Retro" , "saveEgxFailure");
                Log.d("Retro" , "err: " +t.getMessage());
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                //hide Dialog from the loginActivity
                LoginActivity.hideDialog();
            }
        });


    }

    /**
     * Loads positions for the given id. The two extra endpoint arguments are always the literals
     * -1 and 0.
     */
    public static void callRetrofitGetPositions(final NetworkResponse<List<PositionResponse>> replyResponse,int id) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient =RetroClient.getInstanceRetrofit(Context);
        // The fixed -1 and 0 are sent on every call; callers cannot change them.
        Call<List<PositionResponse>> call = retroClient.getPositions().getPoisition(id,-1,0);
        call.enqueue(new Callback<List<PositionResponse>>() {
            @Override
            public void onResponse(Call<List<PositionResponse>> call, Response<List<PositionResponse>> response) {
                Log.d("Retro" , "getPositionsResponse");
                Log.d("Retro" , "code:" +response.code());
                // A 401 logs out and continues into the error branch.
                if(Integer.valueOf(response.code()) == 401){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Errors are toasted or logged, with no callback.
                if (Integer.valueOf(response.code()) != 200) {
                    try
                    {
                        if (response.headers().get("errormessage") != null) {
                            String errBody = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, errBody, Toast.LENGTH_LONG).show();
                            Log.d("Retro" , "err: " +errBody);

                        } else {
                            Log.d("Retro" , "no error message provided");
                        }


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro" , "except: " +e.getMessage());
                    }
                } else {
                    // A 200 delivers the position list.
                    replyResponse.onSuccess(response.body());
                }

            }

            // A transport failure notifies the caller, toasts ConnectionError and closes the
            // dialog.
            @Override
            public void onFailure(Call<List<PositionResponse>> call, Throwable t) {
                Log.d("Retro" , "getPositionsFailure");
                Log.d("Retro" , "err: " +t.getMessage());
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                //hide Dialog from the loginActivity
                LoginActivity.hideDialog();
            }
        });


    }

    /**
     * ICS variant of the positions call. It sends the same fixed -1 and 0 arguments and reuses the
     * log tags of callRetrofitGetPositions.
     */
    public static void callRetrofitGetICSPositions(final NetworkResponse<List<PositionResponse>> replyResponse,int id) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient =RetroClient.getInstanceRetrofit(Context);
        // getICSPosition takes the same argument layout as getPoisition.
        Call<List<PositionResponse>> call = retroClient.getPositions().getICSPosition(id,-1,0);
        call.enqueue(new Callback<List<PositionResponse>>() {
            @Override
            public void onResponse(Call<List<PositionResponse>> call, Response<List<PositionResponse>> response) {
                Log.d("Retro" , "getPositionsResponse");
                Log.d("Retro" , "code:" +response.code());
                // A 401 logs out, then the error branch runs.
                if(Integer.valueOf(response.code()) == 401){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Error replies produce no callback.
                if (Integer.valueOf(response.code()) != 200) {
                    try
                    {
                        if (response.headers().get("errormessage") != null) {
                            String errBody = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, errBody, Toast.LENGTH_LONG).show();
                            Log.d("Retro" , "err: " +errBody);

                        } else {
                            Log.d("Retro" , "no error message provided");
                        }


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro" , "except: " +e.getMessage());
                    }
                } else {
                    // A 200 delivers the ICS position list.
                    replyResponse.onSuccess(response.body());
                }

            }

            // Only transport failures reach onFailure.
            @Override
            public void onFailure(Call<List<PositionResponse>> call, Throwable t) {
                Log.d("Retro" , "getPositionsFailure");
                Log.d("Retro" , "err: " +t.getMessage());
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                //hide Dialog from the loginActivity
                LoginActivity.hideDialog();
            }
        });


    }

    /**
     * Loads pending orders for an id.
     */
    public static void callRetrofitGetPendingOrders(final NetworkResponse<List<PendingOrderResponse>> replyResponse, int id) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient =RetroClient.getInstanceRetrofit(Context);
        Call<List<PendingOrderResponse>> call = retroClient.getPendingOrders().getPendingOrders(id);
        call.enqueue(new Callback<List<PendingOrderResponse>>() {
            @Override
            public void onResponse(Call<List<PendingOrderResponse>> call, Response<List<PendingOrderResponse>> response) {
                Log.d("Retro" , "getPendingOrdersResponse");
                Log.d("Retro" , "code:" +response.code());
                // A 401 shows the logout dialog before the error check.
                if(Integer.valueOf(response.code()) == 401){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Non-200 replies are toasted or logged only.
                if (Integer.valueOf(response.code()) != 200) {
                    try
                    {
                        if (response.headers().get("errormessage") != null) {
                            String errBody = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, errBody, Toast.LENGTH_LONG).show();
                            Log.d("Retro" , "err: " +errBody);

                        } else {
                            Log.d("Retro" , "no error message provided");
                        }


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro" , "except: " +e.getMessage());
                    }
                } else {
                    // A 200 delivers the pending order list.
                    replyResponse.onSuccess(response.body());
                }

            }

            // A transport failure notifies the caller, toasts ConnectionError and closes the
            // dialog.
            @Override
            public void onFailure(Call<List<PendingOrderResponse>> call, Throwable t) {
                Log.d("Retro" , "getPendingOrdersFailure");
                Log.d("Retro" , "err: " +t.getMessage());
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                //hide Dialog from the loginActivity
                LoginActivity.hideDialog();
            }
        });


    }

    /**
     * Loads ICS orders for an id. The result uses the same PendingOrderResponse list type as
     * pending orders.
     */
    public static void callRetrofitGetICSOrders(final NetworkResponse<List<PendingOrderResponse>> replyResponse, int id) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient =RetroClient.getInstanceRetrofit(Context);
        Call<List<PendingOrderResponse>> call = retroClient.getICSOrders().getICSOrders(id);
        call.enqueue(new Callback<List<PendingOrderResponse>>() {
            @Override
            public void onResponse(Call<List<PendingOrderResponse>> call, Response<List<PendingOrderResponse>> response) {
                Log.d("Retro" , "getICSOrdersResponse");
                Log.d("Retro" , "code:" +response.code());
                // A 401 logs out and continues into the error branch.
                if(Integer.valueOf(response.code()) == 401){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Error replies reach the user only.
                if (Integer.valueOf(response.code()) != 200) {
                    try
                    {
                        if (response.headers().get("errormessage") != null) {
                            String errBody = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, errBody, Toast.LENGTH_LONG).show();
                            Log.d("Retro" , "err: " +errBody);

                        } else {
                            Log.d("Retro" , "no error message provided");
                        }


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro" , "except: " +e.getMessage());
                    }
                } else {
                    // A 200 delivers the ICS order list.
                    replyResponse.onSuccess(response.body());
                }

            }

            // Only transport failures reach onFailure.
            @Override
            public void onFailure(Call<List<PendingOrderResponse>> call, Throwable t) {
                Log.d("Retro" , "getICSOrdersFailure");
                Log.d("Retro" , "err: " +t.getMessage());
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                //hide Dialog from the loginActivity
                LoginActivity.hideDialog();
            }
        });


    }

    /**
     * Loads executed orders, sending the fixed status string "F" with the id.
     */
    public static void callRetrofitGetExecutedOrders(final NetworkResponse<List<PendingOrderResponse>> replyResponse, int id) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient =RetroClient.getInstanceRetrofit(Context);
        // The status literal "F" is fixed here, so callers pass only the id.
        Call<List<PendingOrderResponse>> call = retroClient.getExecutedOrders().getExecutedOrders(id,"F");
        call.enqueue(new Callback<List<PendingOrderResponse>>() {
            @Override
            public void onResponse(Call<List<PendingOrderResponse>> call, Response<List<PendingOrderResponse>> response) {
                Log.d("Retro" , "getExecutedOrdersResponse");
                Log.d("Retro" , "code:" +response.code());
                // A 401 logs out, then the error branch runs.
                if(Integer.valueOf(response.code()) == 401){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Error replies are toasted or logged only.
                if (Integer.valueOf(response.code()) != 200) {
                    try
                    {
                        if (response.headers().get("errormessage") != null) {
                            String errBody = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, errBody, Toast.LENGTH_LONG).show();
                            Log.d("Retro" , "err: " +errBody);

                        } else {
                            Log.d("Retro" , "no error message provided");
                        }


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro" , "except: " +e.getMessage());
                    }
                } else {
                    // A 200 delivers the order list.
                    replyResponse.onSuccess(response.body());
                }

            }

            // A transport failure notifies the caller, toasts ConnectionError and closes the
            // dialog.
            @Override
            public void onFailure(Call<List<PendingOrderResponse>> call, Throwable t) {
                Log.d("Retro" , "getExecutedOrdersFailure");
                Log.d("Retro" , "err: " +t.getMessage());
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                //hide Dialog from the loginActivity
                LoginActivity.hideDialog();
            }
        });


    }

    /**
     * Loads cancelled orders, sending the fixed status string "C" with the id.
     */
    public static void callRetrofitGetCancelledOrders(final NetworkResponse<List<PendingOrderResponse>> replyResponse, int id) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient =RetroClient.getInstanceRetrofit(Context);
        // The status literal "C" is fixed here, mirroring the "F" used for executed orders.
        Call<List<PendingOrderResponse>> call = retroClient.getCancelledOrders().getCancelledOrders(id,"C");
        call.enqueue(new Callback<List<PendingOrderResponse>>() {
            @Override
            public void onResponse(Call<List<PendingOrderResponse>> call, Response<List<PendingOrderResponse>> response) {
                Log.d("Retro" , "getCancelledOrdersResponse");
                Log.d("Retro" , "code:" +response.code());
                // A 401 logs out and then takes the error path.
                if(Integer.valueOf(response.code()) == 401){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Errors produce no callback.
                if (Integer.valueOf(response.code()) != 200) {
                    try
                    {
                        if (response.headers().get("errormessage") != null) {
                            String errBody = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, errBody, Toast.LENGTH_LONG).show();
                            Log.d("Retro" , "err: " +errBody);

                        } else {
                            Log.d("Retro" , "no error message provided");
                        }


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro" , "except: " +e.getMessage());
                    }
                } else {
                    // A 200 delivers the order list.
                    replyResponse.onSuccess(response.body());
                }

            }

            // Only transport failures reach onFailure.
            @Override
            public void onFailure(Call<List<PendingOrderResponse>> call, Throwable t) {
                Log.d("Retro" , "getCancelledOrdersFailure");
                Log.d("Retro" , "err: " +t.getMessage());
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                //hide Dialog from the loginActivity
                LoginActivity.hideDialog();
            }
        });


    }

    /**
     * Posts the id to the updateCurrentUser endpoint and returns the raw body on 200.
     */
    public static void callRetrofitUpdateCUrrentUser(final NetworkResponse<ResponseBody> replyResponse, int id) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient =RetroClient.getInstanceRetrofit(Context);
        Call<ResponseBody> call = retroClient.updateCurrentUser().updateCurrentUser(id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Retro" , "updateCurrentUserResponse");
                Log.d("Retro" , "code:" +response.code());
                // A 401 shows the logout dialog and continues into the error branch.
                if(Integer.valueOf(response.code()) == 401){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // A rejected update is toasted but not passed to the caller.
                if (Integer.valueOf(response.code()) != 200) {
                    try
                    {
                        if (response.headers().get("errormessage") != null) {
                            String errBody = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, errBody, Toast.LENGTH_LONG).show();
                            Log.d("Retro" , "err: " +errBody);

                        } else {
                            Log.d("Retro" , "no error message provided");
                        }


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro" , "except: " +e.getMessage());
                    }
                } else {
                    // The raw body goes to the caller, who must consume it.
                    replyResponse.onSuccess(response.body());
                }

            }

            // A transport failure notifies the caller, toasts ConnectionError and closes the
            // dialog.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("Retro" , "updateCurrentUserFailure");
                Log.d("Retro" , "err: " +t.getMessage());
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                //hide Dialog from the loginActivity
                LoginActivity.hideDialog();
            }
        });


    }

    /**
     * Loads one page of news. start and pageSize are forwarded unchanged, and no paging arithmetic
     * happens here.
     */
    public static void callRetrofitGetNews(final NetworkResponse<List<NewsResult>> replyResponse,int start, int pageSize) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient =RetroClient.getInstanceRetrofit(Context);
        Call<List<NewsResult>> call = retroClient.getNews().getNews(start,pageSize);
        call.enqueue(new Callback<List<NewsResult>>() {
            @Override
            public void onResponse(Call<List<NewsResult>> call, Response<List<NewsResult>> response) {
                Log.d("Retro" , "getNewsResponse");
                Log.d("Retro" , "code:" +response.code());
                // A 401 logs out, then the error branch runs.
                if(Integer.valueOf(response.code()) == 401){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Error replies are toasted or logged only.
                if (Integer.valueOf(response.code()) != 200) {
                    try
                    {
                        if (response.headers().get("errormessage") != null) {
                            String errBody = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, errBody, Toast.LENGTH_LONG).show();
                            Log.d("Retro" , "err: " +errBody);

                        } else {
                            Log.d("Retro" , "no error message provided");
                        }


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro" , "except: " +e.getMessage());
                    }
                } else {
                    // A 200 delivers the news list.
                    replyResponse.onSuccess(response.body());
                }

            }

            // A transport failure notifies the caller, toasts ConnectionError and closes the
            // dialog.
            @Override
            public void onFailure(Call<List<NewsResult>> call, Throwable t) {
                Log.d("Retro" , "getNewsFailure");
                Log.d("Retro" , "err: " +t.getMessage());
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                //hide Dialog from the loginActivity
                LoginActivity.hideDialog();
            }
        });


    }

    /**
     * Loads news for a stock identified by type, ISIN code and id. The response is handled as in
     * callRetrofitGetNews.
     */
    public static void callRetrofitGetNewsForStock(final NetworkResponse<List<NewsResult>> replyResponse, int type, String isinCode, int id) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException
    {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<List<NewsResult>> call4 = retroClient.getNewsForStock().getNewsForStock(type,isinCode,id);

        call4.enqueue(new Callback<List<NewsResult>>() {
            @Override
            public void onResponse(Call<List<NewsResult>> call, Response<List<NewsResult>> response) {
                Log.d("Retro", "getNewsForStockResponse");
                Log.d("Retro", "code:" + response.code());
                // Integer.valueOf(...).intValue() round-trips to the same int, so this compares
                // the raw status code.
                if(Integer.valueOf(response.code()).intValue() == 401){   // Unauthorized
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Non-200 replies toast the decoded header or log its absence, with no callback.
                if(Integer.valueOf(response.code()).intValue() != 200){
                    try {
                        if(response.headers().get("errormessage")!=null) {

                            // Base64 header text is decoded to UTF-8.
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, err, Toast.LENGTH_LONG).show();
                            Log.d("Retro", "err: " + err);
                        }else
                            Log.d("Retro", "no error message provided");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                }else{
                    // A 200 delivers the stock's news list.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure notifies the caller, toasts ConnectionError and closes the
            // dialog.
            @Override
            public void onFailure(Call<List<NewsResult>> call, Throwable t) {
                Log.d("Retro", "getNewsForStockFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());

                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Loads the details for one news id. The server returns them as a list of NewsResult.
     */
    public static void callRetrofitGetNewsDetails(final NetworkResponse<List<NewsResult>> replyResponse, int newsId) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException
    {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<List<NewsResult>> call10 = retroClient.getNewsDetails().getNewsDetails(newsId);

        call10.enqueue(new Callback<List<NewsResult>>() {
            @Override
            public void onResponse(Call<List<NewsResult>> call, Response<List<NewsResult>> response) {
                Log.d("Retro", "getNewsDetailsResponse");
                Log.d("Retro", "code:" + response.code());
                // A 401 shows the logout dialog and continues into the error check.
                if(Integer.valueOf(response.code()).intValue() == 401){   // Unauthorized
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Errors are toasted or logged, and the caller gets nothing.
                if(Integer.valueOf(response.code()).intValue() != 200) {
                    try {
                        if(response.headers().get("errormessage")!=null) {

                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, err, Toast.LENGTH_LONG).show();
                            Log.d("Retro", "err: " + err);
                        }else {
                            Log.d("Retro", "no error message provided");

                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());

                    }
                }else {
                    // A 200 delivers the detail list.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure notifies the caller, toasts ConnectionError and closes the
            // dialog.
            @Override
            public void onFailure(Call<List<NewsResult>> call, Throwable t) {
                Log.d("Retro", "getNewsDetailsFailure");

                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());

                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();
            }
        });
    }


    /**
     * Loads a page of inbox notifications filtered by token, message type, language and a from/to
     * date range. Unlike most handlers, non-200 replies call onSuccess(null), so callers must
     * accept null as "no data".
     */
    public static void callRetrofitGetNotifications(final NetworkResponse<List<NotificationResponse>> replyResponse, String token, int page_size,
                                    long from_date, String Inbox_Msg_Type_Id, String Language, long to_date, int page_number) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException
    {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        // All seven filter and paging values are forwarded in the order the endpoint declares
        // them.
        Call<List<NotificationResponse>> call11 = retroClient.getNotifications().getNotifications(token, page_size, from_date, Inbox_Msg_Type_Id, Language, to_date, page_number);

        call11.enqueue(new Callback<List<NotificationResponse>>() {
            @Override
            public void onResponse(Call<List<NotificationResponse>> call, Response<List<NotificationResponse>> response) {
                Log.d("Retro", "getNotificationsResponse");
                Log.d("Retro", "code:" + response.code());
                if(Integer.valueOf(response.code()).intValue() == 401){   // Unauthorized
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                    // On 401, onSuccess(null) runs here and again in the non-200 branch below, so
                    // the caller receives two null results.
                    replyResponse.onSuccess(null);
                }
                if(Integer.valueOf(response.code()).intValue() != 200) {
                    // The null result is delivered before the error message is decoded and
                    // toasted.
                    replyResponse.onSuccess(null);
                    try {
                        if(response.headers().get("errormessage")!=null) {

                            // The decoded header text is toasted after the caller has been given
                            // null.
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, err, Toast.LENGTH_LONG).show();
                            Log.d("Retro", "err: " + err);
                        }else {
                            Log.d("Retro", "no error message provided");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());

                    }
                }else {
                    // A 200 delivers the notification list.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure uses onFailure, not the null convention above.
            @Override
            public void onFailure(Call<List<NotificationResponse>> call, Throwable t) {
                Log.d("Retro", "getNotificationsFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());

                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();

            }
        });
    }


    /**
     * Loads the inbox message types, with the same null-on-error convention as
     * callRetrofitGetNotifications, including the second null on 401.
     */
    public static void callRetrofitGetInboxMsgTypes(final NetworkResponse<List<InboxMsgType>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException
    {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<List<InboxMsgType>> call12 = retroClient.getInboxMsgTypes().getInboxMsgTypes();

        call12.enqueue(new Callback<List<InboxMsgType>>() {
            @Override
            public void onResponse(Call<List<InboxMsgType>> call, Response<List<InboxMsgType>> response) {
                Log.d("Retro", "GetInboxMsgTypesResponse");
                Log.d("Retro", "code:" + response.code());
                if(Integer.valueOf(response.code()).intValue() == 401){   // Unauthorized
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                    // A 401 delivers null here and again in the branch below.
                    replyResponse.onSuccess(null);
                }
                if(Integer.valueOf(response.code()).intValue() != 200) {
                    // Any non-200 code gives the caller a null list before the toast.
                    replyResponse.onSuccess(null);
                    try {
                        if(response.headers().get("errormessage")!=null) {

                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, err, Toast.LENGTH_LONG).show();
                            Log.d("Retro", "err: " + err);
                        }else {
                            Log.d("Retro", "no error message provided");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());

                    }
                }else {
                    // A 200 delivers the message types.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure uses onFailure, toasts ConnectionError and closes the dialog.
            @Override
            public void onFailure(Call<List<InboxMsgType>> call, Throwable t) {
                Log.d("Retro", "GetInboxMsgTypesFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());

                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();

            }
        });
    }


    /**
     * Loads the ArabsForeignersResponse statistics. Errors are toasted and not passed to the
     * caller.
     */
    public static void callRetrofitGetArabForeigners(final NetworkResponse<ArabsForeignersResponse> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException
    {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<ArabsForeignersResponse> call13 = retroClient.getArabsForeigners().getArabForeignStatistics();

        call13.enqueue(new Callback<ArabsForeignersResponse>() {
            @Override
            public void onResponse(Call<ArabsForeignersResponse> call, Response<ArabsForeignersResponse> response) {
                Log.d("Retro", "getArabForeignersResponse");
                Log.d("Retro", "code:" + response.code());
                // A 401 shows the logout dialog, then the error branch runs.
                if(Integer.valueOf(response.code()).intValue() == 401){   // Unauthorized
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Error replies produce a toast or a log line only.
                if(Integer.valueOf(response.code()).intValue() != 200) {
                    try {
                        if(response.headers().get("errormessage")!=null) {

                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, err, Toast.LENGTH_LONG).show();
                            Log.d("Retro", "err: " + err);
                        }else {
                            Log.d("Retro", "no error message provided");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());

                    }
                }else {
                    // A 200 delivers the statistics object.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure notifies the caller, toasts ConnectionError and closes the
            // dialog.
            @Override
            public void onFailure(Call<ArabsForeignersResponse> call, Throwable t) {
                Log.d("Retro", "getArabForeignersFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());

                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();

            }
        });
    }


    /**
     * Loads the IndividualInstResponse statistics, handled the same way as
     * callRetrofitGetArabForeigners.
     */
    public static void callRetrofitGetIndividualInstitutions(final NetworkResponse<IndividualInstResponse> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException
    {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<IndividualInstResponse> call14 = retroClient.getIndividualsInstitutions().getIndividualsStatistics();

        call14.enqueue(new Callback<IndividualInstResponse>() {
            @Override
            public void onResponse(Call<IndividualInstResponse> call, Response<IndividualInstResponse> response) {
                Log.d("Retro", "getIndividualsResponse");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out and continues into the error check.
                if(Integer.valueOf(response.code()).intValue() == 401){   // Unauthorized
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Errors stay with the user, with no callback.
                if(Integer.valueOf(response.code()).intValue() != 200) {
                    try {
                        if(response.headers().get("errormessage")!=null) {

                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, err, Toast.LENGTH_LONG).show();
                            Log.d("Retro", "err: " + err);
                        }else {
                            Log.d("Retro", "no error message provided");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());

                    }
                }else {
                    // A 200 delivers the statistics.
                    replyResponse.onSuccess(response.body());
                }
            }

            // Only transport failures reach onFailure.
            @Override
            public void onFailure(Call<IndividualInstResponse> call, Throwable t) {
                Log.d("Retro", "getIndividualsFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());

                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();

            }
        });
    }


    /**
     * Loads the currency list.
     */
    public static void callRetrofitGetCurrencyList(final NetworkResponse<List<CurrencyResult>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException
    {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<List<CurrencyResult>> call15 = retroClient.getCurrencyList().getCurrencyList();

        call15.enqueue(new Callback<List<CurrencyResult>>() {
            @Override
            public void onResponse(Call<List<CurrencyResult>> call, Response<List<CurrencyResult>> response) {
                Log.d("Retro", "getCurrenciesResponse");
                Log.d("Retro", "code:" + response.code());
                // A 401 shows the logout dialog before the error check.
                if(Integer.valueOf(response.code()).intValue() == 401){   // Unauthorized
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Error replies are toasted or logged only.
                if(Integer.valueOf(response.code()).intValue() != 200) {
                    try {
                        if(response.headers().get("errormessage")!=null) {

                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, err, Toast.LENGTH_LONG).show();
                            Log.d("Retro", "err: " + err);
                        }else {
                            Log.d("Retro", "no error message provided");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());

                    }
                }else {
                    // A 200 delivers the currency list.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure notifies the caller, toasts ConnectionError and closes the
            // dialog.
            @Override
            public void onFailure(Call<List<CurrencyResult>> call, Throwable t) {
                Log.d("Retro", "getCurrenciesFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());

                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();
            }
        });
    }


    /**
     * Loads the AboutResult content.
     */
    public static void callRetrofitGetAbout(final NetworkResponse<AboutResult> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException
    {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<AboutResult> call16 = retroClient.getAbout().getAbout();

        call16.enqueue(new Callback<AboutResult>() {
            @Override
            public void onResponse(Call<AboutResult> call, Response<AboutResult> response) {
                Log.d("Retro", "getAboutResponse");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out, then the error branch runs.
                if(Integer.valueOf(response.code()).intValue() == 401){   // Unauthorized
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Errors produce no callback.
                if(Integer.valueOf(response.code()).intValue() != 200) {
                    try {
                        if(response.headers().get("errormessage")!=null) {

                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, err, Toast.LENGTH_LONG).show();
                            Log.d("Retro", "err: " + err);
                        }else {
                            Log.d("Retro", "no error message provided");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());

                    }
                }else {
                    // A 200 delivers the AboutResult.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure notifies the caller, toasts ConnectionError and closes the
            // dialog.
            @Override
            public void onFailure(Call<AboutResult> call, Throwable t) {
                Log.d("Retro", "getAboutFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());

                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();

            }
        });
    }


    /**
     * Adds a stock symbol to the watch list. A header error goes to onFailure without a toast,
     * while a non-200 reply with no header gives no callback.
     */
    public static void callRetrofitAddWatchListItem(final NetworkResponse<ResponseBody> replyResponse, String stockSymbol) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException
    {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<ResponseBody> call17 = retroClient.addWatchListStock().addWatchListStock(stockSymbol);

        call17.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Retro", "AddWatchListStockResponse");
                Log.d("Retro", "code:" + response.code());
                // A 401 shows the logout dialog and continues into the error check.
                if(Integer.valueOf(response.code()).intValue() == 401){   // Unauthorized
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if(Integer.valueOf(response.code()).intValue() != 200) {
                    try {
                        if(response.headers().get("errormessage")!=null) {

                            // The decoded message is forwarded instead of toasted, leaving display
                            // to the caller.
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            replyResponse.onFailure(err);
                        }else {
                            Log.d("Retro", "no error message provided");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());

                    }
                }else {
                    // A 200 passes the raw body on.
                    replyResponse.onSuccess(response.body());
                }
            }

            // Transport failures are reported, toasted as ConnectionError, and close the dialog.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("Retro", "AddWatchListStockFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());

                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();

            }
        });
    }


    /**
     * Removes a stock symbol from the watch list, with the same callback rules as
     * callRetrofitAddWatchListItem.
     */
    public static void callRetrofitDeleteWatchListItem(final NetworkResponse<ResponseBody> replyResponse, String stockSymbol) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException
    {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<ResponseBody> call18 = retroClient.deleteWatchListStock().removeWatchListStock(stockSymbol);

        call18.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Retro", "DeleteWatchListStockResponse");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out and then takes the error path.
                if(Integer.valueOf(response.code()).intValue() == 401){   // Unauthorized
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                if(Integer.valueOf(response.code()).intValue() != 200) {
                    try {
                        if(response.headers().get("errormessage")!=null) {

                            // The server's message goes to onFailure without a toast.
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            replyResponse.onFailure(err);
                        }else {
                            Log.d("Retro", "no error message provided");

                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                }else {
                    // A 200 passes the raw body on.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure notifies the caller, toasts ConnectionError and closes the
            // dialog.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("Retro", "DeleteWatchListStockFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());

                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();

            }
        });
    }


    /**
     * Posts a new order ticket. A header error goes to onFailure. A non-200 reply without a header
     * only logs.
     */
    public static void callRetrofitAddTicket(final NetworkResponse<ResponseBody> replyResponse, TicketBody ticketBody) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException
    {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<ResponseBody> call = retroClient.addTicket().addTicket(ticketBody);

        call.request();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Retro", "insertTicketResponse");
                Log.d("Retro","Code: " + response.code());
                // A 401 logs out and continues into the error branch.
                if(Integer.valueOf(response.code()).intValue() == 401){   // Unauthorized
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if(Integer.valueOf(response.code()).intValue() != 200) {
                    try {
                        if(response.headers().get("errormessage")!=null) {

                            // The decoded message is forwarded to the caller without a toast.
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            replyResponse.onFailure(err);
                        }else {
                            Log.d("Retro", "no error message provided");
                        }
                    } catch (UnsupportedEncodingException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    } catch (NullPointerException e) {
                        // Null dereferences in this branch are logged and swallowed.
                        Log.d("Retro", "except: " + e.getMessage());
                    }

                }else {
                    // A 200 passes the raw body to the caller.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure logs the full stack trace and notifies the caller, with no toast
            // and no dialog handling.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("Retro", "insertTicketFailure");

                Log.d("Retro", Log.getStackTraceString(t));
                replyResponse.onFailure(t.getMessage());
            }
        });
    }


    /**
     * Posts changes to an existing ticket, following the same flow as callRetrofitAddTicket.
     */
    public static void callRetrofitUpdateTicket(final NetworkResponse<ResponseBody> replyResponse, TicketBody ticketBody) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException
    {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<ResponseBody> call = retroClient.updateTicket().updateTicket(ticketBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Retro", "updateTicketResponse");
                Log.d("Retro","Code: " + response.code());
                // A 401 shows the logout dialog before the error check.
                if(Integer.valueOf(response.code()).intValue() == 401){   // Unauthorized
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if(Integer.valueOf(response.code()).intValue() != 200) {
                    try {
                        if(response.headers().get("errormessage")!=null) {

                            // The decoded message goes to onFailure.
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            replyResponse.onFailure(err);
                        }else {
                            Log.d("Retro", "no error message provided");
                        }
                    } catch (UnsupportedEncodingException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    } catch (NullPointerException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    }

                }else {
                    // A 200 passes the raw body on.
                    replyResponse.onSuccess(response.body());
                }
            }

            // Log.getStackTraceString records the whole trace, not just the message.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("Retro", "updateTicketFailure");

                Log.d("Retro", Log.getStackTraceString(t));
                replyResponse.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Loads the CustodiantResponse for a username and caches it in User.custodiants under that
     * username before notifying the caller. Error replies are only logged, with no toast and no
     * callback.
     */
    public static void callRetrofitGetCustodiants(
            final NetworkResponse<CustodiantResponse> replyResponse,
            final String username) throws CertificateException, NoSuchAlgorithmException, KeyStoreException,
            KeyManagementException, IOException {
        // The username is final so the callback below can use it as the cache key.
        retroClient = RetroClient.getInstanceRetrofit(Context);

        retroClient.getBookKeepers().getBookKeepers(username).enqueue(new Callback<CustodiantResponse>() {
            @Override
            public void onResponse(Call<CustodiantResponse> call,
                                   Response<CustodiantResponse> response) {
                Log.d("Retro", "getBookKeepersResponse");
                Log.d("Retro", "code:" + response.code() );
                if(Integer.valueOf( response.code()) == 401) {
                    //show logout dialog
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Non-200 replies are logged and never reach the caller.
                if(Integer.valueOf( response.code()) != 200){
                    try {
                        if (response.headers().get("errormessage") == null ){
                            Log.d("Retro", "no error message provided");
                            return;
                        }
                        String errMessage = new String(Base64.decode(response.headers().get("errormessage"),
                                Base64.DEFAULT), "UTF-8");
                        Log.d("Retro", "err: " + errMessage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else{
                    // put replaces any earlier entry for the same username, so the cache holds the
                    // latest reply for each user.
                    User.custodiants.put(username, response.body());
                    // The flag is set on a successful load and is not cleared anywhere in this
                    // method.
                    User.custodiantsLoaded = true;
                    // The caller is notified after the cache is updated, so it can read the entry
                    // right away.
                    replyResponse.onSuccess(response.body());
                }

            }


            // A transport failure notifies the caller, toasts ConnectionError and closes the
            // dialog.
            @Override
            public void onFailure(Call<CustodiantResponse> call, Throwable err)
            {
                Log.d("Retro", "getBookKeepersFailure");
                Log.d("Retro", "err: " + err.getMessage());
                replyResponse.onFailure(err.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();

            }
        });

    }

    /**
     * Sends an existing ticket, given as a PendingOrderResponse, to the activate endpoint. A
     * header error goes to onFailure. A non-200 reply without a header only logs.
     */
    public static void callRetrofitActivateTicket(final NetworkResponse<ResponseBody> replyResponse,
                                                  final PendingOrderResponse response)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);

        retroClient.activateTicket().activateTicket(response).enqueue(new Callback<ResponseBody>() {
            // Inside onResponse the name response refers to the HTTP Response parameter, which
            // shadows the PendingOrderResponse argument of the outer method.
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                Log.d("Retro", "activateTicketResponse");
                Log.d("Retro", "Code: " + response.code());
                // A 401 shows the logout dialog, then the error check runs.
                if(Integer.valueOf( response.code()) == 401) {
                    //show logout dialog
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if(Integer.valueOf( response.code()) != 200){
                    try {
                        // Without a header the handler returns and the caller gets no callback.
                        if (response.headers().get("errormessage") == null ){
                            Log.d("Retro", "no error message provided");
                            return;
                        }
                        String errMessage = new String(Base64.decode(response.headers().get("errormessage"),
                                Base64.DEFAULT), "UTF-8");
                        Log.d("Retro", "err: " + errMessage);
                        // The decoded server message goes to the caller.
                        replyResponse.onFailure(errMessage);
                    } catch (UnsupportedEncodingException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                    catch (NullPointerException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                }
                else{
                    // A 200 passes the raw body on.
                    replyResponse.onSuccess(response.body());
                }
            }


            // A transport failure logs the trace and notifies the caller, with no toast.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable err)
            {
                Log.d("Retro", "activateTicketFailure");
                Log.d("Retro", Log.getStackTraceString(err));
                replyResponse.onFailure(err.getMessage());


            }
        });

    }

    /**
     * Same as callRetrofitActivateTicket, but for the deactivate endpoint.
     */
    public static void callRetrofitDeActivateTicket(final NetworkResponse<ResponseBody> replyResponse,
                                                    final PendingOrderResponse response)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);

        // The ticket object is posted as the request body.
        retroClient.deActivateTicket().deactivateTicket(response).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                Log.d("Retro", "deActivateTicketResponse");
                Log.d("Retro", "Code: " + response.code());
                // A 401 logs out and continues into the error check.
                if(Integer.valueOf( response.code()) == 401) {
                    //show logout dialog
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if(Integer.valueOf( response.code()) != 200){
                    try {
                        // A reply without a header ends here without a callback.
                        if (response.headers().get("errormessage") == null ){
                            Log.d("Retro", "no error message provided");
                            return;
                        }
                        String errMessage = new String(Base64.decode(response.headers().get("errormessage"),
                                Base64.DEFAULT), "UTF-8");
                        Log.d("Retro", "err: " + errMessage);
                        // The decoded message is forwarded as the failure.
                        replyResponse.onFailure(errMessage);
                    } catch (UnsupportedEncodingException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                    catch (NullPointerException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                }
                else{
                    // A 200 passes the raw body on.
                    replyResponse.onSuccess(response.body());
                }
            }


            // Transport failures are logged with the full trace and reported.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable err)
            {
                Log.d("Retro", "deActivateTicketFailure");
                Log.d("Retro", Log.getStackTraceString(err));
                replyResponse.onFailure(err.getMessage());


            }
        });

    }


    /**
     * Cancels a ticket. The flow, and the shadowing of response inside the callback, match the
     * activate call.
     */
    public static void callRetrofitCancelTicket(final NetworkResponse<ResponseBody> replyResponse,
                                                final PendingOrderResponse response)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);

        // The PendingOrderResponse is sent as the request body.
        retroClient.cancelTicket().cancelTicket(response).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                Log.d("Retro", "cancelTicketResponse");
                Log.d("Retro", "Code: " + response.code());
                // A 401 shows the logout dialog before the error check.
                if(Integer.valueOf( response.code()) == 401) {
                    //show logout dialog
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if(Integer.valueOf( response.code()) != 200){
                    try {
                        // No header means only a log line and no callback.
                        if (response.headers().get("errormessage") == null ){
                            Log.d("Retro", "no error message provided");
                            return;
                        }
                        String errMessage = new String(Base64.decode(response.headers().get("errormessage"),
                                Base64.DEFAULT), "UTF-8");
                        Log.d("Retro", "err: " + errMessage);
                        // The server's reason reaches the caller.
                        replyResponse.onFailure(errMessage);
                    } catch (UnsupportedEncodingException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                    catch (NullPointerException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                }
                else{
                    // A 200 passes the raw body on.
                    replyResponse.onSuccess(response.body());
                }
            }


            // A transport failure logs the trace and calls onFailure.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable err)
            {
                Log.d("Retro", "cancelTicketFailure");
                Log.d("Retro", Log.getStackTraceString(err));
                replyResponse.onFailure(err.getMessage());


            }
        });

    }

    /**
     * Cancels an ICS order and returns the server's ReplyMessage on 200. Otherwise the flow
     * matches callRetrofitCancelTicket.
     */
    public static void callRetrofitCancelICSOrder (final NetworkResponse<ReplyMessage> replyResponse,
                                                   final PendingOrderResponse response)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);

        // The outer response argument is posted as the request body.
        retroClient.cancelICSOrder().cancelICSOrder(response).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call,
                                   Response<ReplyMessage> response) {
                Log.d("Retro", "cancelICSOrderResponse");
                Log.d("Retro", "Code: " + response.code());
                // A 401 logs out and continues into the error check.
                if(Integer.valueOf( response.code()) == 401) {
                    //show logout dialog
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if(Integer.valueOf( response.code()) != 200){
                    try {
                        // A missing header ends the handler silently.
                        if (response.headers().get("errormessage") == null ){
                            Log.d("Retro", "no error message provided");
                            return;
                        }
                        String errMessage = new String(Base64.decode(response.headers().get("errormessage"),
                                Base64.DEFAULT), "UTF-8");
                        Log.d("Retro", "err: " + errMessage);
                        // The decoded message goes to onFailure.
                        replyResponse.onFailure(errMessage);
                    } catch (UnsupportedEncodingException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                    catch (NullPointerException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                }
                else{
                    // A 200 delivers the ReplyMessage.
                    replyResponse.onSuccess(response.body());
                }
            }


            // A transport failure logs the trace and notifies the caller.
            @Override
            public void onFailure(Call<ReplyMessage> call, Throwable err)
            {
                Log.d("Retro", "cancelICSOrderFailure");
                Log.d("Retro", Log.getStackTraceString(err));
                replyResponse.onFailure(err.getMessage());


            }
        });

    }

    /**
     * Loads the full stock list. Header errors are only toasted, and transport failures close the
     * login dialog without a toast.
     */
    public static void callRetrofitGetAllStocks(final NetworkResponse<List<StockInfo>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);

        retroClient.getAllStocks().getStocks().enqueue(new Callback<List<StockInfo>>() {
            @Override
            public void onResponse(Call<List<StockInfo>> call,
                                   Response<List<StockInfo>> response) {
                Log.d("Retro", "getAllStocksResponse");
                Log.d("Retro", "code:" + response.code() );
                // A 401 shows the logout dialog before the error check.
                if(Integer.valueOf( response.code()) == 401) {
                    //show logout dialog
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if(Integer.valueOf( response.code()) != 200){
                    try {
                        // A reply without a header is logged and ends without a callback.
                        if (response.headers().get("errormessage") == null ){
                            Log.d("Retro", "no error message provided");
                            return;
                        }
                        String errMessage = new String(Base64.decode(response.headers().get("errormessage"),
                                Base64.DEFAULT), "UTF-8");
                        // The decoded message is toasted, not forwarded.
                        Toast.makeText(Context, errMessage, Toast.LENGTH_LONG).show();
                        Log.d("Retro", "err: " + errMessage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else{
                    // A 200 delivers the stock list.
                    replyResponse.onSuccess(response.body());
                }

            }


            // A transport failure logs the full trace, notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<List<StockInfo>> call, Throwable err)
            {
                Log.d("Retro", "getAllStocksFailure");
                Log.d("Retro", "err: " + Log.getStackTraceString(err));
                replyResponse.onFailure(err.getMessage());
                LoginActivity.hideDialog();

            }
        });

    }

    /**
     * Loads ICS stocks for an option type, handled the same way as callRetrofitGetAllStocks.
     */
    public static void callRetrofitGetICSStocks(final NetworkResponse<List<StockInfo>> replyResponse, long optionType) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);

        // optionType is forwarded unchanged to getICSStocks.
        retroClient.getAllStocks().getICSStocks(optionType).enqueue(new Callback<List<StockInfo>>() {
            @Override
            public void onResponse(Call<List<StockInfo>> call,
                                   Response<List<StockInfo>> response) {
                Log.d("Retro", "getICSStocksResponse");
                Log.d("Retro", "code:" + response.code() );
                // A 401 logs out, then the error check runs.
                if(Integer.valueOf( response.code()) == 401) {
                    //show logout dialog
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if(Integer.valueOf( response.code()) != 200){
                    try {
                        if (response.headers().get("errormessage") == null ){
                            Log.d("Retro", "no error message provided");
                            return;
                        }
                        String errMessage = new String(Base64.decode(response.headers().get("errormessage"),
                                Base64.DEFAULT), "UTF-8");
                        // The server message is toasted, and the caller is not told.
                        Toast.makeText(Context, errMessage, Toast.LENGTH_LONG).show();
                        Log.d("Retro", "err: " + errMessage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else{
                    // A 200 delivers the ICS stock list.
                    replyResponse.onSuccess(response.body());
                }

            }


            // A transport failure is reported and closes the dialog.
            @Override
            public void onFailure(Call<List<StockInfo>> call, Throwable err)
            {
                Log.d("Retro", "getICSStocksFailure");
                Log.d("Retro", "err: " + Log.getStackTraceString(err));
                replyResponse.onFailure(err.getMessage());
                LoginActivity.hideDialog();

            }
        });

    }
    /**
     * Fetches the stock list as raw text for logging. The callback is typed with Retro itself, and
     * onSuccess is not called, so only a transport failure reaches the caller.
     */
    public static void callRetrofitGetAllStocksTest(final NetworkResponse<Retro> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);

        retroClient.getAllStocksTest().getStocks().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {

                Log.d("Retro", "getAllStocksResponse");
                Log.d("Retro", "code:" + response.code() );
                try {
                    // error responses carry no body
                    if (response.body() != null) {
                        // string() reads the whole body into memory and consumes it.
                        Log.d("Retro", response.body().string());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A 401 shows the logout dialog after the body has been logged.
                if(Integer.valueOf( response.code()) == 401) {
                    //show logout dialog
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if(Integer.valueOf( response.code()) != 200){
                    try {
                        if (response.headers().get("errormessage") == null ){
                            Log.d("Retro", "no error message provided");
                            return;
                        }
                        String errMessage = new String(Base64.decode(response.headers().get("errormessage"),
                                Base64.DEFAULT), "UTF-8");
                        // Header errors are toasted, and there is no callback.
                        Toast.makeText(Context, errMessage, Toast.LENGTH_LONG).show();
                        Log.d("Retro", "err: " + errMessage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                }

            }


            // A transport failure logs the trace, notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable err)
            {
                Log.d("Retro", "getAllStocksFailure");
                Log.d("Retro", "err: " + Log.getStackTraceString(err));
                replyResponse.onFailure(err.getMessage());
                LoginActivity.hideDialog();

            }
        });

    }

    /**
     * Loads the top-gaining stocks. Header errors are only toasted, and the caller hears back on
     * 200 or on a transport failure.
     */
    public static void callRetrofitGetTopGainers(final NetworkResponse<List<TopStocksInfo>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);

        retroClient.getTopGainersStocks().getStocks().enqueue(new Callback<List<TopStocksInfo>>() {
            @Override
            public void onResponse(Call<List<TopStocksInfo>> call,
                                   Response<List<TopStocksInfo>> response) {
                Log.d("Retro", "getTopGainersStocksResponse");
                Log.d("Retro", "code:" + response.code() );
                // A 401 logs out before the error check.
                if(Integer.valueOf( response.code()) == 401) {
                    //show logout dialog
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if(Integer.valueOf( response.code()) != 200){
                    try {
                        // A missing header ends the handler without a callback.
                        if (response.headers().get("errormessage") == null ){
                            Log.d("Retro", "no error message provided");
                            return;
                        }
                        String errMessage = new String(Base64.decode(response.headers().get("errormessage"),
                                Base64.DEFAULT), "UTF-8");
                        Toast.makeText(Context, errMessage, Toast.LENGTH_LONG).show();
                        Log.d("Retro", "err: " + errMessage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else{
                    // A 200 delivers the TopStocksInfo list.
                    replyResponse.onSuccess(response.body());
                }

            }


            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<List<TopStocksInfo>> call, Throwable err)
            {
                Log.d("Retro", "getTopGainersStocksFailure");
                Log.d("Retro", "err: " + err.getMessage());
                replyResponse.onFailure(err.getMessage());
                LoginActivity.hideDialog();

            }
        });

    }

    /**
     * Loads the top-losing stocks, with the same handling as the top gainers.
     */
    public static void callRetrofitGetTopLosers(final NetworkResponse<List<TopStocksInfo>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);

        retroClient.getTopLosersStocks().getStocks().enqueue(new Callback<List<TopStocksInfo>>() {
            @Override
            public void onResponse(Call<List<TopStocksInfo>> call,
                                   Response<List<TopStocksInfo>> response) {
                Log.d("Retro", "getTopLosersStocksResponse");
                Log.d("Retro", "code:" + response.code() );
                // A 401 shows the logout dialog, then the error check runs.
                if(Integer.valueOf( response.code()) == 401) {
                    //show logout dialog
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if(Integer.valueOf( response.code()) != 200){
                    try {
                        if (response.headers().get("errormessage") == null ){
                            Log.d("Retro", "no error message provided");
                            return;
                        }
                        String errMessage = new String(Base64.decode(response.headers().get("errormessage"),
                                Base64.DEFAULT), "UTF-8");
                        // The decoded message is toasted only.
                        Toast.makeText(Context, errMessage, Toast.LENGTH_LONG).show();
                        Log.d("Retro", "err: " + errMessage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else{
                    // A 200 delivers the list.
                    replyResponse.onSuccess(response.body());
                }
            }


            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<List<TopStocksInfo>> call, Throwable err)
            {
                Log.d("Retro", "getTopLosersStocksFailure");
                Log.d("Retro", "err: " + err.getMessage());
                replyResponse.onFailure(err.getMessage());
                LoginActivity.hideDialog();

            }
        });

    }

    /**
     * Loads the most active stocks, with the same handling as the other top lists.
     */
    public static void callRetrofitGetMostActive(final NetworkResponse<List<TopStocksInfo>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);

        retroClient.getMostActiveStocks().getStocks().enqueue(new Callback<List<TopStocksInfo>>() {
            @Override
            public void onResponse(Call<List<TopStocksInfo>> call,
                                   Response<List<TopStocksInfo>> response) {
                Log.d("Retro", "getMostActiveStocksResponse");
                Log.d("Retro", "code:" + response.code() );
                // A 401 logs out before the error check.
                if(Integer.valueOf( response.code()) == 401) {
                    //show logout dialog
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if(Integer.valueOf( response.code()) != 200){
                    try {
                        if (response.headers().get("errormessage") == null ){
                            Log.d("Retro", "no error message provided");
                            return;
                        }
                        String errMessage = new String(Base64.decode(response.headers().get("errormessage"),
                                Base64.DEFAULT), "UTF-8");
                        // The server message is toasted, and the caller is not notified.
                        Toast.makeText(Context, errMessage, Toast.LENGTH_LONG).show();
                        Log.d("Retro", "err: " + errMessage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else{
                    // A 200 delivers the list.
                    replyResponse.onSuccess(response.body());
                }
            }


            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<List<TopStocksInfo>> call, Throwable err)
            {
                Log.d("Retro", "getMostActiveStocksFailure");
                Log.d("Retro", "err: " + err.getMessage());
                replyResponse.onFailure(err.getMessage());
                LoginActivity.hideDialog();

            }
        });
    }

    /**
     * Loads the user's watch list. Header errors are only toasted, and transport failures close
     * the dialog.
     */
    public static void callRetrofitGetWatchList(final NetworkResponse<List<WatchListResult>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);

        // The Call is held in a local variable so it can be inspected before it is enqueued.
        Call<List<WatchListResult>> call1 = retroClient.getWatchList().getWatchList();
        call1.request().body();

        call1.enqueue(new Callback<List<WatchListResult>>() {
            @Override
            public void onResponse(Call<List<WatchListResult>> call,
                                   Response<List<WatchListResult>> response) {
                Log.d("Retro", "getWatchListResponse");
                Log.d("Retro", "code:" + response.code() );
                // A 401 shows the logout dialog before the error check.
                if(Integer.valueOf( response.code()) == 401) {
                    //show logout dialog
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if(Integer.valueOf( response.code()) != 200){
                    try {
                        // Without a header the handler returns and nothing reaches the caller.
                        if (response.headers().get("errormessage") == null ){
                            Log.d("Retro", "no error message provided");
                            return;
                        }
                        String errMessage = new String(Base64.decode(response.headers().get("errormessage"),
                                Base64.DEFAULT), "UTF-8");
                        Toast.makeText(Context, errMessage, Toast.LENGTH_LONG).show();
                        Log.d("Retro", "err: " + errMessage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else{
                    // A 200 delivers the WatchListResult list.
                    replyResponse.onSuccess(response.body());
                }
            }


            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<List<WatchListResult>> call, Throwable err)
            {
                Log.d("Retro", "getWatchListFailure");
                Log.d("Retro", "err: " + err.getMessage());
                replyResponse.onFailure(err.getMessage());
                LoginActivity.hideDialog();

            }
        });

    }
        /**
         * Fetches the watch list as a raw ResponseBody, passed to onSuccess on 200 for the caller
         * to read.
         */
        public static void callRetrofitGetWatchListTest(final NetworkResponse<ResponseBody> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            retroClient.getWatchListTest().getWatchList().enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.d("Retro", "getWatchListResponse");
                    Log.d("Retro", "code:" + response.code());

                    // A 401 logs out, then the error branch runs.
                    if (Integer.valueOf(response.code()) == 401) {
                        MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                    }
                    // Error replies are toasted or logged only.
                    if (Integer.valueOf(response.code()) != 200) {
                        try {
                            if(response.headers().get("errormessage") == null){
                                Log.d("Retro","no error message provided");
                            } else {
                                byte[] data = Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT);
                                String errorText = new String(data, "UTF-8");
                                Toast.makeText(Context, errorText, Toast.LENGTH_LONG).show();
                                Log.d("Retro", "err: " + errorText);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Log.d("Retro", "except: " + e.getMessage());
                        }
                    } else {
                        // The raw body goes to the caller, who must consume it.
                        replyResponse.onSuccess(response.body());
                    }
                }

                // A transport failure notifies the caller and closes the dialog.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d("Retro", "getWatchListFailure");
                    Log.d("Retro", "err: " + t.getMessage());
                    replyResponse.onFailure(t.getMessage());
                    LoginActivity.hideDialog();
                }
            });
        }
        /**
         * Posts the new order of watch-list items. Header errors go to onFailure, and a non-200
         * reply without a header gives no callback.
         */
        public static void callRetrofitSaveWatchListOrder(final NetworkResponse<ResponseBody> replyResponse,SaveWatchListBody saveWatchListBody) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            retroClient.saveWatchListOrder().saveWatchListOrder(saveWatchListBody).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.d("Retro", "saveWatchListResponse");
                    Log.d("Retro", "code:" + response.code());
                    // A 401 shows the logout dialog and continues.
                    if (Integer.valueOf(response.code()) == 401) {
                        MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                    }
                    if (Integer.valueOf(response.code()) != 200) {
                        try {
                            if(response.headers().get("errormessage") == null){
                                Log.d("Retro","no error message provided");
                            } else {
                                byte[] data = Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT);
                                String errorText = new String(data, "UTF-8");
                                Log.d("Retro", "err: " + errorText);
                                // The decoded message is forwarded without a toast.
                                replyResponse.onFailure(errorText);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Log.d("Retro", "except: " + e.getMessage());
                        }
                    } else {
                        // A 200 passes the raw body on.
                        replyResponse.onSuccess(response.body());
                    }
                }

                // A transport failure notifies the caller and closes the dialog.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    Log.d("Retro", "saveWatchListFailure");
                    Log.d("Retro", "err: " + t.getMessage());
                    replyResponse.onFailure(t.getMessage());
                    LoginActivity.hideDialog();
                }
            });
        }
        /**
         * Loads a customer's sub-accounts and appends them to User.accounts. onSuccess is reached
         * after a 200 and after non-200 replies that carried a header.
         */
        public static void callRetrofitGetSubAccounts(final NetworkResponse<List<AccountsResult>> replyResponse,Long customerId) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            retroClient.getSubAccounts().getSubAccounts(customerId).enqueue(new Callback<List<AccountsResult>>() {
                @Override
                public void onResponse(Call<List<AccountsResult>> call, Response<List<AccountsResult>> response) {
                    Log.d("Retro", "getSubsResponse");
                    Log.d("Retro", "code:" + response.code());
                    // A 401 logs out, then the error branch runs.
                    if (Integer.valueOf(response.code()) == 401) {
                        MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                    }
                    if (Integer.valueOf(response.code()) != 200) {
                        try {
                            if(response.headers().get("errormessage") == null){
                                Log.d("Retro","no error message provided");
                                // A non-200 reply without a header stops here, so neither callback
                                // runs.
                                return;
                            } else {
                                byte[] data = Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT);
                                String errorText = new String(data, "UTF-8");
                                Log.d("Retro", "err: " + errorText);
                                // The decoded message goes to onFailure, and execution then
                                // continues past the if/else.
                                replyResponse.onFailure(errorText);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Log.d("Retro", "except: " + e.getMessage());
                        }
                    } else {
                        // The list is created on the first successful load.
                        if (User.accounts == null) {
                            User.accounts = new ArrayList<AccountsResult>();
                        }
                        // addAll appends without clearing, so loading the same customer twice
                        // lists each account twice.
                        User.accounts.addAll(response.body());
                    }
                    // This sits outside the if/else, so after a header error the caller gets
                    // onFailure and then onSuccess(null), since body() is null for that reply.
                    replyResponse.onSuccess(response.body());
                }

                // A transport failure notifies the caller and closes the dialog.
                @Override
                public void onFailure(Call<List<AccountsResult>> call, Throwable t) {

                    Log.d("Retro", "getSubsFailure");
                    Log.d("Retro", "err: " + t.getMessage());
                    replyResponse.onFailure(t.getMessage());
                    LoginActivity.hideDialog();
                }
            });
        }
        /**
         * Asks the server how much of a stock the account can trade for the given market, board,
         * order type and price type. Header errors go to onFailure.
         */
        public static void callRetrofitGetAvalaibleQty(final NetworkResponse<AvaiableStockQtyResult> replyResponse,Long accountId, String stockCode, Long marketId, Long boardId, Long orderTypeId, Long priceTypeId) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            // The six identifiers are forwarded unchanged, in the order the endpoint declares
            // them.
            retroClient.getAvailableQty().getAvailableQty(accountId,stockCode,marketId,boardId,orderTypeId,priceTypeId).enqueue(new Callback<AvaiableStockQtyResult>() {
                @Override
                public void onResponse(Call<AvaiableStockQtyResult> call, Response<AvaiableStockQtyResult> response) {
                    Log.d("Retro", "getAvQtyResponse");
                    Log.d("Retro", "code:" + response.code());
                    // A 401 shows the logout dialog before the error check.
                    if (Integer.valueOf(response.code()) == 401) {
                        MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                    }
                    if (Integer.valueOf(response.code()) != 200) {
                        try {
                            if(response.headers().get("errormessage") == null){
                                Log.d("Retro","no error message provided");
                            } else {
                                byte[] data = Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT);
                                String errorText = new String(data, "UTF-8");
                                Log.d("Retro", "err: " + errorText);
                                // The server message reaches the caller. A reply without a header
                                // gives no callback.
                                replyResponse.onFailure(errorText);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Log.d("Retro", "except: " + e.getMessage());
                        }
                    } else {

                        // A 200 delivers the available-quantity result.
                        replyResponse.onSuccess(response.body());
                    }
                }

                // A transport failure notifies the caller and closes the dialog.
                @Override
                public void onFailure(Call<AvaiableStockQtyResult> call, Throwable t) {

                    Log.d("Retro", "getAvQtyFailure");
                    Log.d("Retro", "err: " + t.getMessage());
                    replyResponse.onFailure(t.getMessage());
                    LoginActivity.hideDialog();
                }
            });
        }
        /**
         * Loads the execution rules and replaces User.execRuleList with them.
         */
        public static void callRetrofitGetExecRules(final NetworkResponse<List<ExecRuleResult>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            retroClient.getExecRules().getExecRules().enqueue(new Callback<List<ExecRuleResult>>() {
                @Override
                public void onResponse(Call<List<ExecRuleResult>> call, Response<List<ExecRuleResult>> response) {
                    Log.d("Retro", "getExecRulesResponse");
                    Log.d("Retro", "code:" + response.code());
                    // A 401 logs out, then the error branch runs.
                    if (Integer.valueOf(response.code()) == 401) {
                        MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                    }
                    if (Integer.valueOf(response.code()) != 200) {
                        try {
                            if(response.headers().get("errormessage") == null){
                                Log.d("Retro","no error message provided");
                            } else {
                                byte[] data = Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT);
                                String errorText = new String(data, "UTF-8");
                                Log.d("Retro", "err: " + errorText);
                                // Header errors are forwarded, and the cached list is left as it
                                // was.
                                replyResponse.onFailure(errorText);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Log.d("Retro", "except: " + e.getMessage());
                        }
                    } else {
                        // The flag is raised before the list is rebuilt. clear followed by addAll
                        // replaces the whole list.
                        User.execRulesLoaded=true;
                        User.execRuleList.clear();
                        User.execRuleList.addAll(response.body());
                        // The caller is notified after the cache holds the new rules.
                        replyResponse.onSuccess(response.body());


                    }
                }

                // A transport failure leaves the cache untouched and notifies the caller.
                @Override
                public void onFailure(Call<List<ExecRuleResult>> call, Throwable t) {

                    Log.d("Retro", "getExecRulesFailure");
                    Log.d("Retro", "err: " + t.getMessage());
                    replyResponse.onFailure(t.getMessage());
                    LoginActivity.hideDialog();
                }
            });
        }
        /**
         * Loads the condition types into User.conditionTypesList.
         */
        public static void callRetrofitGetConditionTypes(final NetworkResponse<List<ConditionTypeResponse>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
            retroClient = RetroClient.getInstanceRetrofit(Context);

            Call<List<ConditionTypeResponse>> conditionTypeResponseCall = retroClient.getConditionTypes().getConditionTypes();
            // The list is emptied as soon as the request is queued, so it stays empty while the
            // reply is pending and after an error reply.
            User.conditionTypesList.clear();
            conditionTypeResponseCall.enqueue(new Callback<List<ConditionTypeResponse>>() {
                @Override
                public void onResponse(Call<List<ConditionTypeResponse>> call, Response<List<ConditionTypeResponse>> response) {
                    Log.d("Retro", "getConditionTypesResponse");
                    Log.d("Retro", "code:" + response.code());
                    // A 401 shows the logout dialog before the error check.
                    if (Integer.valueOf(response.code()) == 401) {
                        MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                    }
                    if (Integer.valueOf(response.code()) != 200) {
                        try {
                            if(response.headers().get("errormessage") == null){
                                Log.d("Retro","no error message provided");
                            } else {
                                byte[] data = Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT);
                                String errorText = new String(data, "UTF-8");
                                Log.d("Retro", "err: " + errorText);
                                // Header errors reach the caller, and the list stays empty.
                                replyResponse.onFailure(errorText);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Log.d("Retro", "except: " + e.getMessage());
                        }
                    } else {
                        // Marks the lookup as loaded before filling the list.
                        User.conditionalTypesLoaded=true;
                        // Cleared again before filling, so the list holds exactly this reply.
                        User.conditionTypesList.clear();
                        User.conditionTypesList.addAll(response.body());
                        replyResponse.onSuccess(response.body());

                    }
                }

                // A transport failure notifies the caller and closes the dialog. The list remains
                // empty.
                @Override
                public void onFailure(Call<List<ConditionTypeResponse>> call, Throwable t) {

                    Log.d("Retro", "getConditionTypesFailure");
                    Log.d("Retro", "err: " + t.getMessage());
                    replyResponse.onFailure(t.getMessage());
                    LoginActivity.hideDialog();
                }
            });
        }
        /**
         * Loads condition operator strings into User.conditionOperatorsList.
         */
        public static void callRetrofitGetConditionOperators(final NetworkResponse<List<String>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            retroClient.getConditionOperators().getConditionOperators().enqueue(new Callback<List<String>>() {
                @Override
                public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                    Log.d("Retro", "getConditionOperatorsResponse");
                    Log.d("Retro", "code:" + response.code());
                    // A 401 logs out, then the error check runs.
                    if (Integer.valueOf(response.code()) == 401) {
                        MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                    }
                    if (Integer.valueOf(response.code()) != 200) {
                        try {
                            if(response.headers().get("errormessage") == null){
                                Log.d("Retro","no error message provided");
                            } else {
                                byte[] data = Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT);
                                String errorText = new String(data, "UTF-8");
                                Log.d("Retro", "err: " + errorText);
                                // The decoded message goes to onFailure.
                                replyResponse.onFailure(errorText);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Log.d("Retro", "except: " + e.getMessage());
                        }
                    } else {
                        User.conditionalOperatorsLoaded=true;
                        // Unlike the other lookups, this list is not cleared first, so a second
                        // load appends the same operators again.
                        User.conditionOperatorsList.addAll(response.body());
                        replyResponse.onSuccess(response.body());


                    }
                }

                // A transport failure notifies the caller and closes the dialog.
                @Override
                public void onFailure(Call<List<String>> call, Throwable t) {

                    Log.d("Retro", "getConditionOperatorsFailure");
                    Log.d("Retro", "err: " + t.getMessage());
                    replyResponse.onFailure(t.getMessage());
                    LoginActivity.hideDialog();
                }
            });
        }
        /**
         * Loads chart entries for a symbol. Header errors go to onFailure.
         */
        public static void callRetrofitGetEGXChart(final NetworkResponse<List<EGXChartResponse>> replyResponse,final String symbol) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            // The symbol is forwarded unchanged to getChart.
            retroClient.getEGXChart().getChart(symbol).enqueue(new Callback<List<EGXChartResponse>>() {
                @Override
                public void onResponse(Call<List<EGXChartResponse>> call, Response<List<EGXChartResponse>> response) {
                    Log.d("Retro", "getEGXChartResponse");
                    Log.d("Retro", "code:" + response.code());
                    // A 401 shows the logout dialog before the error check.
                    if (Integer.valueOf(response.code()) == 401) {
                        MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                    }
                    if (Integer.valueOf(response.code()) != 200) {
                        try {
                            if(response.headers().get("errormessage") == null){
                                Log.d("Retro","no error message provided");
                            } else {
                                byte[] data = Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT);
                                String errorText = new String(data, "UTF-8");
                                Log.d("Retro", "err: " + errorText);
                                // The server message reaches the caller. A missing header gives no
                                // callback.
                                replyResponse.onFailure(errorText);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Log.d("Retro", "except: " + e.getMessage());
                        }
                    } else {

                        // A 200 delivers the chart list.
                        replyResponse.onSuccess(response.body());


                    }
                }

                // A transport failure notifies the caller and closes the dialog.
                @Override
                public void onFailure(Call<List<EGXChartResponse>> call, Throwable t) {
                    Log.d("Retro", "getEGXChartFailure");
                    Log.d("Retro", "err: " + t.getMessage());
                    replyResponse.onFailure(t.getMessage());
                    LoginActivity.hideDialog();
                }
            });
        }
        /**
         * Loads the stocks held by a customer id. Header errors go to onFailure.
         */
        public static void callRetrofitGetUserStocks(final NetworkResponse<List<CustomerStockResponse>> replyResponse, final long customerId) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            retroClient.getUserStocks().getStocks(customerId).enqueue(new Callback<List<CustomerStockResponse>>() {
                @Override
                public void onResponse(Call<List<CustomerStockResponse>> call, Response<List<CustomerStockResponse>> response) {
                    Log.d("Retro", "getUserStocksResponse");
                    Log.d("Retro", "code:" + response.code());
                    // A 401 logs out, then the error check runs.
                    if (Integer.valueOf(response.code()) == 401) {
                        MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                    }
                    if (Integer.valueOf(response.code()) != 200) {
                        try {
                            if(response.headers().get("errormessage") == null){
                                Log.d("Retro","no error message provided");
                            } else {
                                byte[] data = Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT);
                                String errorText = new String(data, "UTF-8");
                                Log.d("Retro", "err: " + errorText);
                                // The decoded message is forwarded.
                                replyResponse.onFailure(errorText);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Log.d("Retro", "except: " + e.getMessage());
                        }
                    } else {
                        // A 200 delivers the customer's stock list.
                        replyResponse.onSuccess(response.body());


                    }
                }

                // A transport failure notifies the caller and closes the dialog.
                @Override
                public void onFailure(Call<List<CustomerStockResponse>> call, Throwable t) {

                    Log.d("Retro", "getUserStocksFailure");
                    Log.d("Retro", "err: " + t.getMessage());
                    replyResponse.onFailure(t.getMessage());
                    LoginActivity.hideDialog();
                }
            });
        }
        /**
         * Loads the HotLineResponse. Here every non-200 outcome reaches onFailure.
         */
        public static void callRetrofitGetHotLine(final NetworkResponse<HotLineResponse> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            retroClient.getHotLine().getHotLine().enqueue(new Callback<HotLineResponse>() {
                @Override
                public void onResponse(Call<HotLineResponse> call, Response<HotLineResponse> response) {
                    Log.d("Retro", "getHotLineResponse");
                    Log.d("Retro", "code:" + response.code());
                    // A 401 logs out and then also fails through the branch below.
                    if (Integer.valueOf(response.code()) == 401) {
                        MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                    }
                    if (Integer.valueOf(response.code()) != 200) {
                        try {
                            if (response.headers().get("errormessage") == null) {
                                Log.d("Retro", "no error message provided");
                                // The fallback is built from the code, so a 503 with no header
                                // gives "503 Error".
                                replyResponse.onFailure(String.valueOf(response.code()) + " Error");
                            } else {
                                byte[] data = Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT);
                                String errorText = new String(data, "UTF-8");
                                Log.d("Retro", "err: " + errorText);
                                // The decoded header text is passed on as the failure.
                                replyResponse.onFailure(errorText);
                            }
                        } catch (UnsupportedEncodingException e) {
                            // Decoding exceptions are reported too, so no error reply goes
                            // unanswered.
                            replyResponse.onFailure(e.getMessage());
                            Log.d("Retro", "except: " + e.getMessage());
                        }
                    } else {
                        // A 200 delivers the hot-line data.
                        replyResponse.onSuccess(response.body());
                    }
                }

                // A transport failure notifies the caller and closes the dialog.
                @Override
                public void onFailure(Call<HotLineResponse> call, Throwable t) {

                    Log.d("Retro", "getHotLineFailure");
                    Log.d("Retro", "err: " + t.getMessage());
                    replyResponse.onFailure(t.getMessage());
                    LoginActivity.hideDialog();
                }
            });
        }
        /**
         * Loads the order-type drop-down items. Every non-200 outcome reaches onFailure.
         */
        public static void callRetrofitGetOrderTypes(final NetworkResponse<List<OrderInqDropDownItem>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            retroClient.getOrderTypes().getOrderTypes().enqueue(new Callback<List<OrderInqDropDownItem>>() {
                @Override
                public void onResponse(Call<List<OrderInqDropDownItem>> call, Response<List<OrderInqDropDownItem>> response) {
                    Log.d("Retro", "getOrderTypesResponse");
                    Log.d("Retro", "code:" + response.code());
                    // A 401 logs out and then also fails below.
                    if (Integer.valueOf(response.code()) == 401) {
                        MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                    }
                    if (Integer.valueOf(response.code()) != 200) {
                        try {
                            if (response.headers().get("errormessage") == null) {
                                Log.d("Retro", "no error message provided");
                                // Example: a 404 with no header yields "404 Error".
                                replyResponse.onFailure(String.valueOf(response.code()) + " Error");
                            } else {
                                byte[] data = Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT);
                                String errorText = new String(data, "UTF-8");
                                Log.d("Retro", "err: " + errorText);
                                // The server's own text is preferred when the header exists.
                                replyResponse.onFailure(errorText);
                            }
                        } catch (UnsupportedEncodingException e) {
                            replyResponse.onFailure(e.getMessage());
                            Log.d("Retro", "except: " + e.getMessage());
                        }
                    } else {
                        // A 200 delivers the drop-down items.
                        replyResponse.onSuccess(response.body());
                    }
                }

                // A transport failure notifies the caller and closes the dialog.
                @Override
                public void onFailure(Call<List<OrderInqDropDownItem>> call, Throwable t) {

                    Log.d("Retro", "getOrderTypesFailure");
                    Log.d("Retro", "err: " + t.getMessage());
                    replyResponse.onFailure(t.getMessage());
                    LoginActivity.hideDialog();
                }
            });
        }
        /**
         * Loads the order-status drop-down items under the same rules as
         * callRetrofitGetOrderTypes.
         */
        public static void callRetrofitGetOrderStatus(final NetworkResponse<List<OrderInqDropDownItem>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            retroClient.getOrderStatus().getOrderStatus().enqueue(new Callback<List<OrderInqDropDownItem>>() {
                @Override
                public void onResponse(Call<List<OrderInqDropDownItem>> call, Response<List<OrderInqDropDownItem>> response) {
                    Log.d("Retro", "getOrderStatusResponse");
                    Log.d("Retro", "code:" + response.code());
                    // A 401 logs out and then fails below.
                    if (Integer.valueOf(response.code()) == 401) {
                        MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                    }
                    if (Integer.valueOf(response.code()) != 200) {
                        try {
                            if (response.headers().get("errormessage") == null) {
                                Log.d("Retro", "no error message provided");
                                // Missing header: the code plus " Error" becomes the message.
                                replyResponse.onFailure(String.valueOf(response.code()) + " Error");
                            } else {
                                byte[] data = Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT);
                                String errorText = new String(data, "UTF-8");
                                Log.d("Retro", "err: " + errorText);
                                // The decoded server message goes to the caller.
                                replyResponse.onFailure(errorText);
                            }
                        } catch (UnsupportedEncodingException e) {
                            replyResponse.onFailure(e.getMessage());
                            Log.d("Retro", "except: " + e.getMessage());
                        }
                    } else {
                        // A 200 delivers the status items.
                        replyResponse.onSuccess(response.body());
                    }
                }

                // A transport failure notifies the caller and closes the dialog.
                @Override
                public void onFailure(Call<List<OrderInqDropDownItem>> call, Throwable t) {

                    Log.d("Retro", "getOrderStatusFailure");
                    Log.d("Retro", "err: " + t.getMessage());
                    replyResponse.onFailure(t.getMessage());
                    LoginActivity.hideDialog();
                }
            });
        }

    /**
     * Loads the ICS order statuses. Success is checked first, and every non-200 reply reaches
     * onFailure, with a 401 logging out before that.
     */
    public static void callRetrofitGetICSOrderStatus(final NetworkResponse<List<OrderInqDropDownItem>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getOrderStatus().getICSOrderStatus().enqueue(new Callback<List<OrderInqDropDownItem>>() {
            @Override
            public void onResponse(Call<List<OrderInqDropDownItem>> call, Response<List<OrderInqDropDownItem>> response) {
                Log.d("Retro", "getICSOrderStatusResponse");
                Log.d("Retro", "code:" + response.code());

                // A 401 shows the logout dialog, then the else branch reports the failure.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // Only exactly 200 counts as success.
                if ((Integer.valueOf(response.code())) == 200) {
                    replyResponse.onSuccess(response.body());

                } else {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            replyResponse.onFailure(err);

                        } else {
                            Log.d("Retro", "no error message provided");
                            // Here the int code is concatenated directly, giving for example "500
                            // Error".
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        // Decoding exceptions also end in onFailure.
                        replyResponse.onFailure(e.getMessage());
                        Log.d("Retro", "except: " + e.getMessage());
                    }

                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<List<OrderInqDropDownItem>> call, Throwable t) {
                Log.d("Retro", "getICSOrderStatusFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Loads the sell types as SymbolType items. Every non-200 reply ends in onFailure.
     */
    public static void callRetrofitGetSellTypes(final NetworkResponse<List<SymbolType>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getSellTypes().getSellTypes().enqueue(new Callback<List<SymbolType>>() {
            @Override
            public void onResponse(Call<List<SymbolType>> call, Response<List<SymbolType>> response) {
                Log.d("Retro", "getSellTypesResponse");
                Log.d("Retro", "code:" + response.code());

                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // Only 200 delivers the list.
                if ((Integer.valueOf(response.code())) == 200) {
                    replyResponse.onSuccess(response.body());

                } else {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            replyResponse.onFailure(err);

                        } else {
                            Log.d("Retro", "no error message provided");
                            // Fallback message is the code plus " Error".
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        replyResponse.onFailure(e.getMessage());
                        Log.d("Retro", "except: " + e.getMessage());
                    }

                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<List<SymbolType>> call, Throwable t) {
                Log.d("Retro", "getSellTypesFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Changes the first password using the given body. The ReplyMessage goes to onSuccess on 200,
     * and everything else goes to onFailure.
     */
    public static void callRetrofitChangeFirstPass(final NetworkResponse<ReplyMessage> replyResponse, PasswordBody passwordBody) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.changeFirstPass().changeFirstPassword(passwordBody).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "changeFirstPassResponse");
                Log.d("Retro", "code:" + response.code());

                // A 401 logs out and the change is then reported as failed.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // Only 200 is treated as an accepted change.
                if ((Integer.valueOf(response.code())) == 200) {
                    replyResponse.onSuccess(response.body());

                } else {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            // The server's reason for rejecting the password is forwarded.
                            replyResponse.onFailure(err);

                        } else {
                            Log.d("Retro", "no error message provided");
                            // Without a header the caller receives the code plus " Error".
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        replyResponse.onFailure(e.getMessage());
                        Log.d("Retro", "except: " + e.getMessage());
                    }

                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<ReplyMessage> call, Throwable t) {
                Log.d("Retro", "changeFirstPassFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Changes the second password, with the same rules as callRetrofitChangeFirstPass.
     */
    public static void callRetrofitChangeSecondPass(final NetworkResponse<ReplyMessage> replyResponse, PasswordBody body) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.changeSecondPass().changeSecondPassword(body).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "changeSecondPassResponse");
                Log.d("Retro", "code:" + response.code());

                // A 401 logs out before the failure is reported.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // Only 200 counts as success.
                if ((Integer.valueOf(response.code())) == 200) {
                    replyResponse.onSuccess(response.body());

                } else {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            // The decoded rejection message goes to the caller.
                            replyResponse.onFailure(err);

                        } else {
                            Log.d("Retro", "no error message provided");
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        replyResponse.onFailure(e.getMessage());
                        Log.d("Retro", "except: " + e.getMessage());
                    }

                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<ReplyMessage> call, Throwable t) {
                Log.d("Retro", "changeSecondPassFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Fetches the full list of available questions, with no user filter, in the user's language.
     */
    public static void callRetrofitGetAllQuestions(final NetworkResponse<List<QuestionResponse>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        // User.language 2 selects "EN-US". Any other value, such as 1, selects "AR-EG".
        retroClient.getAllQuestions().getAllQuestions(User.language == 2 ? "EN-US" : "AR-EG").enqueue(new Callback<List<QuestionResponse>>() {
            @Override
            public void onResponse(Call<List<QuestionResponse>> call, Response<List<QuestionResponse>> response) {
                Log.d("Retro", "getAllQuestionsResponse");
                Log.d("Retro", "code:" + response.code());

                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                if ((Integer.valueOf(response.code())) == 200) {
                    replyResponse.onSuccess(response.body());
                } else {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            // The decoded header text is the failure message.
                            replyResponse.onFailure(err);

                        } else {
                            Log.d("Retro", "no error message provided");
                            // The code-based fallback covers replies without a header.
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        replyResponse.onFailure(e.getMessage());
                        Log.d("Retro", "except: " + e.getMessage());
                    }

                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<List<QuestionResponse>> call, Throwable t) {
                Log.d("Retro", "getAllQuestionsFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Loads the questions stored for User.UserName, which must be set before this runs. Every
     * non-200 reply reaches onFailure.
     */
    public static void callRetrofitGetUserQuestions(final NetworkResponse<List<QuestionResponse>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        // User.UserName is read when the call is built, not when the reply arrives.
        retroClient.getUserQuestions().getUserQuestions(User.UserName).enqueue(new Callback<List<QuestionResponse>>() {
            @Override
            public void onResponse(Call<List<QuestionResponse>> call, Response<List<QuestionResponse>> response) {
                Log.d("Retro", "getUserQuestionsResponse");
                Log.d("Retro", "code:" + response.code());

                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                if ((Integer.valueOf(response.code())) == 200) {
                    // A 200 delivers the user's questions.
                    replyResponse.onSuccess(response.body());
                } else {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            replyResponse.onFailure(err);

                        } else {
                            Log.d("Retro", "no error message provided");
                            // Missing header: the code plus " Error" goes to the caller.
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        replyResponse.onFailure(e.getMessage());
                        Log.d("Retro", "except: " + e.getMessage());
                    }

                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<List<QuestionResponse>> call, Throwable t) {
                Log.d("Retro", "getUserQuestionsFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Sends a ThreeQBody to the change-three-questions endpoint. A 200 delivers the ReplyMessage,
     * and everything else ends in onFailure.
     */
    public static void callRetrofitChangeThreeQuestions(final NetworkResponse<ReplyMessage> replyResponse, ThreeQBody body) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.changeThreeQuestions().changeThreeQuestions(body).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "changeThreeQResponse");
                Log.d("Retro", "code:" + response.code());

                // A 401 logs out before the failure is reported.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                if ((Integer.valueOf(response.code())) == 200) {
                    replyResponse.onSuccess(response.body());

                } else {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            // The decoded server message is forwarded.
                            replyResponse.onFailure(err);

                        } else {
                            Log.d("Retro", "no error message provided");
                            // Fallback for replies without a header.
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        replyResponse.onFailure(e.getMessage());
                        Log.d("Retro", "except: " + e.getMessage());
                    }

                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<ReplyMessage> call, Throwable t) {
                Log.d("Retro", "changeThreeQFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Sends a SecondPasswordInsertBody to the insert endpoint, under the same rules as the
     * password changes.
     */
    public static void callRetrofitInsertSecondPassword(final NetworkResponse<ReplyMessage> replyResponse, SecondPasswordInsertBody body) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.insertSecondPassword().insertSecondPassword(body).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "insertSecondResponse");
                Log.d("Retro", "code:" + response.code());

                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                if ((Integer.valueOf(response.code())) == 200) {
                    replyResponse.onSuccess(response.body());

                } else {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            // The server's reason reaches the caller.
                            replyResponse.onFailure(err);

                        } else {
                            Log.d("Retro", "no error message provided");
                            // The code-based fallback is used when no header was sent.
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        replyResponse.onFailure(e.getMessage());
                        Log.d("Retro", "except: " + e.getMessage());
                    }

                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<ReplyMessage> call, Throwable t) {
                Log.d("Retro", "insertSecondFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Sends a ThreeQInsertBody to the insert endpoint. A 200 delivers the ReplyMessage, and every
     * other outcome calls onFailure.
     */
    public static void callRetrofitInsertThreeQ(final NetworkResponse<ReplyMessage> replyResponse, ThreeQInsertBody body) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.insertThreeQ().insertThreeQ(body).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "insertThreeQResponse");
                Log.d("Retro", "code:" + response.code());

                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                if ((Integer.valueOf(response.code())) == 200) {
                    replyResponse.onSuccess(response.body());

                } else {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            // The decoded message goes to the caller.
                            replyResponse.onFailure(err);

                        } else {
                            Log.d("Retro", "no error message provided");
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        replyResponse.onFailure(e.getMessage());
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<ReplyMessage> call, Throwable t) {
                Log.d("Retro", "insertThreeQFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Loads a WatchListResult for a count and a comma-separated symbol string. Both are forwarded
     * unchanged, for example 5 and "A,B".
     */
    public static void callRetrofitGetTopByStock(final NetworkResponse<WatchListResult> replyResponse, int topCount, String strCommaSepQuotes) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getTopByStock().getTopByStock(topCount, strCommaSepQuotes).enqueue(new Callback<WatchListResult>() {
            @Override
            public void onResponse(Call<WatchListResult> call, Response<WatchListResult> response) {
                Log.d("Retro", "GetTopByStock");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if ((Integer.valueOf(response.code())) == 200) {
                    // A 200 delivers the WatchListResult.
                    replyResponse.onSuccess(response.body());

                } else {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            replyResponse.onFailure(err);

                        } else {
                            Log.d("Retro", "no error message provided");
                            // Fallback message is the code plus " Error".
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        replyResponse.onFailure(e.getMessage());
                        Log.d("Retro", "except: " + e.getMessage());
                    }

                }
            }

            // A transport failure notifies the caller and closes the dialog. It logs the same tag
            // as the success path.
            @Override
            public void onFailure(Call<WatchListResult> call, Throwable t) {
                Log.d("Retro", "GetTopByStock");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Asks the server for an order's value and available quantity, given side, validity, symbol,
     * quantity, quantity type, price and price type. Every non-200 reply ends in onFailure.
     */
    public static void callRetrofitGetOrderValueAndAvQty(final NetworkResponse<OrderValue> replyResponse, long OrBSide, int OrValidity, String OrSymbol, long OrQty, int OrQtyType, double OrPrice, int OrPriceType) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        // The seven order fields are forwarded unchanged. No rounding or validation happens here.
        retroClient.getOrderValueAndAvQty().getOrderValueAndAvQty(OrBSide, OrValidity, OrSymbol, OrQty, OrQtyType, OrPrice, OrPriceType).enqueue(new Callback<OrderValue>() {
            @Override
            public void onResponse(Call<OrderValue> call, Response<OrderValue> response) {
                Log.d("Retro", "GetOrderValueAndAvQty");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if ((Integer.valueOf(response.code())) == 200) {
                    // A 200 delivers the OrderValue.
                    replyResponse.onSuccess(response.body());

                } else {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            // The server's reason goes to the caller.
                            replyResponse.onFailure(err);

                        } else {
                            Log.d("Retro", "no error message provided");
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        replyResponse.onFailure(e.getMessage());
                        Log.d("Retro", "except: " + e.getMessage());
                    }

                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<OrderValue> call, Throwable t) {
                Log.d("Retro", "GetOrderValueAndAvQty");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Loads purchase power for a currency key and currency type as a PurchasePowerTicket. Every
     * non-200 reply ends in onFailure.
     */
    public static void callRetrofitGetPurchasePowerByCurrency(final NetworkResponse<PurchasePowerTicket> replyResponse, long CurrencyKey, int CurrencyType) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getPurchasePowerByCurrency().getPurchasePowerByCurrency(CurrencyKey, CurrencyType).enqueue(new Callback<PurchasePowerTicket>() {
            @Override
            public void onResponse(Call<PurchasePowerTicket> call, Response<PurchasePowerTicket> response) {
                Log.d("Retro", "GetPurchasePowerByCurrency");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if ((Integer.valueOf(response.code())) == 200) {
                    // A 200 delivers the ticket.
                    replyResponse.onSuccess(response.body());

                } else {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            // The decoded message is forwarded.
                            replyResponse.onFailure(err);

                        } else {
                            Log.d("Retro", "no error message provided");
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        replyResponse.onFailure(e.getMessage());
                        Log.d("Retro", "except: " + e.getMessage());
                    }

                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<PurchasePowerTicket> call, Throwable t) {
                Log.d("Retro", "GetPurchasePowerByCurrency");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Loads the CustomerData for a customer id. Every non-200 reply ends in onFailure.
     */
    public static void callRetrofitGetCustomerData(final NetworkResponse<CustomerData> replyResponse, long customerId) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getCustomerData().getCustomerData(customerId).enqueue(new Callback<CustomerData>() {
            @Override
            public void onResponse(Call<CustomerData> call, Response<CustomerData> response) {
                Log.d("Retro", "GetCustomerData");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // equals on the boxed value compares numbers, so this branch covers every code
                // except 200.
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            replyResponse.onFailure(err);
                        } else {
                            Log.d("Retro", "no error message provided");
                            // Fallback message is the code plus " Error".
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch ( UnsupportedEncodingException except) {
                        replyResponse.onFailure(except.getMessage());
                        Log.d("Retro", "except: " + except.getMessage());
                    }
                } else {
                    // A 200 delivers the customer data.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<CustomerData> call, Throwable t) {
                Log.d("Retro", "GetCustomerData");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Posts a CustomerData object to the process-change endpoint and returns the ReplyMessage on
     * 200. Every other outcome ends in onFailure.
     */
    public static void callRetrofitProcessChangeData(final NetworkResponse<ReplyMessage> replyResponse, CustomerData customerData) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.processChangeData().processChangeData(customerData).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "ProcessChangeData");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            // The server's reason for rejecting the change is forwarded.
                            replyResponse.onFailure(err);
                        } else {
                            Log.d("Retro", "no error message provided");
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch ( UnsupportedEncodingException except) {
                        replyResponse.onFailure(except.getMessage());
                        Log.d("Retro", "except: " + except.getMessage());
                    }
                } else {
                    // A 200 delivers the ReplyMessage.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<ReplyMessage> call, Throwable t) {
                Log.d("Retro", "ProcessChangeData");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Loads the menu items. Every non-200 reply ends in onFailure.
     */
    public static void callRetrofitGetMenuItems(final NetworkResponse<List<MenuItemReply>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getMenuItems().getMenuItems().enqueue(new Callback<List<MenuItemReply>>() {
            @Override
            public void onResponse(Call<List<MenuItemReply>> call, Response<List<MenuItemReply>> response) {
                Log.d("Retro", "GetMenuItems");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            // The decoded header text goes to the caller.
                            replyResponse.onFailure(err);
                        } else {
                            Log.d("Retro", "no error message provided");
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch ( UnsupportedEncodingException except) {
                        replyResponse.onFailure(except.getMessage());
                        Log.d("Retro", "except: " + except.getMessage());
                    }
                } else {
                    // A 200 delivers the menu list.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<List<MenuItemReply>> call, Throwable t) {
                Log.d("Retro", "GetMenuItems");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Loads the MarketDepth list for an order number. Every non-200 reply ends in onFailure.
     */
    public static void callGetTradePrices(final NetworkResponse<List<MarketDepth>> replyResponse, String orderNo) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getTradePrices().getTradePrices(orderNo).enqueue(new Callback<List<MarketDepth>>() {
            @Override
            public void onResponse(Call<List<MarketDepth>> call, Response<List<MarketDepth>> response) {
                Log.d("Retro", "GetTradePrices");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            // The decoded message is forwarded.
                            replyResponse.onFailure(err);
                        } else {
                            Log.d("Retro", "no error message provided");
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch ( UnsupportedEncodingException except) {
                        replyResponse.onFailure(except.getMessage());
                        Log.d("Retro", "except: " + except.getMessage());
                    }
                } else {
                    // A 200 delivers the list.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<List<MarketDepth>> call, Throwable t) {
                Log.d("Retro", "GetTradePrices");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Posts a ForgetPasswordBody to the process-forget-password endpoint. Every non-200 reply ends
     * in onFailure.
     */
    public static void callProcessForgetPassword(final NetworkResponse<ReplyMessage> replyResponse, ForgetPasswordBody body) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.processForgetPassword().processForgetPassword(body).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "ProcessForgetPassword");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            // The server's reason reaches the caller.
                            replyResponse.onFailure(err);
                        } else {
                            Log.d("Retro", "no error message provided");
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch ( UnsupportedEncodingException except) {
                        replyResponse.onFailure(except.getMessage());
                        Log.d("Retro", "except: " + except.getMessage());
                    }
                } else {
                    // A 200 delivers the ReplyMessage.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<ReplyMessage> call, Throwable t) {
                Log.d("Retro", "ProcessForgetPassword");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Posts a ValidateForgetPassBody and returns a ValidateForgetPassReply on 200. Every other
     * outcome ends in onFailure.
     */
    public static void callValidateForgetPasswordRequest(final NetworkResponse<ValidateForgetPassReply> replyResponse, ValidateForgetPassBody body) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.validateForgetPasswordRequest().validateForgetPasswordRequest(body).enqueue(new Callback<ValidateForgetPassReply>() {
            @Override
            public void onResponse(Call<ValidateForgetPassReply> call, Response<ValidateForgetPassReply> response) {
                Log.d("Retro", "ValidateForgetPassReq");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            // The decoded header text goes to the caller.
                            replyResponse.onFailure(err);
                        } else {
                            Log.d("Retro", "no error message provided");
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch ( UnsupportedEncodingException except) {
                        replyResponse.onFailure(except.getMessage());
                        Log.d("Retro", "except: " + except.getMessage());
                    }
                } else {
                    // A 200 delivers the validation reply.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<ValidateForgetPassReply> call, Throwable t) {
                Log.d("Retro", "ValidateForgetPassReq");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Posts a ValidateUserInfoBody. Its log lines reuse the "ProcessForgetPassword" text, so the
     * two calls cannot be told apart in the log.
     */
    public static void callValidateUserInfo(final NetworkResponse<ReplyMessage> replyResponse, ValidateUserInfoBody body) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.validateUserInfo().validateUserInfo(body).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "ProcessForgetPassword");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            // The server's reason is forwarded.
                            replyResponse.onFailure(err);
                        } else {
                            Log.d("Retro", "no error message provided");
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch ( UnsupportedEncodingException except) {
                        replyResponse.onFailure(except.getMessage());
                        Log.d("Retro", "except: " + except.getMessage());
                    }
                } else {
                    // A 200 delivers the ReplyMessage.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<ReplyMessage> call, Throwable t) {
                Log.d("Retro", "ProcessForgetPassword");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Posts a ResetFirstPasswordBody. A 200 delivers the ReplyMessage, and everything else ends in
     * onFailure.
     */
    public static void callResetFirstPassword(final NetworkResponse<ReplyMessage> replyResponse, ResetFirstPasswordBody body) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.resetFirstPassword().resetFirstPassword(body).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "ResetFirstPassword");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            // The decoded message is forwarded.
                            replyResponse.onFailure(err);
                        } else {
                            Log.d("Retro", "no error message provided");
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch ( UnsupportedEncodingException except) {
                        replyResponse.onFailure(except.getMessage());
                        Log.d("Retro", "except: " + except.getMessage());
                    }
                } else {
                    // A 200 delivers the reply.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<ReplyMessage> call, Throwable t) {
                Log.d("Retro", "ResetFirstPassword");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Posts a ResetSecondPasswordBody, under the same rules as callResetFirstPassword.
     */
    public static void callResetSecondPassword(final NetworkResponse<ReplyMessage> replyResponse, ResetSecondPasswordBody body) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.resetSecondPassword().resetSecondPassword(body).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "ResetSecondPassword");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            // The server's reason reaches the caller.
                            replyResponse.onFailure(err);
                        } else {
                            Log.d("Retro", "no error message provided");
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch ( UnsupportedEncodingException except) {
                        replyResponse.onFailure(except.getMessage());
                        Log.d("Retro", "except: " + except.getMessage());
                    }
                } else {
                    // A 200 delivers the reply.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<ReplyMessage> call, Throwable t) {
                Log.d("Retro", "ResetSecondPassword");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Posts a ResetQuestionsAnswersBody. Every non-200 reply ends in onFailure.
     */
    public static void callResetQuestionsAnswers(final NetworkResponse<ReplyMessage> replyResponse, ResetQuestionsAnswersBody body) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.resetQuestionsAnswers().resetQuestionsAnswers(body).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "ResetQuestionsAnswers");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            // The decoded message is forwarded.
                            replyResponse.onFailure(err);
                        } else {
                            Log.d("Retro", "no error message provided");
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch ( UnsupportedEncodingException except) {
                        replyResponse.onFailure(except.getMessage());
                        Log.d("Retro", "except: " + except.getMessage());
                    }
                } else {
                    // A 200 delivers the reply.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<ReplyMessage> call, Throwable t) {
                Log.d("Retro", "ResetQuestionsAnswers");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Sends a password string to the complexity endpoint and returns the server's ReplyMessage.
     * Every non-200 reply ends in onFailure.
     */
    public static void callGetPasswordComplexityMessage(final NetworkResponse<ReplyMessage> replyResponse, String password) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        // The password is passed as given. No local checks run before the request.
        retroClient.getPasswordComplexityMessage().getPasswordComplexityMessage(password).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "GetPasswordComplexityMessage");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            // The decoded header text goes to the caller.
                            replyResponse.onFailure(err);
                        } else {
                            Log.d("Retro", "no error message provided");
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch ( UnsupportedEncodingException except) {
                        replyResponse.onFailure(except.getMessage());
                        Log.d("Retro", "except: " + except.getMessage());
                    }
                } else {
                    // A 200 delivers the complexity message.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<ReplyMessage> call, Throwable t) {
                Log.d("Retro", "GetPasswordComplexityMessage");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Loads the user's alerts. Every non-200 reply ends in onFailure.
     */
    public static void callRetrofitGetAlerts(final NetworkResponse<List<Alert>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getAlerts().getAlerts().enqueue(new Callback<List<Alert>>() {
            @Override
            public void onResponse(Call<List<Alert>> call, Response<List<Alert>> response) {
                Log.d("Retro", "getAlertsResponse");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            // The decoded message is forwarded.
                            replyResponse.onFailure(err);
                        } else {
                            Log.d("Retro", "no error message provided");
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch ( UnsupportedEncodingException except) {
                        replyResponse.onFailure(except.getMessage());
                        Log.d("Retro", "except: " + except.getMessage());
                    }
                } else {
                    // A 200 delivers the alert list.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<List<Alert>> call, Throwable t) {
                Log.d("Retro", "getAlertsFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Loads the alert lookup data through the same ApiGetAlerts interface that serves the alert
     * list. Every non-200 reply ends in onFailure.
     */
    static public void callRetrofitGetAlertLookrp(final NetworkResponse<AlertLookUpResponse> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        // One interface object covers lookup, add and delete of alerts.
        ApiEndpoints.ApiGetAlerts alertsInterFace = retroClient.getAlerts();
        Call<AlertLookUpResponse> call = alertsInterFace.getAlertLookUp();
        call.enqueue(new Callback<AlertLookUpResponse>() {
            @Override
            public void onResponse(Call<AlertLookUpResponse> call, Response<AlertLookUpResponse> response) {
                AlertLookUpResponse alertlookupreply;
                Log.d("Retro", "getAlertLookupResponse");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (Integer.valueOf(response.code()) != 200) {
                    try {
                        // the server sends its error text Base64-encoded in the "errormessage" header
                        if (response.headers().get("errormessage") != null) {
                            String errormessage = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + errormessage);
                            replyResponse.onFailure(errormessage);
                        } else {
                            Log.d("Retro", "no error message provided");
                            // Fallback message is the code plus " Error".
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        replyResponse.onFailure(e.getMessage());
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else {
                    // The body is stored in a local variable before being passed on unchanged.
                    alertlookupreply = response.body();
                    replyResponse.onSuccess(alertlookupreply);
                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<AlertLookUpResponse> call, Throwable t) {
                Log.d("Retro", "getAlertLookupFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();

            }

        });
    }

    /**
     * Adds an alert from addalertbody. Unlike the other methods, the body comes before the
     * callback in the parameter list. Every non-200 reply ends in onFailure.
     */
    static public void callRetrofitAddAlert(AddAlertBody addalertbody, final NetworkResponse<ReplyMessage> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        ApiEndpoints.ApiGetAlerts alertsInterFace = retroClient.getAlerts();
        // The body is sent through the shared alerts interface.
        Call<ReplyMessage> call = alertsInterFace.addAlert(addalertbody);
        call.enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                ReplyMessage addalertReply;
                Log.d("Retro", "addAlertResponse");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (Integer.valueOf(response.code()) != 200) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String errormessage = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + errormessage);
                            // The server's reason for rejecting the alert reaches the caller.
                            replyResponse.onFailure(errormessage);
                        } else {
                            Log.d("Retro", "no error message provided");
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        replyResponse.onFailure(e.getMessage());
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else {
                    // A 200 delivers the ReplyMessage.
                    addalertReply = response.body();
                    replyResponse.onSuccess(addalertReply);
                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<ReplyMessage> call, Throwable t) {
                Log.d("Retro", "addAlertFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();

            }

        });
    }

    /**
     * Deletes the alert with the given id. A header error goes to onFailure, while a non-200 reply
     * without a header gives no callback.
     */
    static public void callRetrofitDeleteAlert(final NetworkResponse<ResponseBody> replyResponse, int alertid) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        ApiEndpoints.ApiGetAlerts alertsInterFace = retroClient.getAlerts();
        Call<ResponseBody> call = alertsInterFace.deleteAlert(alertid);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody addalertReply;
                Log.d("Retro", "DeleteAlertResponse");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out and then takes the error branch.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (Integer.valueOf(response.code()) != 200) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String errormessage = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + errormessage);
                            replyResponse.onFailure(errormessage);
                        } else {
                            // Only a log line here, so the caller is left without a callback.
                            Log.d("Retro", "no error message provided");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else {
                    // A 200 passes the raw body on.
                    addalertReply = response.body();
                    replyResponse.onSuccess(addalertReply);
                }
            }

            // A transport failure notifies the caller, toasts ConnectionError and closes the
            // dialog.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("Retro", "DeleteAlertFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();

            }

        });
    }

    /**
     * Loads a page of invoices filtered by sort key, status and date range. Page, size and the
     * filters are forwarded unchanged, and every non-200 reply ends in onFailure.
     */
    static public void callRetrofitGetInvoices(final NetworkResponse<List<InvoicesReply>> replyResponse, int page, int size,
                                               String sortby, int status, String fromDate, String toDate) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        ApiEndpoints.APIGetInvoices invoicesInterFace = retroClient.getInvoices();
        // The six arguments are passed in the order the endpoint declares them.
        Call<List<InvoicesReply>> call = invoicesInterFace.getInvoices(page, size, sortby, status, fromDate, toDate);
        call.enqueue(new Callback<List<InvoicesReply>>() {
            @Override
            public void onResponse(Call<List<InvoicesReply>> call, Response<List<InvoicesReply>> response) {
                List<InvoicesReply> getInvoiceReply;
                Log.d("Retro", "getInvoicesResponse");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (Integer.valueOf(response.code()) != 200) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String errormessage = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + errormessage);
                            replyResponse.onFailure(errormessage);
                        } else {
                            Log.d("Retro", "no error message provided");
                            // Fallback message is the code plus " Error".
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        replyResponse.onFailure(e.getMessage());
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else {
                    // A 200 delivers the invoice list.
                    getInvoiceReply = response.body();
                    replyResponse.onSuccess(getInvoiceReply);
                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<List<InvoicesReply>> call, Throwable t) {
                Log.d("Retro", "getInvoicesFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();

            }

        });
    }

    /**
     * Loads one invoice's details by code, id and type. Every non-200 reply ends in onFailure.
     */
    static public void callRetrofitGetInvoiceDetails(final NetworkResponse<InvoiceDetailsReply> replyResponse, String invoiceCode, long invoiceId, int type) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        ApiEndpoints.APIGetInvoices invoicesInterFace = retroClient.getInvoices();
        Call<InvoiceDetailsReply> call = invoicesInterFace.getInvoiceDetails(invoiceCode, invoiceId, type);
        call.enqueue(new Callback<InvoiceDetailsReply>() {
            @Override
            public void onResponse(Call<InvoiceDetailsReply> call, Response<InvoiceDetailsReply> response) {
                InvoiceDetailsReply getInvoiceDetailsReply;
                Log.d("Retro", "getInvoiceDetailsResponse");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (Integer.valueOf(response.code()) != 200) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String errormessage = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + errormessage);
                            // The decoded message is forwarded.
                            replyResponse.onFailure(errormessage);
                        } else {
                            Log.d("Retro", "no error message provided");
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        replyResponse.onFailure(e.getMessage());
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else {
                    // A 200 delivers the details.
                    getInvoiceDetailsReply = response.body();
                    replyResponse.onSuccess(getInvoiceDetailsReply);
                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<InvoiceDetailsReply> call, Throwable t) {
                Log.d("Retro", "getInvoiceDetailsFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();

            }

        });
    }

    /**
     * Loads the buy types as SymbolType items, mirroring callRetrofitGetSellTypes but with an
     * error-first check.
     */
    static public void callRetrofitGetBuyTypes(final NetworkResponse<List<SymbolType>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient = RetroClient.getInstanceRetrofit(Context);
        ApiEndpoints.ApiGetBuyTypes buyTypesInterFace = retroClient.getBuyTypes();
        Call<List<SymbolType>> call = buyTypesInterFace.getBuyTypes();
        call.enqueue(new Callback<List<SymbolType>>() {
            @Override
            public void onResponse(Call<List<SymbolType>> call, Response<List<SymbolType>> response) {
                List<SymbolType> symbolTypeReply;
                Log.d("Retro", "getBuyTypesResponse");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (Integer.valueOf(response.code()) != 200) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String errormessage = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + errormessage);
                            // The server's message reaches the caller.
                            replyResponse.onFailure(errormessage);
                        } else {
                            Log.d("Retro", "no error message provided");
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        replyResponse.onFailure(e.getMessage());
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else {
                    // A 200 delivers the list.
                    symbolTypeReply = response.body();
                    replyResponse.onSuccess(symbolTypeReply);
                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<List<SymbolType>> call, Throwable t) {
                Log.d("Retro", "getBuyTypesFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }

        });
    }

    /**
     * Loads the ICS data for an account, stock type and trade-in id. Every non-200 reply ends in
     * onFailure.
     */
    static public void callRetrofitGetICSData(final NetworkResponse<ICSData> replyResponse, long AccountId, int StockTypeId, int StockTradeinId) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient = RetroClient.getInstanceRetrofit(Context);
        // The same ApiICSData interface also serves the ICS order add, update and value calls
        // below.
        ApiEndpoints.ApiICSData icsDataInterFace = retroClient.getICSData();
        Call<ICSData> call = icsDataInterFace.getICSData(AccountId, StockTypeId, StockTradeinId);
        call.enqueue(new Callback<ICSData>() {
            @Override
            public void onResponse(Call<ICSData> call, Response<ICSData> response) {
                ICSData icsDataReply;
                Log.d("Retro", "getICSDataResponse");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (Integer.valueOf(response.code()) != 200) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String errormessage = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + errormessage);
                            // The decoded message is forwarded.
                            replyResponse.onFailure(errormessage);
                        } else {
                            Log.d("Retro", "no error message provided");
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        replyResponse.onFailure(e.getMessage());
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else {
                    // A 200 delivers the ICSData.
                    icsDataReply = response.body();
                    replyResponse.onSuccess(icsDataReply);
                }
            }

            // A transport failure notifies the caller and closes the dialog.
            @Override
            public void onFailure(Call<ICSData> call, Throwable t) {
                Log.d("Retro", "getICSDataFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }

        });
    }

    /**
     * Posts a new ICS order. A header error goes to onFailure. A non-200 reply without a header
     * only logs.
     */
    static public void callRetrofitAddICSTicket(final NetworkResponse<ResponseBody> replyResponse, AddICSOrderBody orderICSBody) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        ApiEndpoints.ApiICSData icsDataInterFace = retroClient.getICSData();
        Call<ResponseBody> call = icsDataInterFace.addICSOrder(orderICSBody);
        call.request();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                Log.d("Retro", "insertICSOrderResponse");
                Log.d("Retro", "Code: " + response.code());

                // A 401 logs out and then takes the error branch.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (Integer.valueOf(response.code()) != 200) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String errormessage = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + errormessage);
                            // The server's reason reaches the caller.
                            replyResponse.onFailure(errormessage);
                        } else {
                            Log.d("Retro", "no error message provided");
                        }
                    } catch (UnsupportedEncodingException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    } catch (NullPointerException nullPointerException) {
                        // Null dereferences here are logged and swallowed.
                        Log.d("Retro", "except: " + nullPointerException.getMessage());
                    }
                } else {
                    // A 200 passes the raw body on.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure logs the full trace and notifies the caller, with no toast and
            // no dialog handling.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("Retro", "InsertICSOrderFailure");
                Log.d("Retro", Log.getStackTraceString(t));
                replyResponse.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Posts an update to an ICS order, following the same flow as callRetrofitAddICSTicket.
     */
    static public void callRetrofitUpdateICSTicket(final NetworkResponse<ResponseBody> replyResponse, UpdateICSOrderBody updateICSOrderBody) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        ApiEndpoints.ApiICSData icsDataInterFace = retroClient.getICSData();
        Call<ResponseBody> call = icsDataInterFace.updateICSOrder(updateICSOrderBody);
        call.request();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                Log.d("Retro", "updateICSOrderResponse");
                Log.d("Retro", "Code: " + response.code());

                // A 401 logs out and then takes the error branch.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (Integer.valueOf(response.code()) != 200) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String errormessage = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + errormessage);
                            // The decoded message is forwarded.
                            replyResponse.onFailure(errormessage);
                        } else {
                            Log.d("Retro", "no error message provided");
                        }
                    } catch (UnsupportedEncodingException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    } catch (NullPointerException nullPointerException) {
                        Log.d("Retro", "except: " + nullPointerException.getMessage());
                    }
                } else {
                    // A 200 passes the raw body on.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure logs the trace and calls onFailure.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("Retro", "updateICSOrderFailure");
                Log.d("Retro", Log.getStackTraceString(t));
                replyResponse.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Asks the server for the value of an ICS order from account, ICS type, trade-in id, quantity
     * and price. A header error goes to onFailure, and a non-200 reply without a header only logs.
     */
    static public void callRetrofitGetICSOrderValue(final NetworkResponse<IcsOrderValueResponse> replyResponse, long accountId,
                                                    int ICSType, int StockTradeinId, long qty, double price)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient = RetroClient.getInstanceRetrofit(Context);
        ApiEndpoints.ApiICSData icsDataInterFace = retroClient.getICSData();
        // The five inputs are forwarded unchanged.
        Call<IcsOrderValueResponse> call = icsDataInterFace.getICSOrderValue(accountId, ICSType, StockTradeinId, qty, price);
        call.request();
        call.enqueue(new Callback<IcsOrderValueResponse>() {
            @Override
            public void onResponse(Call<IcsOrderValueResponse> call, Response<IcsOrderValueResponse> response) {
                // The outer parameters are used inside the callback, which Java 8 allows because
                // they are never reassigned. For example, account 7, type 1, id 2, quantity 100
                // and price 9.5 log as "7 ,1 ,2 ,100 ,9.5".
                Log.d("Retro", "getICSOrderValueResponse:" + accountId + " ," + ICSType + " ," + StockTradeinId + " ," + qty + " ," + price);
                Log.d("Retro", "Code: " + response.code());

                if (Integer.valueOf(response.code()) == 401) {
                    // A 401 logs out and then takes the error branch.
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (Integer.valueOf(response.code()) != 200) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String errormessage = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + errormessage);
                            // The server's reason goes to the caller.
                            replyResponse.onFailure(errormessage);
                        } else {
                            Log.d("Retro", "no error message provided");
                        }
                    } catch (UnsupportedEncodingException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    } catch (NullPointerException nullPointerException) {
                        Log.d("Retro", "except: " + nullPointerException.getMessage());
                    }
                } else {
                    // A 200 delivers the IcsOrderValueResponse.
                    replyResponse.onSuccess(response.body());
                }
            }

            // A transport failure logs the trace and calls onFailure.
            @Override
            public void onFailure(Call<IcsOrderValueResponse> call, Throwable t) {
                Log.d("Retro", "getICSOrderValueFailure");
                Log.d("Retro", Log.getStackTraceString(t));
                replyResponse.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Loads the ICS accounts for an account id into an AccountResponse. Non-200 replies end in
     * onFailure with the header text or "unknown error".
     */
    static public void callRetrofitICSAccounts(final NetworkResponse<AccountResponse> replyResponse, long AccountId) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        ApiEndpoints.GetAccounts accountsInterFace = retroClient.getAccounts();
        // getICSAccounts comes from the same GetAccounts interface as the regular accounts call.
        Call<AccountResponse> call = accountsInterFace.getICSAccounts(AccountId);

        call.enqueue(new Callback<AccountResponse>() {
            @Override
            public void onResponse(Call<AccountResponse> call, Response<AccountResponse> response) {
                AccountResponse accountResponse;
                Log.d("Retro", "ICSAccountsResponse");
                Log.d("Retro", "" + Integer.valueOf(response.code()));

                // A 401 logs out and then fails below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (Integer.valueOf(response.code()) != 200) {
                    try {
                        if (response.headers().get("errormessage") != null) {

                            String errormessage = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", errormessage);
                            // The decoded message is forwarded.
                            replyResponse.onFailure(errormessage);

                        } else {
                            Log.d("Retro", "no error message provided");
                            // Fallback used when the server sent no header.
                            replyResponse.onFailure("unknown error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A 200 delivers the account response.
                    accountResponse = response.body();
                    replyResponse.onSuccess(accountResponse);

                }
            }

            // A transport failure notifies the caller, toasts ConnectionError and closes the login
            // dialog.
            @Override
            public void onFailure(final Call<AccountResponse> call, final Throwable t) {
                replyResponse.onFailure(t.getMessage());
                Log.d("Retro", "ICSAccountsResponseFailure");
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();
            }
        });

    }
}
