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
import tea1.mobile.Result.WatchListResult;
import tea1.mobile.RetrofitAndSignalR.Reply.BasicInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.CustodiantResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.PendingOrderResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.ReplyMessage;
import tea1.mobile.RetrofitAndSignalR.Reply.TopStocksInfo;
import tea1.mobile.TeaUtil.StockInfo;
import tea1.mobile.view.LoginActivity;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.User;

/**
 * Static holder shared by every request helper. Context must be assigned before any call here,
 * because it is passed to RetroClient.getInstanceRetrofit and later used for getString and Toast
 * inside the callbacks.
 */
public class Retro {
    /**
     * Each helper reassigns this field from RetroClient.getInstanceRetrofit(Context) before
     * building its request, so it holds whatever the most recent call returned.
     */
    static RetroClient retroClient;
    static Context Context;
    static Call<BasicInfo> call;

    /**
     * Loads the bookkeeper list for one username. On a 200 reply the body is cached in
     * User.custodiants under that username and User.custodiantsLoaded is set before the listener
     * hears of success, so the listener can already read the cache. A non-200 reply never reaches
     * replyResponse; it is only logged.
     */
    public static void callRetrofitGetCustodiants(
            final NetworkResponse<CustodiantResponse> replyResponse,
            final String username) throws CertificateException, NoSuchAlgorithmException, KeyStoreException,
            KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);

        retroClient.getBookKeepers().getBookKeepers(username).enqueue(new Callback<CustodiantResponse>() {
            @Override
            public void onResponse(Call<CustodiantResponse> call,
                                   Response<CustodiantResponse> response) {
                Log.d("Retro", "getBookKeepersResponse");
                Log.d("Retro", "code:" + response.code() );
                // A 401 triggers the server logout dialog, but the method does not return here, so
                // the non-200 branch below still runs for the same reply.
                if(Integer.valueOf( response.code()) == 401) {
                    //show logout dialog
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if(Integer.valueOf( response.code()) != 200){
                    try {
                        // Servers send the failure text Base64-encoded in the "errormessage"
                        // header. Without that header the callback ends silently, and the listener
                        // gets neither success nor failure.
                        if (response.headers().get("errormessage") == null ){
                            Log.d("Retro", "no error message provided");
                            return;
                        }
                        // Base64.DEFAULT accepts line breaks and padding. The decoded bytes are
                        // read as UTF-8, so a header of "T0s=" logs as "OK".
                        String errMessage = new String(Base64.decode(response.headers().get("errormessage"),
                                Base64.DEFAULT), "UTF-8");
                        Log.d("Retro", "err: " + errMessage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else{
                    // The cache entry is written with the raw body, which may be null if the
                    // server answered 200 with an empty payload.
                    User.custodiants.put(username, response.body());
                    User.custodiantsLoaded = true;
                    replyResponse.onSuccess(response.body());
                }

            }


            // Transport failures, such as no connection or a TLS error, land here rather than in
            // onResponse. The listener is told first, then the toast is shown and the login dialog
            // is hidden.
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
     * Posts the pending order to the activate endpoint. Unlike the list loaders, a non-200 reply
     * that carries an errormessage header is forwarded to replyResponse.onFailure with the decoded
     * text.
     */
    public static void callRetrofitActivateTicket(final NetworkResponse<ResponseBody> replyResponse,
                                                  final PendingOrderResponse response)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);

        // The parameter named response is the outgoing order, and it is shadowed inside onResponse
        // by the HTTP reply of the same name.
        retroClient.activateTicket().addTicket(response).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                Log.d("Retro", "activateTicketResponse");
                Log.d("Retro", "Code: " + response.code());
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
                        Log.d("Retro", "err: " + errMessage);
                        // The listener receives the decoded server text, not the status code.
                        replyResponse.onFailure(errMessage);
                    } catch (UnsupportedEncodingException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                    catch (NullPointerException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                }
                else{
                    replyResponse.onSuccess(response.body());
                }
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable err)
            {
                Log.d("Retro", "activateTicketFailure");
                // The full stack trace is logged here, while the listener receives only
                // err.getMessage(), which can be null.
                Log.d("Retro", Log.getStackTraceString(err));
                replyResponse.onFailure(err.getMessage());


            }
        });

    }

    /**
     * Same flow as activation, but against the deActivateTicket endpoint. The error text from the
     * server is passed to onFailure only when the header is present.
     */
    public static void callRetrofitDeActivateTicket(final NetworkResponse<ResponseBody> replyResponse,
                                                    final PendingOrderResponse response)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);

        retroClient.deActivateTicket().addTicket(response).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                Log.d("Retro", "deActivateTicketResponse");
                Log.d("Retro", "Code: " + response.code());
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
                        Log.d("Retro", "err: " + errMessage);
                        replyResponse.onFailure(errMessage);
                    } catch (UnsupportedEncodingException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                    catch (NullPointerException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                }
                else{
                    replyResponse.onSuccess(response.body());
                }
            }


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
     * Same flow as activation, against the cancelTicket endpoint.
     */
    public static void callRetrofitCancelTicket(final NetworkResponse<ResponseBody> replyResponse,
                                                final PendingOrderResponse response)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);

        retroClient.cancelTicket().addTicket(response).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                Log.d("Retro", "cancelTicketResponse");
                Log.d("Retro", "Code: " + response.code());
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
                        Log.d("Retro", "err: " + errMessage);
                        replyResponse.onFailure(errMessage);
                    } catch (UnsupportedEncodingException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                    catch (NullPointerException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                }
                else{
                    replyResponse.onSuccess(response.body());
                }
            }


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
     * Cancels an order through cancelICSOrder and expects a ReplyMessage body on success. Non-200
     * replies follow the same header rule as the ticket calls.
     */
    public static void callRetrofitCancelICSOrder (final NetworkResponse<ReplyMessage> replyResponse,
                                                   final PendingOrderResponse response)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);

        retroClient.cancelICSOrder().cancelICSOrder(response).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call,
                                   Response<ReplyMessage> response) {
                Log.d("Retro", "cancelICSOrderResponse");
                Log.d("Retro", "Code: " + response.code());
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
                        Log.d("Retro", "err: " + errMessage);
                        replyResponse.onFailure(errMessage);
                    } catch (UnsupportedEncodingException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                    catch (NullPointerException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                }
                else{
                    replyResponse.onSuccess(response.body());
                }
            }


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
     * Fetches the full stock list. On a non-200 reply with an errormessage header, the decoded
     * text is shown as a long toast, but replyResponse is not notified.
     */
    public static void callRetrofitGetAllStocks(final NetworkResponse<List<StockInfo>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);

        retroClient.getAllStocks().getStocks().enqueue(new Callback<List<StockInfo>>() {
            @Override
            public void onResponse(Call<List<StockInfo>> call,
                                   Response<List<StockInfo>> response) {
                Log.d("Retro", "getAllStocksResponse");
                Log.d("Retro", "code:" + response.code() );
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
                        // The toast uses the static Context, so it must still be valid when this
                        // asynchronous callback fires.
                        Toast.makeText(Context, errMessage, Toast.LENGTH_LONG).show();
                        Log.d("Retro", "err: " + errMessage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else{
                    replyResponse.onSuccess(response.body());
                }

            }


            @Override
            public void onFailure(Call<List<StockInfo>> call, Throwable err)
            {
                Log.d("Retro", "getAllStocksFailure");
                Log.d("Retro", "err: " + Log.getStackTraceString(err));
                replyResponse.onFailure(err.getMessage());
                // The login dialog is hidden only on transport failure. A non-200 reply leaves it
                // as it was.
                LoginActivity.hideDialog();

            }
        });

    }

    /**
     * Same as callRetrofitGetAllStocks, but filtered by optionType, which is passed to
     * getICSStocks unchanged.
     */
    public static void callRetrofitGetICSStocks(final NetworkResponse<List<StockInfo>> replyResponse, long optionType) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);

        retroClient.getAllStocks().getICSStocks(optionType).enqueue(new Callback<List<StockInfo>>() {
            @Override
            public void onResponse(Call<List<StockInfo>> call,
                                   Response<List<StockInfo>> response) {
                Log.d("Retro", "getICSStocksResponse");
                Log.d("Retro", "code:" + response.code() );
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
                        Toast.makeText(Context, errMessage, Toast.LENGTH_LONG).show();
                        Log.d("Retro", "err: " + errMessage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else{
                    replyResponse.onSuccess(response.body());
                }

            }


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
     * Diagnostic variant that only logs the raw body. replyResponse is typed to Retro and is
     * called only on transport failure, never on success.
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
                        // ResponseBody.string() reads and closes the stream, so the body can be
                        // consumed only once per reply.
                        Log.d("Retro", response.body().string());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The body has already been read above, so this status handling only logs or shows
                // the error header.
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
                        Toast.makeText(Context, errMessage, Toast.LENGTH_LONG).show();
                        Log.d("Retro", "err: " + errMessage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                }

            }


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
     * Loads the top gainers list. Errors follow the toast-only pattern of the stock loaders.
     */
    public static void callRetrofitGetTopGainers(final NetworkResponse<List<TopStocksInfo>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);

        retroClient.getTopGainersStocks().getStocks().enqueue(new Callback<List<TopStocksInfo>>() {
            @Override
            public void onResponse(Call<List<TopStocksInfo>> call,
                                   Response<List<TopStocksInfo>> response) {
                Log.d("Retro", "getTopGainersStocksResponse");
                Log.d("Retro", "code:" + response.code() );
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
                        Toast.makeText(Context, errMessage, Toast.LENGTH_LONG).show();
                        Log.d("Retro", "err: " + errMessage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else{
                    replyResponse.onSuccess(response.body());
                }

            }


            @Override
            public void onFailure(Call<List<TopStocksInfo>> call, Throwable err)
            {
                Log.d("Retro", "getTopGainersStocksFailure");
                // Only the message is logged here, unlike the stock-list failures, which log the
                // full trace.
                Log.d("Retro", "err: " + err.getMessage());
                replyResponse.onFailure(err.getMessage());
                LoginActivity.hideDialog();

            }
        });

    }

    /**
     * Loads the top losers list, with the same handling as callRetrofitGetTopGainers.
     */
    public static void callRetrofitGetTopLosers(final NetworkResponse<List<TopStocksInfo>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);

        retroClient.getTopLosersStocks().getStocks().enqueue(new Callback<List<TopStocksInfo>>() {
            @Override
            public void onResponse(Call<List<TopStocksInfo>> call,
                                   Response<List<TopStocksInfo>> response) {
                Log.d("Retro", "getTopLosersStocksResponse");
                Log.d("Retro", "code:" + response.code() );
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
                        Toast.makeText(Context, errMessage, Toast.LENGTH_LONG).show();
                        Log.d("Retro", "err: " + errMessage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else{
                    replyResponse.onSuccess(response.body());
                }
            }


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
     * Loads the most active stocks, with the same handling as callRetrofitGetTopGainers.
     */
    public static void callRetrofitGetMostActive(final NetworkResponse<List<TopStocksInfo>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);

        retroClient.getMostActiveStocks().getStocks().enqueue(new Callback<List<TopStocksInfo>>() {
            @Override
            public void onResponse(Call<List<TopStocksInfo>> call,
                                   Response<List<TopStocksInfo>> response) {
                Log.d("Retro", "getMostActiveStocksResponse");
                Log.d("Retro", "code:" + response.code() );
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
                        Toast.makeText(Context, errMessage, Toast.LENGTH_LONG).show();
                        Log.d("Retro", "err: " + errMessage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else{
                    replyResponse.onSuccess(response.body());
                }
            }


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
     * Fetches the watch list. The call is kept in a local variable so its request can be inspected
     * before it is enqueued.
     */
    public static void callRetrofitGetWatchList(final NetworkResponse<List<WatchListResult>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);

        Call<List<WatchListResult>> call1 = retroClient.getWatchList().getWatchList();
        // Calling request() builds the OkHttp request ahead of enqueue. The body it returns is
        // discarded.
        call1.request().body();

        call1.enqueue(new Callback<List<WatchListResult>>() {
            @Override
            public void onResponse(Call<List<WatchListResult>> call,
                                   Response<List<WatchListResult>> response) {
                Log.d("Retro", "getWatchListResponse");
                Log.d("Retro", "code:" + response.code() );
                if(Integer.valueOf( response.code()) == 401) {
                    //show logout dialog
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Non-200 replies are shown as a toast only, and the listener is not told.
                if(Integer.valueOf( response.code()) != 200){
                    try {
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
                    replyResponse.onSuccess(response.body());
                }
            }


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

}
