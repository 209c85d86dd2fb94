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
import tea1.mobile.Result.CurrencyResult;
import tea1.mobile.Result.NewsResult;
import tea1.mobile.RetrofitAndSignalR.Body.TicketBody;
import tea1.mobile.RetrofitAndSignalR.Reply.AboutResult;
import tea1.mobile.RetrofitAndSignalR.Reply.ArabsForeignersResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.BasicInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.InboxMsgType;
import tea1.mobile.RetrofitAndSignalR.Reply.IndividualInstResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.NotificationResponse;
import tea1.mobile.view.LoginActivity;
import tea1.mobile.view.MainActivity;

/**
 * Static helpers that start asynchronous requests through RetroClient. Each one sends its result
 * to a NetworkResponse and handles 401 replies by logging the user out.
 */
public class Retro {

    /**
     * Must be set before any call below runs. Each callback reads it later for toasts and string
     * resources, so it has to stay valid until every enqueued request has answered.
     */
    static Context Context;

    /**
     * Reassigned from RetroClient.getInstanceRetrofit at the start of every call, so it always
     * holds whatever instance that factory last returned.
     */
    static RetroClient retroClient;

    static Call<BasicInfo> call;

    /**
     * Enqueues the request and returns at once. Results arrive later through replyResponse on the
     * Retrofit callback thread, which is the main thread on Android, so toasts can be shown
     * directly.
     */
    public static void callRetrofitGetNewsForStock(final NetworkResponse<List<NewsResult>> replyResponse, int stockId, String language, int count) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException
    {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<List<NewsResult>> call4 = (Call<List<NewsResult>>) retroClient.getNewsForStock().getNewsForStock(stockId,language,count);

        call4.enqueue(new Callback<List<NewsResult>>() {
            @Override
            public void onResponse(Call<List<NewsResult>> call, Response<List<NewsResult>> response) {
                Log.d("Retro", "getNewsForStockResponse");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs the user out, then also falls through to the non-200 branch, so a
                // server error message can still be shown as a toast.
                if(Integer.valueOf(response.code()).intValue() == 401){   // Unauthorized
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // On a non-200 reply replyResponse is never called, so the caller receives neither
                // success nor failure and must not wait on one.
                if(Integer.valueOf(response.code()).intValue() != 200){
                    try {
                        if(response.headers().get("errormessage")!=null) {

                            // The server sends its error text in the "errormessage" header as
                            // Base64 of UTF-8 bytes, so header values stay ASCII. It is decoded
                            // here before display.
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
                    // Only a 200 reaches the caller. Any other 2xx code is treated as an error.
                    replyResponse.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<NewsResult>> call, Throwable t) {
                Log.d("Retro", "getNewsForStockFailure");
                Log.d("Retro", "err: " + t.getMessage());
                // This path covers transport or parse failures with no HTTP reply. The caller is
                // told first, then the generic connection toast is shown and the login dialog is
                // closed.
                replyResponse.onFailure(t.getMessage());

                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                // Closed here because a failed request may have been started while that dialog was
                // showing.
                LoginActivity.hideDialog();
            }
        });
    }

    public static void callRetrofitGetNewsDetails(final NetworkResponse<List<NewsResult>> replyResponse, int newsId) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException
    {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<List<NewsResult>> call10 = (Call<List<NewsResult>>) retroClient.getNewsDetails().getNewsDetails(newsId);

        call10.enqueue(new Callback<List<NewsResult>>() {
            @Override
            public void onResponse(Call<List<NewsResult>> call, Response<List<NewsResult>> response) {
                Log.d("Retro", "getNewsDetailsResponse");
                Log.d("Retro", "code:" + response.code());
                if(Integer.valueOf(response.code()).intValue() == 401){   // Unauthorized
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // On a non-200 reply replyResponse is never called, so the caller receives neither
                // success nor failure.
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
                    replyResponse.onSuccess(response.body());
                }
            }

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
     * Same flow as the other readers, except every non-200 reply also delivers onSuccess(null).
     */
    public static void callRetrofitGetNotifications(final NetworkResponse<List<NotificationResponse>> replyResponse, String token, int page_size,
                                    long from_date, String Inbox_Msg_Type_Id, String Language, long to_date, int page_number) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException
    {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<List<NotificationResponse>> call11 = (Call<List<NotificationResponse>>) retroClient.getNotifications().getNotifications(token, page_size, from_date, Inbox_Msg_Type_Id, Language, to_date, page_number);

        call11.enqueue(new Callback<List<NotificationResponse>>() {
            @Override
            public void onResponse(Call<List<NotificationResponse>> call, Response<List<NotificationResponse>> response) {
                Log.d("Retro", "getNotificationsResponse");
                Log.d("Retro", "code:" + response.code());
                if(Integer.valueOf(response.code()).intValue() == 401){   // Unauthorized
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                    // On a 401 this listener gets onSuccess(null) here and again from the non-200
                    // branch below, so it must tolerate two null deliveries in a row.
                    replyResponse.onSuccess(null);
                }
                if(Integer.valueOf(response.code()).intValue() != 200) {
                    // Every non-200 reply is reported as a successful null result, so callers can
                    // tell "no data" apart from a network failure, which arrives through
                    // onFailure.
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
                    replyResponse.onSuccess(response.body());
                }
            }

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
     * Same flow as the other readers, except every non-200 reply also delivers onSuccess(null).
     */
    public static void callRetrofitGetInboxMsgTypes(final NetworkResponse<List<InboxMsgType>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException
    {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<List<InboxMsgType>> call12 = (Call<List<InboxMsgType>>) retroClient.getInboxMsgTypes().getInboxMsgTypes();

        call12.enqueue(new Callback<List<InboxMsgType>>() {
            @Override
            public void onResponse(Call<List<InboxMsgType>> call, Response<List<InboxMsgType>> response) {
                Log.d("Retro", "GetInboxMsgTypesResponse");
                Log.d("Retro", "code:" + response.code());
                if(Integer.valueOf(response.code()).intValue() == 401){   // Unauthorized
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                    // On a 401 this listener gets onSuccess(null) here and again from the non-200
                    // branch below, so it must tolerate two null deliveries in a row.
                    replyResponse.onSuccess(null);
                }
                if(Integer.valueOf(response.code()).intValue() != 200) {
                    // Every non-200 reply is reported as a successful null result, so callers can
                    // tell "no data" apart from a network failure, which arrives through
                    // onFailure.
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
                    replyResponse.onSuccess(response.body());
                }
            }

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


    public static void callRetrofitGetArabForeigners(final NetworkResponse<ArabsForeignersResponse> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException
    {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<ArabsForeignersResponse> call13 = (Call<ArabsForeignersResponse>) retroClient.getArabsForeigners().getArabForeignStatistics();

        call13.enqueue(new Callback<ArabsForeignersResponse>() {
            @Override
            public void onResponse(Call<ArabsForeignersResponse> call, Response<ArabsForeignersResponse> response) {
                Log.d("Retro", "getArabForeignersResponse");
                Log.d("Retro", "code:" + response.code());
                if(Integer.valueOf(response.code()).intValue() == 401){   // Unauthorized
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // On a non-200 reply replyResponse is never called, so the caller receives neither
                // success nor failure.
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
                    replyResponse.onSuccess(response.body());
                }
            }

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


    public static void callRetrofitGetIndividualInstitutions(final NetworkResponse<IndividualInstResponse> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException
    {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<IndividualInstResponse> call14 = (Call<IndividualInstResponse>) retroClient.getIndividualsInstitutions().getIndividualsStatistics();

        call14.enqueue(new Callback<IndividualInstResponse>() {
            @Override
            public void onResponse(Call<IndividualInstResponse> call, Response<IndividualInstResponse> response) {
                Log.d("Retro", "getIndividualsResponse");
                Log.d("Retro", "code:" + response.code());
                if(Integer.valueOf(response.code()).intValue() == 401){   // Unauthorized
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // On a non-200 reply replyResponse is never called, so the caller receives neither
                // success nor failure.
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
                    replyResponse.onSuccess(response.body());
                }
            }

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


    public static void callRetrofitGetCurrencyList(final NetworkResponse<List<CurrencyResult>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException
    {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<List<CurrencyResult>> call15 = (Call<List<CurrencyResult>>) retroClient.getCurrencyList().getCurrencyList();

        call15.enqueue(new Callback<List<CurrencyResult>>() {
            @Override
            public void onResponse(Call<List<CurrencyResult>> call, Response<List<CurrencyResult>> response) {
                Log.d("Retro", "getCurrenciesResponse");
                Log.d("Retro", "code:" + response.code());
                if(Integer.valueOf(response.code()).intValue() == 401){   // Unauthorized
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // On a non-200 reply replyResponse is never called, so the caller receives neither
                // success nor failure.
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
                    replyResponse.onSuccess(response.body());
                }
            }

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


    public static void callRetrofitGetAbout(final NetworkResponse<AboutResult> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException
    {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<AboutResult> call16 = (Call<AboutResult>) retroClient.getAbout().getAbout();

        call16.enqueue(new Callback<AboutResult>() {
            @Override
            public void onResponse(Call<AboutResult> call, Response<AboutResult> response) {
                Log.d("Retro", "getAboutResponse");
                Log.d("Retro", "code:" + response.code());
                if(Integer.valueOf(response.code()).intValue() == 401){   // Unauthorized
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // On a non-200 reply replyResponse is never called, so the caller receives neither
                // success nor failure.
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
                    replyResponse.onSuccess(response.body());
                }
            }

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
     * Write call. The server's error text is passed back to the caller instead of being shown as a
     * toast.
     */
    public static void callRetrofitAddWatchListItem(final NetworkResponse<ResponseBody> replyResponse, String stockSymbol) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException
    {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<ResponseBody> call17 = (Call<ResponseBody>) retroClient.addWatchListStock().addWatchListStock(stockSymbol);

        call17.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Retro", "AddWatchListStockResponse");
                Log.d("Retro", "code:" + response.code());
                if(Integer.valueOf(response.code()).intValue() == 401){   // Unauthorized
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Unlike the read calls, the decoded server message goes to the caller through
                // onFailure instead of a toast. Without the header, the caller hears nothing.
                if(Integer.valueOf(response.code()).intValue() != 200) {
                    try {
                        if(response.headers().get("errormessage")!=null) {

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
                    replyResponse.onSuccess(response.body());
                }
            }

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


    public static void callRetrofitDeleteWatchListItem(final NetworkResponse<ResponseBody> replyResponse, String stockSymbol) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException
    {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<ResponseBody> call18 = (Call<ResponseBody>) retroClient.deleteWatchListStock().addWatchListStock(stockSymbol);

        call18.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Retro", "DeleteWatchListStockResponse");
                Log.d("Retro", "code:" + response.code());
                if(Integer.valueOf(response.code()).intValue() == 401){   // Unauthorized
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // The decoded server message goes to the caller through onFailure. Without the
                // header, the caller hears nothing.
                if(Integer.valueOf(response.code()).intValue() != 200) {
                    try {
                        if(response.headers().get("errormessage")!=null) {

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
                    replyResponse.onSuccess(response.body());
                }
            }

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
     * Sends the ticket body. Failures are reported only to the caller, with no toast and no dialog
     * handling.
     */
    public static void callRetrofitAddTicket(final NetworkResponse<ResponseBody> replyResponse, TicketBody ticketBody) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException
    {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<ResponseBody> call = (Call<ResponseBody>) retroClient.addTicket().addTicket(ticketBody);

        // This only builds the outgoing request and does not send it. The single send is the
        // enqueue below, since a Call can be executed only once.
        call.request();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Retro", "insertTicketResponse");
                Log.d("Retro","Code: " + response.code());
                if(Integer.valueOf(response.code()).intValue() == 401){   // Unauthorized
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // The decoded server message goes to the caller through onFailure. A missing
                // header means no callback at all for a non-200 reply.
                if(Integer.valueOf(response.code()).intValue() != 200) {
                    try {
                        if(response.headers().get("errormessage")!=null) {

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
                    replyResponse.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("Retro", "insertTicketFailure");

                Log.d("Retro", Log.getStackTraceString(t));
                // Ticket failures show no toast and leave the login dialog alone. The caller
                // decides what to display.
                replyResponse.onFailure(t.getMessage());
            }
        });
    }


    /**
     * Sends the updated ticket body. Failures are reported only to the caller, with no toast and
     * no dialog handling.
     */
    public static void callRetrofitUpdateTicket(final NetworkResponse<ResponseBody> replyResponse, TicketBody ticketBody) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException
    {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<ResponseBody> call = (Call<ResponseBody>) retroClient.updateTicket().updateTicket(ticketBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Retro", "updateTicketResponse");
                Log.d("Retro","Code: " + response.code());
                if(Integer.valueOf(response.code()).intValue() == 401){   // Unauthorized
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // The decoded server message goes to the caller through onFailure. A missing
                // header means no callback at all for a non-200 reply.
                if(Integer.valueOf(response.code()).intValue() != 200) {
                    try {
                        if(response.headers().get("errormessage")!=null) {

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
                    replyResponse.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("Retro", "updateTicketFailure");

                Log.d("Retro", Log.getStackTraceString(t));
                // Ticket failures show no toast and leave the login dialog alone. The caller
                // decides what to display.
                replyResponse.onFailure(t.getMessage());
            }
        });
    }

}
