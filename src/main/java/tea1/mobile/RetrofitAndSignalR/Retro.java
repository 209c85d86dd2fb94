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

/**
 * Holds every network call of the app as static members. All requests share the static Context and
 * retroClient, so the constructor must run once before any call is made.
 */
public class Retro {
    static RetroClient retroClient;
    private static String systemDate;
    static Call<BasicInfo> call;
    static Call<reply> call2;
    /**
     * True from the moment the basic-info call is enqueued until one of its callbacks resets it.
     */
    public static boolean gettingBasicInfo=false;

    /**
     * Set only by the constructor. It is used for Toasts, for the logout message string and to
     * build the client, so a later Retro instance replaces it for every call.
     */
    static Context Context;

    /**
     * Filled only by a successful basic-info reply; it keeps its earlier value (0 at start) until
     * then.
     */
    public static long brokerId;


    public Retro(Context context) {
        this.Context = context;
    }
    /**
     * Returns the password encrypted with the login key. The formatted system date is computed but
     * not used in the result. systemDate is only set after a successful basic-info reply.
     */
    public static String getGr() {
        utility.formatdate(systemDate);
        return RetroClient.Encrypt(LoginActivity.password,LoginActivity.key);

    }
    /**
     * Keep-alive ping. The caller gets the raw HTTP status on every response, including errors,
     * before any logout or error handling runs.
     */
    public static void callRetrofitKeepAlive(final NetworkResponse<Integer> replyResponse) {
        Call<ResponseBody> call=null;
        // Errors while building the client are only printed here. They are not passed to the
        // caller.
        try {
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
        call.enqueue(new Callback<ResponseBody>() {



            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Retro", "keepAliveResponse");
                Log.d("Retro", "Code: " + response.code());
               // Reported first, so the caller sees a 401 before serverLogout runs.
               replyResponse.onSuccess(response.code());
                // A 401 ends the session. The non-200 branch below still runs for it, so a server
                // message can also be shown.
                if (Integer.valueOf(response.code()).equals(401)){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") == null) {
                            Log.d("Retro", "no error message provided");
                        } else {
                            // The server sends its message Base64 encoded in the "errormessage"
                            // header. It is decoded to UTF-8 text before it is shown.
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, err, Toast.LENGTH_LONG).show();
                           Log.d("Retro", "err: " + err);
                        }
                    }catch (UnsupportedEncodingException e){
                       Log.d("Retro", "except: " + e.getMessage()); e.printStackTrace();

                    }
                }
            }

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
     * Sends a client error report tagged with the fixed app and platform symbols below.
     */
    public static void logError(final NetworkResponse<ResponseBody> replyResponse,String error,String callStack, String operation) {
        Call<ResponseBody> call=null;
        try {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            ApiEndpoints.ApiLogError api = retroClient.logError();
            LogBody logBody = new LogBody();
            logBody.setError(error);
            logBody.setCallStack(callStack);
            logBody.setOperation(operation);
            logBody.setAppSymbol("MOBILE");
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
        call.enqueue(new Callback<ResponseBody>() {



            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Called for any HTTP status. Retrofit gives a null body for non-2xx replies, so
                // the caller may receive null.
                replyResponse.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();


            }

        });
    }

    /**
     * Fetches a test message and passes its body to the caller unchanged, with no status check.
     */
    public static void callRetrofitTestMessage(final NetworkResponse<TestMessage> replyResponse) {
        Call<TestMessage> call=null;
        try {
            retroClient = RetroClient.getInstanceRetrofit(Context);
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
                Log.d("Retro", "TestMessage" + String.valueOf(response.body()));
                replyResponse.onSuccess(response.body());

            }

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
     * Loads the broker's basic info. Errors building the client reach the caller instead of being
     * printed.
     */
    public static void callRetrofitBasicInfo(final NetworkResponse<BasicInfo> Basicinfo) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

         retroClient = RetroClient.getInstanceRetrofit(Context);
        call = retroClient.getBasicInfo().getMyJSON();
// Set after the Call is created, so a setup exception leaves the flag unchanged.
gettingBasicInfo=true;
        call.enqueue(new Callback<BasicInfo>() {






            @Override
            public void onResponse(Call<BasicInfo> call, Response<BasicInfo> response) {
                Log.d("Retro", "basicInfoResponse");
                Log.d("Retro", "Code: " + response.code());
                // For a non-200 reply the caller's callback is never invoked, whether or not a
                // message header is present.
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") == null) {
                            Log.d("Retro", "no error message provided");
                            // Returns before the flag reset below.
                            return;
                        } else {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, err, Toast.LENGTH_LONG).show();
                           Log.d("Retro", "err: " + err);
                        }
                    }catch (UnsupportedEncodingException e){
                       Log.d("Retro", "except: " + e.getMessage()); e.printStackTrace();

                    }
                } else {
                    // Stores the broker id and system date before notifying the caller, so code
                    // run from onSuccess already sees them.
                    brokerId = response.body().getBrokerId().intValue();
                    systemDate = response.body().getSystemData();
                    Basicinfo.onSuccess(response.body());
                    Log.d("Retro", "Body: " + response.body().toString());
                    }
                gettingBasicInfo=false;

            }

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
     * Sends the chosen language. The caller hears back only on 200 (with the code) or on a network
     * failure; other statuses only show the server message.
     */
    public static void callUpdateLanguage(final NetworkResponse<Integer> replyResponse, String language) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.updateLanguage().updateLanguage(language).enqueue(new Callback<ResponseBody>() {


            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Retro", "updateLanguageResponse");
                Log.d("Retro", "Code: " + response.code());
                // Retrofit calls these callbacks on the Android main thread, so Toasts and the
                // logout call can run directly.
                if (Integer.valueOf(response.code()).equals(401)){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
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
                    replyResponse.onSuccess(response.code());
                }

            }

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
     * Fetches form descriptions. Unlike the language call, a non-200 reply with an "errormessage"
     * header reaches the caller's onFailure with the decoded text.
     */
    public static void callGetFormsDescription(final NetworkResponse<List<FormData>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getFormsDescription().getFormsDescription().enqueue(new Callback<List<FormData>>() {


            @Override
            public void onResponse(Call<List<FormData>> call, Response<List<FormData>> response) {
                Log.d("Retro", "getFormsDescriptionResponse");
                Log.d("Retro", "Code: " + response.code());
                if (Integer.valueOf(response.code()).equals(401)){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        // Without the header the caller gets no callback at all for this non-200
                        // reply.
                        if (response.headers().get("errormessage") == null) {
                            Log.d("Retro", "no error message provided");

                        } else {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, err, Toast.LENGTH_LONG).show();
                            Log.d("Retro", "err: " + err);
                            replyResponse.onFailure(err);

                        }
                    }catch (UnsupportedEncodingException e){
                       Log.d("Retro", "except: " + e.getMessage());
                        replyResponse.onFailure(e.getMessage());

                    }
                    catch (NullPointerException e){

                        replyResponse.onFailure(e.getMessage());

                    }
                } else {
                    replyResponse.onSuccess(response.body());
                }

            }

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
     * Posts a complaint text. Error handling follows the forms call: the decoded header message
     * goes to onFailure, and a missing header gives no callback.
     */
    public static void callSendComplain(final NetworkResponse<ReplyMessage> replyResponse,String complain) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.sendComplain().sendComplain(complain).enqueue(new Callback<ReplyMessage>() {


            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "sendComplainResponse");
                Log.d("Retro", "Code: " + response.code());
                if (Integer.valueOf(response.code()).equals(401)){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") == null) {
                            Log.d("Retro", "no error message provided");

                        } else {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, err, Toast.LENGTH_LONG).show();
                            Log.d("Retro", "err: " + err);
                            replyResponse.onFailure(err);

                        }
                    }catch (UnsupportedEncodingException e){
                       Log.d("Retro", "except: " + e.getMessage());
                        replyResponse.onFailure(e.getMessage());

                    }
                    catch (NullPointerException e){
                        replyResponse.onFailure(e.getMessage());
                       Log.d("Retro", "except: " + e.getMessage());

                    }
                } else {
                    replyResponse.onSuccess(response.body());
                }

            }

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
     * Posts a suggestion text. It behaves like the complaint call.
     */
    public static void callSendSuggestion(final NetworkResponse<ReplyMessage> replyResponse, String suggestion) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.sendSuggestion().sendSuggestion(suggestion).enqueue(new Callback<ReplyMessage>() {


            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "sendSuggestionResponse");
                Log.d("Retro", "Code: " + response.code());
                if (Integer.valueOf(response.code()).equals(401)){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") == null) {
                            Log.d("Retro", "no error message provided");

                        } else {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, err, Toast.LENGTH_LONG).show();
                            Log.d("Retro", "err: " + err);
                            replyResponse.onFailure(err);

                        }
                    }catch (UnsupportedEncodingException e){
                       Log.d("Retro", "except: " + e.getMessage());
                        replyResponse.onFailure(e.getMessage());

                    }
                    catch (NullPointerException e){
                       Log.d("Retro", "except: " + e.getMessage());
                        replyResponse.onFailure(e.getMessage());

                    }
                } else {
                    replyResponse.onSuccess(response.body());
                }

            }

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
     * Reads web-config values for a key. The key is passed both when getting the endpoint and when
     * making the request.
     */
    public static void callGetWebConfigKeysValues(final NetworkResponse<List<KeyValues>> replyResponse, String key) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient = RetroClient.getInstanceRetrofit(Context);
         retroClient.getWebConfigKeysValues(key).getWebConfigKeysValues(key).enqueue(new Callback<List<KeyValues>>() {


            @Override
            public void onResponse(Call<List<KeyValues>> call, Response<List<KeyValues>> response) {
                Log.d("Retro", "getWebConfigKeysResponse");
                Log.d("Retro", "Code: " + response.code());
                if (Integer.valueOf(response.code()).equals(401)){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Here a non-200 reply only shows or logs the message. replyResponse is not
                // called, so the caller waits until a success or a network failure.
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
                       Log.d("Retro", "except: " + e.getMessage());

                    }
                    catch (NullPointerException e){
                       Log.d("Retro", "except: " + e.getMessage());

                    }
                } else {
                    replyResponse.onSuccess(response.body());
                }

            }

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
     * Purchase-power details for an id and type. A non-200 reply reaches the caller through
     * neither callback.
     */
    public static void callGetPurchasePowerDetails(final NetworkResponse<PurchasePower> replyResponse, String id,String type) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getPurchasePowerDetails(id).getPurchasePowerDetails(id,type).enqueue(new Callback<PurchasePower>() {


            @Override
            public void onResponse(Call<PurchasePower> call, Response<PurchasePower> response) {
                Log.d("Retro", "getBurchasePowerDetailsResponse");
                Log.d("Retro", "Code: " + response.code());
                if (Integer.valueOf(response.code()).equals(401)){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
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
                       Log.d("Retro", "except: " + e.getMessage());

                    }
                    catch (NullPointerException e){
                       Log.d("Retro", "except: " + e.getMessage());

                    }
                } else {
                    replyResponse.onSuccess(response.body());
                }

            }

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
     * Purchase-power ticket for an id. The error handling and log tags are the same as in the
     * details call above.
     */
    public static void callGetPurchasePower(final NetworkResponse<PurchasePowerTicket> replyResponse, String id) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getPurchasePower(id).getPurchasePower(id).enqueue(new Callback<PurchasePowerTicket>() {


            @Override
            public void onResponse(Call<PurchasePowerTicket> call, Response<PurchasePowerTicket> response) {
                Log.d("Retro", "getBurchasePowerDetailsResponse");
                Log.d("Retro", "Code: " + response.code());
                if (Integer.valueOf(response.code()).equals(401)){
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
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
                       Log.d("Retro", "except: " + e.getMessage());

                    }
                    catch (NullPointerException e){
                       Log.d("Retro", "except: " + e.getMessage());

                    }
                } else {
                    replyResponse.onSuccess(response.body());
                }

            }

            @Override
            public void onFailure(Call<PurchasePowerTicket> call, Throwable t) {
               Log.d("Retro", "getBurchasePowerDetailsFailure");
                Log.d("Retro", "Code: " + t.getMessage());
                replyResponse.onFailure(t.getMessage() );
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();


            }

        });
    }


}
