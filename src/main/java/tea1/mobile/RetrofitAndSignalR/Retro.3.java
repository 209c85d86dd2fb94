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
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tea.mobile.view.publish.R;
import tea1.mobile.RetrofitAndSignalR.Reply.AccountResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.BasicInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.IntradayResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketByPricesResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.OrderResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.TransactionList;
import tea1.mobile.RetrofitAndSignalR.Reply.reply;
import tea1.mobile.TeaUtil.StatementType;
import tea1.mobile.view.LoginActivity;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.User;

public class Retro {
   /**
    * These statics are shared by every call. Each method replaces retroClient before it sends its
    * request, so concurrent calls share one client reference.
    */
   static RetroClient retroClient;
    static Call<reply> call2;
    static Call<BasicInfo> call;
    /**
     * This must be set before any method runs. It is used to build the client, show toasts and
     * read strings, so toasts and logout messages depend on it.
     */
    static Context Context;

       /**
        * Signs in with the credentials held in LoginActivity.BODY. On success it records the
        * account ids in User and passes the reply on. Failures are reported through the header,
        * the body or the transport, and each path handles them differently as described below.
        */
       public static void callRetrofitSignIn(final NetworkResponse<reply> replyResponse) {
        try {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            call2 = retroClient.getSignInInfo().getMyJson(
                    LoginActivity.BODY.getGrant_type()
                    , LoginActivity.BODY.getUsername()
                    ,LoginActivity.BODY.getPassword()
                    ,LoginActivity.BODY.getLanguage()
                    ,LoginActivity.BODY.getAppSymbol()
                    ,LoginActivity.BODY.getVersion()
                    ,LoginActivity.BODY.getSymbolType());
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

        // If building the client threw one of the caught exceptions above, call2 was never
        // assigned for this attempt. It is then either null or still the previous sign-in call, so
        // this line depends on the first client build having succeeded.
        call2.enqueue(new Callback<reply>() {
            @Override
            public void onResponse(Call<reply> call, final Response<reply> response) {

                Log.d("Retro", "SignInResponse");
                Log.d("Retro", "Code: " + response.code());


                //the error message is in the base64-encoded errormessage header.
                if (response.isSuccessful()) {
                    // Both the account id and the selected account id start out as the id returned
                    // by sign-in. parseInt throws NumberFormatException if the server sends a
                    // non-numeric or null id, and this runs before onSuccess.
                    User.accountid= Integer.parseInt(response.body().getAccountId());
                    User.selectedAccountId=Integer.parseInt(response.body().getAccountId());

                    replyResponse.onSuccess(response.body());
                } else if (response.headers().get("errormessage") != null) {
                    byte[] data = Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT);

                    //the following line sets the specified error message to a string.
                    String err = response.headers().get("errormessage");
                    try {
                        // The errormessage header carries Base64 text; decoding it as UTF-8
                        // replaces the raw header copy set above. If the charset were refused, err
                        // would keep the still-encoded header text.
                        err = new String(data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    Log.d("Retro", "err: " + err);
                    // Only license errors ("licerr:" prefix) are passed to the caller's onFailure;
                    // every other header error is shown as a toast only, and the caller gets no
                    // callback.
                    if (err != null && err.startsWith("licerr:")) {
                        replyResponse.onFailure(err);
                    }
                    // The toast is shown for every header error, including license errors that
                    // were already handed to onFailure, so the user may see the message twice if
                    // the caller also displays it.
                    Toast.makeText(Context, err, Toast.LENGTH_LONG).show();
                    LoginActivity.hideDialog();
                }

                else {
                    //Unsuccessful response without an errormessage header: the error is in the body.

                    try {
                        // The error body can be read only once. It is read into errBody here, and
                        // the text is passed to logError instead of the stream.
                        String errBody = response.errorBody().string();
                        logError(new NetworkResponse<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody obj) {
                                try {
                                    Toast.makeText(Context, obj.string(), Toast.LENGTH_LONG).show();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                Toast.makeText(Context, msg, Toast.LENGTH_LONG).show();

                            }
                        }, errBody, "", "SignIn");


                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // On this path replyResponse gets no callback. Closing the login dialog is the
                    // only signal that the attempt ended.
                    LoginActivity.hideDialog();
                }
            }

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
     * Sends the answer to the security question identified by LoginActivity.Reply. A non-500
     * status, including 401 after logout starts, is reported to onSuccess as the raw status code.
     * Only 500 is turned into onFailure.
     */
    public static void callRetrofitSecondQuest(final NetworkResponse<Integer> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient = RetroClient.getInstanceRetrofit(Context);

        retroClient.getSencondQuestionResult().getMyquestion(LoginActivity.Reply.getQuestionId(), LoginActivity.answerTxt.getText().toString())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Log.d("Retro", "secondQuestResponse");
                        // A 401 starts a server logout but does not return, so execution still
                        // falls through to onSuccess(401) below.
                        if(Integer.valueOf(response.code())== 401)
                        {
                            MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                        }
                        if(Integer.valueOf(response.code())==500) {
                            try {
                                if (response.headers().get("errormessage") != null) {
                                String errorMessage = response.headers().get("errormessage");
                                String errMessage = new String(Base64.decode(errorMessage, 0), "UTF-8");
                                replyResponse.onFailure(errMessage);
                                return;
                            } else
                                Log.d("Retro", "no error message provided");
                                // This line sits outside the else because the else has no braces.
                                // Any 500 without a usable header message reaches onFailure with
                                // an empty string.
                                replyResponse.onFailure("");
                                return;
                        }
                        catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        }

                        // This is also reached on a 500 when the header could not be decoded as
                        // UTF-8, because the catch does not return.
                        replyResponse.onSuccess(response.code());

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        replyResponse.onFailure(t.getMessage());
                        Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                        LoginActivity.hideDialog();
                    }
                });
    }

    /**
     * Sends the three virtual-password characters at the positions the server chose in
     * LoginActivity.Reply. The caller always receives the status code through onSuccess, and this
     * call has no 401 logout handling.
     */
    public static void callRetrofitVirtualpass(final NetworkResponse<Integer> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient = RetroClient.getInstanceRetrofit(Context);

        retroClient.getSencondQuestionResult().getMyvirtual(LoginActivity.Reply.getPosition1(), LoginActivity.char1.getText().toString(),
                LoginActivity.Reply.getPosition2(), LoginActivity.char2.getText().toString(),
                LoginActivity.Reply.getPosition3(), LoginActivity.char3.getText().toString())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        Log.d("Retro", "VirtualPassResponse");
                        // onSuccess runs before the 500 check, so the caller sees every status
                        // code, including errors. The 500 branch below only adds a toast.
                        replyResponse.onSuccess(response.code());

                        // For a 500, the Base64 header is decoded to UTF-8 text before it is
                        // shown. If decoding fails, execution falls out of the try and the method
                        // ends quietly.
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
                                return;
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        replyResponse.onFailure(t.getMessage());
                        Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();

                        LoginActivity.hideDialog();
                    }
                });


    }

    /**
     * Fetches up to count statement rows of statementType for the account between startDate and
     * endDate. Only a 200 status reaches onSuccess. On any other status the caller gets no
     * callback, and the header message, if present, is shown as a toast.
     */
    public static void callRetrofitTransactions(final NetworkResponse<TransactionList> replyResponse, long accountId, int count, String startDate, String endDate,StatementType statementType ) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient=RetroClient.getInstanceRetrofit(Context) ;

        retroClient.getTransactions().getTransactions(accountId,count,startDate,endDate, statementType.getValue()).enqueue(new Callback<TransactionList>() {
            @Override
            public void onResponse(Call<TransactionList> call, Response<TransactionList> response) {
                Log.d("Retro", "TransactionsResponse");
                Log.d("Retro","Code: "+ Integer.valueOf(response.code()));

                // After a 401 the non-200 branch below still runs, so a header message can be
                // toasted during logout.
                if(Integer.valueOf(response.code())== 401)
                {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // Any status other than exactly 200 counts as an error, including other 2xx codes
                // such as 204.
                if (Integer.valueOf(response.code()) != 200) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String errorMessage = response.headers().get("errormessage");
                            byte[] data = Base64.decode(errorMessage, Base64.DEFAULT);
                            String errMessage = new String(data, "UTF-8");

                            Toast.makeText(Context, errMessage, Toast.LENGTH_LONG).show();
                            Log.d("Retro", "error: "+errMessage);
                            return;
                        } else
                            Log.d("Retro", "no error message provided");
                        return;
                    }
                    catch (UnsupportedEncodingException e){
                        Log.d("Retro","except: "+ e.getMessage());
                    }
                }

                else replyResponse.onSuccess(response.body());

            }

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
     * Queries orders with the given filters. Unlike the toast-only methods, any non-200 status
     * here always reaches onFailure, with the decoded header text or "unknown error".
     */
    public static void callRetrofitOrderInquiry(final NetworkResponse<List<OrderResponse>> replyResponse, long accountId, String startDate, String endDate, String marketId, String status, String type, String sendstatus) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient=RetroClient.getInstanceRetrofit(Context) ;
        // The response is typed as CopyOnWriteArrayList. It is handed to the caller as a List.
        retroClient.getOrderInquiry().getOrderInquiry(accountId, startDate, endDate, marketId, status, type,sendstatus).enqueue(new Callback<CopyOnWriteArrayList<OrderResponse>>() {
            @Override
            public void onResponse(Call<CopyOnWriteArrayList<OrderResponse>> call, Response<CopyOnWriteArrayList<OrderResponse>> response) {

                Log.d("Retro", "OrderInquiryResponse");
                Log.d("Retro", "" + Integer.valueOf(response.code()));
                if(Integer.valueOf(response.code())== 401)
                {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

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
                            // This line is outside the brace-less else, but the header branch has
                            // already returned, so it runs only when the header is absent.
                            replyResponse.onFailure("unknown error");
                            return;
                }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                } else {


                    replyResponse.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<CopyOnWriteArrayList<OrderResponse>> call, Throwable t) {
                replyResponse.onFailure(t.getMessage());

                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * This works the same as callRetrofitOrderInquiry but calls the ICS endpoint, which takes no
     * sendstatus filter.
     */
    public static void callRetrofitICSOrderInquiry(final NetworkResponse<List<OrderResponse>> replyResponse, long accountId, String startDate, String endDate, String marketId, String status, String type) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient=RetroClient.getInstanceRetrofit(Context) ;
        retroClient.getOrderInquiry().getIcsOrderInquiry(accountId, startDate, endDate, marketId, status, type).enqueue(new Callback<CopyOnWriteArrayList<OrderResponse>>() {
            @Override
            public void onResponse(Call<CopyOnWriteArrayList<OrderResponse>> call, Response<CopyOnWriteArrayList<OrderResponse>> response) {

                Log.d("Retro", "OrderInquiryResponse");
                Log.d("Retro", "" + Integer.valueOf(response.code()));
                if(Integer.valueOf(response.code())== 401)
                {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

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
                            replyResponse.onFailure("unknown error");
                            return;
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                } else {


                    replyResponse.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<CopyOnWriteArrayList<OrderResponse>> call, Throwable t) {
                replyResponse.onFailure(t.getMessage());

                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Requests the test accounts for licenseType. A 200 body is only logged and never passed to
     * onSuccess, so callers receive a callback only on failure.
     */
    public static void callRetrofitTestAccounts(final NetworkResponse<ResponseBody> replyResponse, long licenseType) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient=RetroClient.getInstanceRetrofit(Context) ;
        retroClient.getAccounts().getTestAccounts(licenseType).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Retro", "AccountsResponse");
                Log.d("Retro", "" + Integer.valueOf(response.code()));
                if(Integer.valueOf(response.code())== 401)
                {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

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
                        replyResponse.onFailure("unknown error");
                        return;
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                } else {



                    try {
                        // string() consumes and closes the body, so it cannot be read again after
                        // this log.
                        Log.d("TestAccountsResponse",response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();
            }
        });

    }

    /**
     * Requests the accounts for licenseType. Only a 200 status reaches onSuccess. Any other status
     * reaches onFailure with the decoded header message or "unknown error".
     */
    public static void callRetrofitAccounts(final NetworkResponse<AccountResponse> replyResponse, long licenseType) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient=RetroClient.getInstanceRetrofit(Context) ;
        retroClient.getAccounts().getAccounts(licenseType).enqueue(new Callback<AccountResponse>() {
            @Override
            public void onResponse(Call<AccountResponse> call, Response<AccountResponse> response) {
                Log.d("Retro", "AccountsResponse");
                Log.d("Retro", "" + Integer.valueOf(response.code()));

                if(Integer.valueOf(response.code())== 401)
                {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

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
                        replyResponse.onFailure("unknown error");
                        return;
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                } else {


                    replyResponse.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<AccountResponse> call, Throwable t) {
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();
            }
        });

    }

    /**
     * Fetches the list used for transfers. Errors are shown as toasts only, and the caller is
     * called back only on 200 or on a transport failure.
     */
    public static void callRetrofitTransferSubs(final NetworkResponse<List<String>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient=RetroClient.getInstanceRetrofit(Context) ;
        retroClient.getSubsForTransfer().getAccounts().enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                Log.d("Retro", "SubsForTransferResponse");
                if(Integer.valueOf(response.code())== 401)
                {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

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
                        return;
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                } else {


                    replyResponse.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Loads intraday data for symbol in marketId. Non-200 responses produce only a toast and a
     * log, with no callback to the caller.
     */
    public static void callRetrofitIntraday(final NetworkResponse<List<IntradayResponse>> replyResponse, String symbol, String marketId) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient=RetroClient.getInstanceRetrofit(Context) ;
        retroClient.getIntraday().getIntraday(symbol, marketId).enqueue(new Callback<List<IntradayResponse>>() {
            @Override
            public void onResponse(Call<List<IntradayResponse>> call, Response<List<IntradayResponse>> response) {
                Log.d("Retro", "IntradayResponse");
                Log.d("Retro", "code:" + response.code());
                if(Integer.valueOf(response.code())== 401)
                {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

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

                    replyResponse.onSuccess(response.body());
                }
            }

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
     * Loads market-by-price data for symbol. Non-200 responses produce only a toast and a log,
     * with no callback to the caller.
     */
    public static void callRetrofitMarketByPrices(final NetworkResponse<MarketByPricesResponse> replyResponse, String symbol) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient=RetroClient.getInstanceRetrofit(Context) ;
        retroClient.getMarketByPrices().getMarketByPrices(symbol).enqueue(new Callback<MarketByPricesResponse>() {
            @Override
            public void onResponse(Call<MarketByPricesResponse> call, Response<MarketByPricesResponse> response) {

                Log.d("Retro", "MarketByPriceResponse");
                Log.d("Retro", "code:" + response.code());
                if(Integer.valueOf(response.code())== 401)
                {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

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
                        e.printStackTrace();
                        Log.d("Retro","except:"+e.getMessage());

                    }

                } else {

                    replyResponse.onSuccess(response.body());
                }
            }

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
}
