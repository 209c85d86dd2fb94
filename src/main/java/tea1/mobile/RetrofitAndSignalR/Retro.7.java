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
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.AccountsResult;
import tea1.mobile.Result.AvaiableStockQtyResult;
import tea1.mobile.Result.ExecRuleResult;
import tea1.mobile.RetrofitAndSignalR.Body.SaveWatchListBody;
import tea1.mobile.RetrofitAndSignalR.Reply.BasicInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.ConditionTypeResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.CustomerStockResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.EGXChartResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.HotLineResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.OrderInqDropDownItem;
import tea1.mobile.view.LoginActivity;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.User;

/**
 * Static helpers that each send one request through the shared RetroClient and turn the outcome
 * into NetworkResponse callbacks. Every method follows the same shape: a 401 first triggers a
 * server logout, any status other than 200 is treated as an error whose text comes from a
 * Base64-encoded errormessage header decoded as UTF-8, and a 200 hands the body to onSuccess. A
 * transport failure calls onFailure with the throwable's message and then hides the login dialog.
 * Context must be set before any method is called, since both the client lookup and the logout
 * message read it.
 */
public class Retro {
        /**
         * Shared by all requests and by their callbacks; it is read when the reply arrives, not
         * when the request is made, so it must still be valid then.
         */
        static Context Context;
        static Call<BasicInfo> call;
        /**
         * Reassigned from getInstanceRetrofit at the start of every call, so this field always
         * holds the client used by the latest request.
         */
        static RetroClient retroClient;
        /**
         * Fetches the watch list and passes the raw body to the caller on a 200. On a non-200
         * reply with an errormessage header, the decoded text is shown as a long Toast and logged,
         * but the caller is not sent onFailure.
         */
        public static void callRetrofitGetWatchListTest(final NetworkResponse<ResponseBody> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            retroClient.getWatchListTest().getWatchList().enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.d("Retro", "getWatchListResponse");
                    Log.d("Retro", "code:" + response.code());

                    // A 401 triggers the server logout but does not return; the non-200 branch
                    // below still runs for the same reply.
                    if (Integer.valueOf(response.code()) == 401) {
                        MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                    }
                    if (Integer.valueOf(response.code()) != 200) {
                        try {
                            if(response.headers().get("errormessage") == null){
                                Log.d("Retro","no error message provided");
                            } else {
                                // The header value is Base64 text; decoding gives the bytes of a
                                // UTF-8 message, so a header of "SGVsbG8=" becomes "Hello".
                                byte[] data = Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT);
                                String errorText = new String(data, "UTF-8");
                                // The Toast uses the shared Context, which must be able to show UI
                                // when the reply arrives.
                                Toast.makeText(Context, errorText, Toast.LENGTH_LONG).show();
                                Log.d("Retro", "err: " + errorText);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Log.d("Retro", "except: " + e.getMessage());
                        }
                    } else {
                        replyResponse.onSuccess(response.body());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d("Retro", "getWatchListFailure");
                    Log.d("Retro", "err: " + t.getMessage());
                    replyResponse.onFailure(t.getMessage());
                    // The login dialog is hidden only on transport failure; none of the onResponse
                    // paths hide it.
                    LoginActivity.hideDialog();
                }
            });
        }
        /**
         * Sends the new watch list order and passes the raw reply body back on a 200. A non-200
         * with an errormessage header reports the decoded text through onFailure; without the
         * header only a log line is written and the caller gets no callback.
         */
        public static void callRetrofitSaveWatchListOrder(final NetworkResponse<ResponseBody> replyResponse,SaveWatchListBody saveWatchListBody) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            retroClient.saveWatchListOrder().saveWatchListOrder(saveWatchListBody).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.d("Retro", "saveWatchListResponse");
                    Log.d("Retro", "code:" + response.code());
                    // After the logout is triggered the code keeps going, so a 401 with an
                    // errormessage header also reaches onFailure.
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
                                replyResponse.onFailure(errorText);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Log.d("Retro", "except: " + e.getMessage());
                        }
                    } else {
                        replyResponse.onSuccess(response.body());
                    }
                }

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
         * Loads the sub accounts of a customer, appends them to User.accounts on a 200, and then
         * calls onSuccess. On a non-200 reply with an errormessage header, the caller receives
         * onFailure and then onSuccess with the same response's body.
         */
        public static void callRetrofitGetSubAccounts(final NetworkResponse<List<AccountsResult>> replyResponse,Long customerId) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            retroClient.getSubAccounts().getSubAccounts(customerId).enqueue(new Callback<List<AccountsResult>>() {
                @Override
                public void onResponse(Call<List<AccountsResult>> call, Response<List<AccountsResult>> response) {
                    Log.d("Retro", "getSubsResponse");
                    Log.d("Retro", "code:" + response.code());
                    if (Integer.valueOf(response.code()) == 401) {
                        MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                    }
                    if (Integer.valueOf(response.code()) != 200) {
                        try {
                            if(response.headers().get("errormessage") == null){
                                Log.d("Retro","no error message provided");
                                // Returning here means a non-200 response without an errormessage
                                // header gives the caller no callback at all, not even the
                                // onSuccess below.
                                return;
                            } else {
                                // The header is Base64 of UTF-8 text; "T0s=" decodes to "OK".
                                byte[] data = Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT);
                                String errorText = new String(data, "UTF-8");
                                Log.d("Retro", "err: " + errorText);
                                replyResponse.onFailure(errorText);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Log.d("Retro", "except: " + e.getMessage());
                        }
                    } else {
                        // The list is created on first use and then appended to, so each call adds
                        // the returned accounts after any already held.
                        if (User.accounts == null) {
                            User.accounts = new ArrayList<AccountsResult>();
                        }
                        // The body is only read on a 200, which is the only branch that reaches
                        // this line.
                        User.accounts.addAll(response.body());
                    }
                    // This runs for every response that reaches this point, whatever the status
                    // code, so callers get onSuccess with the body as it stands after the error
                    // branch has already run.
                    replyResponse.onSuccess(response.body());
                }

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
         * Asks for the available quantity for one account and stock, given the market, board,
         * order type and price type ids, and passes the single result object to onSuccess on a
         * 200.
         */
        public static void callRetrofitGetAvalaibleQty(final NetworkResponse<AvaiableStockQtyResult> replyResponse,Long accountId, String stockCode, Long marketId, Long boardId, Long orderTypeId, Long priceTypeId) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            retroClient.getAvailableQty().getAvailableQty(accountId,stockCode,marketId,boardId,orderTypeId,priceTypeId).enqueue(new Callback<AvaiableStockQtyResult>() {
                @Override
                public void onResponse(Call<AvaiableStockQtyResult> call, Response<AvaiableStockQtyResult> response) {
                    Log.d("Retro", "getAvQtyResponse");
                    Log.d("Retro", "code:" + response.code());
                    // A 401 both triggers the logout and, when the header is present, reports
                    // onFailure, because there is no return between the two checks.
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
                                replyResponse.onFailure(errorText);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Log.d("Retro", "except: " + e.getMessage());
                        }
                    } else {

                        replyResponse.onSuccess(response.body());
                    }
                }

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
         * Loads the execution rules, stores them in User.execRuleList and marks them loaded before
         * passing the same list to onSuccess on a 200.
         */
        public static void callRetrofitGetExecRules(final NetworkResponse<List<ExecRuleResult>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            retroClient.getExecRules().getExecRules().enqueue(new Callback<List<ExecRuleResult>>() {
                @Override
                public void onResponse(Call<List<ExecRuleResult>> call, Response<List<ExecRuleResult>> response) {
                    Log.d("Retro", "getExecRulesResponse");
                    Log.d("Retro", "code:" + response.code());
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
                                replyResponse.onFailure(errorText);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Log.d("Retro", "except: " + e.getMessage());
                        }
                    } else {
                        // The flag is set before the list is refilled; anything that checks it
                        // from the same thread sees a filled list once this block ends, because
                        // clear, addAll and onSuccess run in one pass.
                        User.execRulesLoaded=true;
                        // Clearing first makes the shared list hold exactly this response's rules,
                        // not a growing mix of old and new.
                        User.execRuleList.clear();
                        User.execRuleList.addAll(response.body());
                        replyResponse.onSuccess(response.body());


                    }
                }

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
         * Loads the condition types, replacing the contents of User.conditionTypesList and setting
         * the loaded flag on a 200 before the caller is told.
         */
        public static void callRetrofitGetConditionTypes(final NetworkResponse<List<ConditionTypeResponse>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
            retroClient = RetroClient.getInstanceRetrofit(Context);

            // The call is built first so the shared list is cleared before the request is queued,
            // not after the reply.
            Call<List<ConditionTypeResponse>> conditionTypeResponseCall = retroClient.getConditionTypes().getConditionTypes();
            // The shared list is emptied before the request is sent, so until a 200 arrives it
            // stays empty, and it stays empty after any failure.
            User.conditionTypesList.clear();
            conditionTypeResponseCall.enqueue(new Callback<List<ConditionTypeResponse>>() {
                @Override
                public void onResponse(Call<List<ConditionTypeResponse>> call, Response<List<ConditionTypeResponse>> response) {
                    Log.d("Retro", "getConditionTypesResponse");
                    Log.d("Retro", "code:" + response.code());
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
                                replyResponse.onFailure(errorText);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Log.d("Retro", "except: " + e.getMessage());
                        }
                    } else {
                        // The loaded flag is set only on a 200, before the list is refilled and
                        // before the caller is told.
                        User.conditionalTypesLoaded=true;
                        // Clearing again right before adding means only this response's items end
                        // up in the list, even if other entries were added between send and reply.
                        User.conditionTypesList.clear();
                        User.conditionTypesList.addAll(response.body());
                        replyResponse.onSuccess(response.body());

                    }
                }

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
         * Loads the condition operator strings, appends them to User.conditionOperatorsList and
         * sets the loaded flag on a 200.
         */
        public static void callRetrofitGetConditionOperators(final NetworkResponse<List<String>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            retroClient.getConditionOperators().getConditionOperators().enqueue(new Callback<List<String>>() {
                @Override
                public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                    Log.d("Retro", "getConditionOperatorsResponse");
                    Log.d("Retro", "code:" + response.code());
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
                                replyResponse.onFailure(errorText);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Log.d("Retro", "except: " + e.getMessage());
                        }
                    } else {
                        // This list is not cleared first, so each 200 reply appends its operators
                        // after any already stored.
                        User.conditionalOperatorsLoaded=true;
                        User.conditionOperatorsList.addAll(response.body());
                        replyResponse.onSuccess(response.body());


                    }
                }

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
         * Fetches chart points for one symbol and hands the list to onSuccess on a 200; nothing is
         * cached here.
         */
        public static void callRetrofitGetEGXChart(final NetworkResponse<List<EGXChartResponse>> replyResponse,final String symbol) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            retroClient.getEGXChart().getChart(symbol).enqueue(new Callback<List<EGXChartResponse>>() {
                @Override
                public void onResponse(Call<List<EGXChartResponse>> call, Response<List<EGXChartResponse>> response) {
                    Log.d("Retro", "getEGXChartResponse");
                    Log.d("Retro", "code:" + response.code());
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
                                replyResponse.onFailure(errorText);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Log.d("Retro", "except: " + e.getMessage());
                        }
                    } else {

                        replyResponse.onSuccess(response.body());


                    }
                }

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
         * Fetches the stock holdings of one customer; a primitive long is taken, so a null id
         * cannot be passed in.
         */
        public static void callRetrofitGetUserStocks(final NetworkResponse<List<CustomerStockResponse>> replyResponse, final long customerId) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            retroClient.getUserStocks().getStocks(customerId).enqueue(new Callback<List<CustomerStockResponse>>() {
                @Override
                public void onResponse(Call<List<CustomerStockResponse>> call, Response<List<CustomerStockResponse>> response) {
                    Log.d("Retro", "getUserStocksResponse");
                    Log.d("Retro", "code:" + response.code());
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
                                replyResponse.onFailure(errorText);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Log.d("Retro", "except: " + e.getMessage());
                        }
                    } else {
                        replyResponse.onSuccess(response.body());


                    }
                }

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
         * Fetches hot line details. Unlike the watch list and account calls, every non-200 reply
         * ends in exactly one onFailure, with or without the errormessage header.
         */
        public static void callRetrofitGetHotLine(final NetworkResponse<HotLineResponse> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            retroClient.getHotLine().getHotLine().enqueue(new Callback<HotLineResponse>() {
                @Override
                public void onResponse(Call<HotLineResponse> call, Response<HotLineResponse> response) {
                    Log.d("Retro", "getHotLineResponse");
                    Log.d("Retro", "code:" + response.code());
                    if (Integer.valueOf(response.code()) == 401) {
                        MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                    }
                    if (Integer.valueOf(response.code()) != 200) {
                        try {
                            if (response.headers().get("errormessage") == null) {
                                Log.d("Retro", "no error message provided");
                                // With no errormessage header, the caller still gets a failure,
                                // built from the status code alone; for example a 500 reply gives
                                // the text "500 Error".
                                replyResponse.onFailure(String.valueOf(response.code()) + " Error");
                            } else {
                                byte[] data = Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT);
                                String errorText = new String(data, "UTF-8");
                                Log.d("Retro", "err: " + errorText);
                                replyResponse.onFailure(errorText);
                            }
                        } catch (UnsupportedEncodingException e) {
                            // Here the encoding error is passed to the caller as a failure rather
                            // than only being logged.
                            replyResponse.onFailure(e.getMessage());
                            Log.d("Retro", "except: " + e.getMessage());
                        }
                    } else {
                        replyResponse.onSuccess(response.body());
                    }
                }

                @Override
                public void onFailure(Call<HotLineResponse> call, Throwable t) {

                    Log.d("Retro", "getHotLineFailure");
                    Log.d("Retro", "err: " + t.getMessage());
                    replyResponse.onFailure(t.getMessage());
                    // The dialog is hidden only when the request itself fails, not when the server
                    // replies with an error code.
                    LoginActivity.hideDialog();
                }
            });
        }
        /**
         * Loads the order type entries for a drop-down. Every non-200 reply ends in exactly one
         * onFailure, using the decoded header text when present and the status code otherwise.
         */
        public static void callRetrofitGetOrderTypes(final NetworkResponse<List<OrderInqDropDownItem>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            retroClient.getOrderTypes().getOrderTypes().enqueue(new Callback<List<OrderInqDropDownItem>>() {
                @Override
                public void onResponse(Call<List<OrderInqDropDownItem>> call, Response<List<OrderInqDropDownItem>> response) {
                    Log.d("Retro", "getOrderTypesResponse");
                    Log.d("Retro", "code:" + response.code());
                    if (Integer.valueOf(response.code()) == 401) {
                        MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                    }
                    if (Integer.valueOf(response.code()) != 200) {
                        try {
                            if (response.headers().get("errormessage") == null) {
                                Log.d("Retro", "no error message provided");
                                // With no errormessage header the caller still gets a failure made
                                // of the status code and " Error", such as "404 Error".
                                replyResponse.onFailure(String.valueOf(response.code()) + " Error");
                            } else {
                                byte[] data = Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT);
                                String errorText = new String(data, "UTF-8");
                                Log.d("Retro", "err: " + errorText);
                                replyResponse.onFailure(errorText);
                            }
                        } catch (UnsupportedEncodingException e) {
                            // The encoding error is passed on as a failure so the caller always
                            // gets exactly one callback for a non-200 reply.
                            replyResponse.onFailure(e.getMessage());
                            Log.d("Retro", "except: " + e.getMessage());
                        }
                    } else {
                        replyResponse.onSuccess(response.body());
                    }
                }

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
         * Loads the order status entries for a drop-down, with the same error rule as the order
         * type call: one onFailure for every non-200 reply.
         */
        public static void callRetrofitGetOrderStatus(final NetworkResponse<List<OrderInqDropDownItem>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
            retroClient = RetroClient.getInstanceRetrofit(Context);
            retroClient.getOrderStatus().getOrderStatus().enqueue(new Callback<List<OrderInqDropDownItem>>() {
                @Override
                public void onResponse(Call<List<OrderInqDropDownItem>> call, Response<List<OrderInqDropDownItem>> response) {
                    Log.d("Retro", "getOrderStatusResponse");
                    Log.d("Retro", "code:" + response.code());
                    // The logout for a 401 comes first; the caller then also gets onFailure for
                    // that same reply.
                    if (Integer.valueOf(response.code()) == 401) {
                        MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                    }
                    if (Integer.valueOf(response.code()) != 200) {
                        try {
                            if (response.headers().get("errormessage") == null) {
                                Log.d("Retro", "no error message provided");
                                // With no errormessage header the caller still gets a failure made
                                // of the status code and " Error", such as "503 Error".
                                replyResponse.onFailure(String.valueOf(response.code()) + " Error");
                            } else {
                                byte[] data = Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT);
                                String errorText = new String(data, "UTF-8");
                                Log.d("Retro", "err: " + errorText);
                                replyResponse.onFailure(errorText);
                            }
                        } catch (UnsupportedEncodingException e) {
                            // The encoding error is passed on as a failure so the caller always
                            // gets exactly one callback for a non-200 reply.
                            replyResponse.onFailure(e.getMessage());
                            Log.d("Retro", "except: " + e.getMessage());
                        }
                    } else {
                        replyResponse.onSuccess(response.body());
                    }
                }

                @Override
                public void onFailure(Call<List<OrderInqDropDownItem>> call, Throwable t) {

                    Log.d("Retro", "getOrderStatusFailure");
                    Log.d("Retro", "err: " + t.getMessage());
                    replyResponse.onFailure(t.getMessage());
                    LoginActivity.hideDialog();
                }
            });
        }
    }
