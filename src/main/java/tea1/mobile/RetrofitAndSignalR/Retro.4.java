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
import tea1.mobile.Result.NewsResult;
import tea1.mobile.RetrofitAndSignalR.Reply.BasicInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketByOrdersResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketIndexResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketSummaryResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.PendingOrderResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.PositionResponse;
import tea1.mobile.view.LoginActivity;
import tea1.mobile.view.MainActivity;

// Static helpers that start Retrofit calls and route each reply to a callback,
// while logging and reporting errors.
public class Retro {

    /**
     * Enqueues an asynchronous request for the order book of one symbol and returns at once;
     * results arrive only through replyResponse. The checked exceptions come from building the
     * client, which happens before anything is sent.
     */
    public static void callRetrofitMarketByOrders(final NetworkResponse<MarketByOrdersResponse> replyResponse, String symbol) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        // Every request method fetches the client again rather than caching it once, so a rebuilt
        // client is picked up by the next call. If this throws, no request is queued and neither
        // callback runs.
        retroClient =RetroClient.getInstanceRetrofit(Context);
        Call<MarketByOrdersResponse> call = retroClient.getMarketByOrders().getMarketByOrders(symbol);
        // With Retrofit on Android the callback methods are delivered on the main thread, which
        // lets them show toasts and touch activities directly.
        call.enqueue(new Callback<MarketByOrdersResponse>() {
            @Override
            public void onResponse(Call<MarketByOrdersResponse> call, Response<MarketByOrdersResponse> response) {
                Log.d("Retro","MarketBOrderResponse");
                Log.d("Retro","code:"+response.code());
                // A 401 triggers the server logout but does not return. The response then also
                // enters the non-200 branch below, so an errormessage header can still be shown
                // after the logout starts.
                if(Integer.valueOf(response.code()) == 401){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Only exactly 200 counts as success. Any other status, including other 2xx codes
                // such as 201 or 204, takes the error path. On that path replyResponse gets
                // neither onSuccess nor onFailure, so callers waiting on either one will not hear
                // back.
                if (Integer.valueOf(response.code()) != 200) {
                    try
                    {
                        // The server sends a readable error text in a Base64-encoded
                        // "errormessage" header rather than in the body. Without that header the
                        // only trace is the log line.
                        if (response.headers().get("errormessage") != null) {
                            // Decodes the header from Base64 and reads the bytes as UTF-8. For
                            // example, "SGk=" becomes the two bytes 0x48 0x69, which read as "Hi".
                            // A header that is not valid Base64 makes Base64.decode throw
                            // IllegalArgumentException, and the catch below does not handle it.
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
                    // On a 200 the parsed body goes to the caller without a null check.
                    replyResponse.onSuccess(response.body());
                }

            }

            @Override
            public void onFailure(Call<MarketByOrdersResponse> call, Throwable t) {
                // Reached when no HTTP response arrived, for example because of a network error or
                // an exception while converting the body. HTTP error statuses go to onResponse
                // instead.
                Log.d("Retro","MarketBOrderFailure");
                Log.d("Retro","err: "+t.getMessage());
                // The caller gets only the message text, which may be null. The Throwable itself
                // is not passed on.
                replyResponse.onFailure(t.getMessage());
                // On a failure the toast always shows the generic connection-error string, and the
                // login dialog is always hidden, whichever screen started the request.
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                //hide Dialog from the loginActivity
                LoginActivity.hideDialog();
            }
        });


    }

    /**
     * Fetches the market summary. It follows the same flow as the order-book request: only a 200
     * reaches onSuccess, a 401 also logs the user out, and transport failures reach onFailure.
     */
    public static void callRetrofitMarketSummary(final NetworkResponse<MarketSummaryResponse> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient =RetroClient.getInstanceRetrofit(Context);
        Call<MarketSummaryResponse> call = retroClient.getMarketSummary().getMarketSummary();
        call.enqueue(new Callback<MarketSummaryResponse>() {
            @Override
            public void onResponse(Call<MarketSummaryResponse> call, Response<MarketSummaryResponse> response) {
                Log.d("Retro","MarketSummaryResponse");
                Log.d("Retro","code:"+response.code());
                if(Integer.valueOf(response.code()) == 401){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (Integer.valueOf(response.code()) != 200) {
                    try
                    {
                        if (response.headers().get("errormessage") != null) {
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
                    replyResponse.onSuccess(response.body());
                }

            }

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
     * Fetches the market index list, using the same status handling as the other requests. On a
     * 200 the list is passed on exactly as parsed.
     */
    public static void callRetrofitMarketIndex(final NetworkResponse<List<MarketIndexResponse>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient =RetroClient.getInstanceRetrofit(Context);
        Call<List<MarketIndexResponse>> call = retroClient.getMarketIndex().getMarketIndex();
        call.enqueue(new Callback<List<MarketIndexResponse>>() {
            @Override
            public void onResponse(Call<List<MarketIndexResponse>> call, Response<List<MarketIndexResponse>> response) {
                Log.d("Retro" , "MarketIndexResponse");
                Log.d("Retro" , "code:" +response.code());
                if(Integer.valueOf(response.code()) == 401){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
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
                    replyResponse.onSuccess(response.body());
                }

            }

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
     * Sends the symbol string to saveEgxOrder and hands back the raw ResponseBody on a 200. The
     * caller owns that body and has to close it once it is read.
     */
    public static void callRetrofitSaveEgsSymbols(final NetworkResponse<ResponseBody> replyResponse, String symbol) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient =RetroClient.getInstanceRetrofit(Context);
        Call<ResponseBody> call = retroClient.saveEgxOrders().saveEgxOrder(symbol);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Retro" , "saveEgxResponse");
                Log.d("Retro" , "code:" +response.code());
                if(Integer.valueOf(response.code()) == 401){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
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
                    replyResponse.onSuccess(response.body());
                }

            }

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
     * Fetches positions for one id. It uses the same routing as the other requests: 200 means
     * success, anything else goes to the header-based error display.
     */
    public static void callRetrofitGetPositions(final NetworkResponse<List<PositionResponse>> replyResponse,int id) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient =RetroClient.getInstanceRetrofit(Context);
        // The two extra arguments are always fixed at -1 and 0 here, so callers cannot change them
        // through this method.
        Call<List<PositionResponse>> call = retroClient.getPositions().getPoisition(id,-1,0);
        call.enqueue(new Callback<List<PositionResponse>>() {
            @Override
            public void onResponse(Call<List<PositionResponse>> call, Response<List<PositionResponse>> response) {
                Log.d("Retro" , "getPositionsResponse");
                Log.d("Retro" , "code:" +response.code());
                if(Integer.valueOf(response.code()) == 401){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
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
                    replyResponse.onSuccess(response.body());
                }

            }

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
     * Same as callRetrofitGetPositions, but calls getICSPosition. The log tags reuse the
     * getPositions names, so the logs cannot tell the two requests apart.
     */
    public static void callRetrofitGetICSPositions(final NetworkResponse<List<PositionResponse>> replyResponse,int id) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient =RetroClient.getInstanceRetrofit(Context);
        // The trailing arguments are fixed at -1 and 0, the same as for the plain positions
        // request.
        Call<List<PositionResponse>> call = retroClient.getPositions().getICSPosition(id,-1,0);
        call.enqueue(new Callback<List<PositionResponse>>() {
            @Override
            public void onResponse(Call<List<PositionResponse>> call, Response<List<PositionResponse>> response) {
                Log.d("Retro" , "getPositionsResponse");
                Log.d("Retro" , "code:" +response.code());
                if(Integer.valueOf(response.code()) == 401){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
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
                    replyResponse.onSuccess(response.body());
                }

            }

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
     * Fetches pending orders for one id. Every order-list method in this class parses into the
     * same PendingOrderResponse list type.
     */
    public static void callRetrofitGetPendingOrders(final NetworkResponse<List<PendingOrderResponse>> replyResponse, int id) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient =RetroClient.getInstanceRetrofit(Context);
        Call<List<PendingOrderResponse>> call = retroClient.getPendingOrders().getPendingOrders(id);
        call.enqueue(new Callback<List<PendingOrderResponse>>() {
            @Override
            public void onResponse(Call<List<PendingOrderResponse>> call, Response<List<PendingOrderResponse>> response) {
                Log.d("Retro" , "getPendingOrdersResponse");
                Log.d("Retro" , "code:" +response.code());
                if(Integer.valueOf(response.code()) == 401){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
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
                    replyResponse.onSuccess(response.body());
                }

            }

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
     * Fetches ICS orders for one id and returns them as a PendingOrderResponse list, with the
     * standard status handling.
     */
    public static void callRetrofitGetICSOrders(final NetworkResponse<List<PendingOrderResponse>> replyResponse, int id) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient =RetroClient.getInstanceRetrofit(Context);
        Call<List<PendingOrderResponse>> call = retroClient.getICSOrders().getICSOrders(id);
        call.enqueue(new Callback<List<PendingOrderResponse>>() {
            @Override
            public void onResponse(Call<List<PendingOrderResponse>> call, Response<List<PendingOrderResponse>> response) {
                Log.d("Retro" , "getICSOrdersResponse");
                Log.d("Retro" , "code:" +response.code());
                if(Integer.valueOf(response.code()) == 401){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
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
                    replyResponse.onSuccess(response.body());
                }

            }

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
     * Fetches executed orders for one id. The status filter is built into the call below rather
     * than taken from the caller.
     */
    public static void callRetrofitGetExecutedOrders(final NetworkResponse<List<PendingOrderResponse>> replyResponse, int id) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient =RetroClient.getInstanceRetrofit(Context);
        // The literal "F" is what separates this request from the cancelled-orders request, which
        // passes "C".
        Call<List<PendingOrderResponse>> call = retroClient.getExecutedOrders().getExecutedOrders(id,"F");
        call.enqueue(new Callback<List<PendingOrderResponse>>() {
            @Override
            public void onResponse(Call<List<PendingOrderResponse>> call, Response<List<PendingOrderResponse>> response) {
                Log.d("Retro" , "getExecutedOrdersResponse");
                Log.d("Retro" , "code:" +response.code());
                if(Integer.valueOf(response.code()) == 401){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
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
                    replyResponse.onSuccess(response.body());
                }

            }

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
     * Fetches cancelled orders for one id, using the same handling as the executed-orders request.
     */
    public static void callRetrofitGetCancelledOrders(final NetworkResponse<List<PendingOrderResponse>> replyResponse, int id) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient =RetroClient.getInstanceRetrofit(Context);
        // The literal "C" is fixed here and is the only difference from the executed-orders call.
        Call<List<PendingOrderResponse>> call = retroClient.getCancelledOrders().getCancelledOrders(id,"C");
        call.enqueue(new Callback<List<PendingOrderResponse>>() {
            @Override
            public void onResponse(Call<List<PendingOrderResponse>> call, Response<List<PendingOrderResponse>> response) {
                Log.d("Retro" , "getCancelledOrdersResponse");
                Log.d("Retro" , "code:" +response.code());
                if(Integer.valueOf(response.code()) == 401){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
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
                    replyResponse.onSuccess(response.body());
                }

            }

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
     * Sends the given id to updateCurrentUser. On a 200 the raw ResponseBody goes to the caller,
     * who has to close it.
     */
    public static void callRetrofitUpdateCUrrentUser(final NetworkResponse<ResponseBody> replyResponse, int id) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient =RetroClient.getInstanceRetrofit(Context);
        Call<ResponseBody> call = retroClient.updateCurrentUser().updateCurrentUser(id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Retro" , "updateCurrentUserResponse");
                Log.d("Retro" , "code:" +response.code());
                if(Integer.valueOf(response.code()) == 401){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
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
                    replyResponse.onSuccess(response.body());
                }

            }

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
     * Fetches one page of news. The start and pageSize values are passed through unchecked, so
     * negative or zero values reach the server as given.
     */
    public static void callRetrofitGetNews(final NetworkResponse<List<NewsResult>> replyResponse,int start, int pageSize) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient =RetroClient.getInstanceRetrofit(Context);
        // Paging is left to the caller, which has to move start forward between calls to get later
        // pages.
        Call<List<NewsResult>> call = retroClient.getNews().getNews(start,pageSize);
        call.enqueue(new Callback<List<NewsResult>>() {
            @Override
            public void onResponse(Call<List<NewsResult>> call, Response<List<NewsResult>> response) {
                Log.d("Retro" , "getNewsResponse");
                Log.d("Retro" , "code:" +response.code());
                if(Integer.valueOf(response.code()) == 401){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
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
                    replyResponse.onSuccess(response.body());
                }

            }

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
     * Shared by every call in this class and read again inside the callbacks. It must be set
     * before any callRetrofit method runs, because both the client lookup and the toasts and error
     * strings use it.
     */
    static Context Context;
    /**
     * Reassigned at the start of every call method from RetroClient.getInstanceRetrofit, so it
     * always holds the client from the most recent request.
     */
    static RetroClient retroClient;
    /**
     * Not assigned or read by any method in this class.
     */
    static Call<BasicInfo> call;

}
