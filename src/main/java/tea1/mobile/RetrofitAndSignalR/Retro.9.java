package tea1.mobile.RetrofitAndSignalR;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tea.mobile.view.publish.R;
import tea1.mobile.RetrofitAndSignalR.Body.ForgetPasswordBody;
import tea1.mobile.RetrofitAndSignalR.Body.ResetFirstPasswordBody;
import tea1.mobile.RetrofitAndSignalR.Body.ResetQuestionsAnswersBody;
import tea1.mobile.RetrofitAndSignalR.Body.ResetSecondPasswordBody;
import tea1.mobile.RetrofitAndSignalR.Body.ValidateForgetPassBody;
import tea1.mobile.RetrofitAndSignalR.Body.ValidateUserInfoBody;
import tea1.mobile.RetrofitAndSignalR.Reply.Alert;
import tea1.mobile.RetrofitAndSignalR.Reply.BasicInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.CustomerData;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketDepth;
import tea1.mobile.RetrofitAndSignalR.Reply.MenuItemReply;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.ReplyMessage;
import tea1.mobile.RetrofitAndSignalR.Reply.ValidateForgetPassReply;
import tea1.mobile.view.LoginActivity;
import tea1.mobile.view.MainActivity;

/**
 * Static Retrofit wrappers. Every call runs async through enqueue and reports back through
 * NetworkResponse: onSuccess for HTTP 200, onFailure with a readable message for any other status
 * or a transport error.
 */
public class Retro {
    /**
     * Used both as the source for RetroClient.getInstanceRetrofit and to look up the logout string
     * in every 401 branch. It must be set before any call here, or both uses dereference null.
     */
    static Context Context;
    /**
     * Reassigned at the start of every call, so it always holds whatever getInstanceRetrofit
     * returned most recently.
     */
    static RetroClient retroClient;
    static Call<BasicInfo> call;

    /**
     * Fetches the customer record for customerId. The checked exceptions are declared for
     * getInstanceRetrofit, which is called synchronously on the caller's thread before the request
     * is queued.
     */
    public static void callRetrofitGetCustomerData(final NetworkResponse<CustomerData> replyResponse, long customerId) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getCustomerData().getCustomerData(customerId).enqueue(new Callback<CustomerData>() {
            @Override
            public void onResponse(Call<CustomerData> call, Response<CustomerData> response) {
                Log.d("Retro", "GetCustomerData");
                Log.d("Retro", "code:" + response.code());
                // A 401 starts a server logout before the failure branch below runs. The caller
                // still gets onFailure afterwards, so it has to handle a failure that arrives
                // after the session was already ended.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Only exactly 200 counts as success. Any other status, including other 2xx codes
                // such as 201 or 204, goes to onFailure, and response.body() is never read on
                // those paths.
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        // The server may put a reason in an "errormessage" header as Base64 of
                        // UTF-8 bytes. The header is read twice, once for the null check and once
                        // to decode it.
                        if (response.headers().get("errormessage") != null) {
                            // Base64.DEFAULT accepts padding and line breaks. A header that is not
                            // valid Base64 makes decode throw IllegalArgumentException, and the
                            // catch below does not handle that.
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            // The decoded text goes to the caller as is, so what the server wrote
                            // is what the user sees.
                            replyResponse.onFailure(err);
                        } else {
                            Log.d("Retro", "no error message provided");
                            // Fallback when no header is present. For example, a 500 without the
                            // header gives "500 Error".
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch ( UnsupportedEncodingException except) {
                        replyResponse.onFailure(except.getMessage());
                        Log.d("Retro", "except: " + except.getMessage());
                    }
                } else {
                    // With a 200, the body is passed on without a null check. An empty 200
                    // response reaches onSuccess as null.
                    replyResponse.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<CustomerData> call, Throwable t) {
                Log.d("Retro", "GetCustomerData");
                Log.d("Retro", "err: " + t.getMessage());
                // t.getMessage() can be null for some exceptions, so onFailure may get a null
                // string.
                replyResponse.onFailure(t.getMessage());
                // Closes the login dialog after every transport failure, even when the call did
                // not come from LoginActivity. Successful responses and HTTP errors leave the
                // dialog alone.
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Sends the edited CustomerData back to the server. It uses the same status handling as
     * callRetrofitGetCustomerData.
     */
    public static void callRetrofitProcessChangeData(final NetworkResponse<ReplyMessage> replyResponse, CustomerData customerData) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.processChangeData().processChangeData(customerData).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "ProcessChangeData");
                Log.d("Retro", "code:" + response.code());
                // Same order as in the other calls: logout on a 401 first, then the failure report
                // below.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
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
                    replyResponse.onSuccess(response.body());
                }
            }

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
     * Loads the menu item list. A 200 with an empty JSON array gives an empty list, while an empty
     * body gives null.
     */
    public static void callRetrofitGetMenuItems(final NetworkResponse<List<MenuItemReply>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getMenuItems().getMenuItems().enqueue(new Callback<List<MenuItemReply>>() {
            @Override
            public void onResponse(Call<List<MenuItemReply>> call, Response<List<MenuItemReply>> response) {
                Log.d("Retro", "GetMenuItems");
                Log.d("Retro", "code:" + response.code());
                // On a 401 the logout runs, and then the failure below is reported as well.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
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
                    replyResponse.onSuccess(response.body());
                }
            }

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
     * Loads market depth for one order. orderNo is passed to the service interface as given.
     */
    public static void callGetTradePrices(final NetworkResponse<List<MarketDepth>> replyResponse, String orderNo) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getTradePrices().getTradePrices(orderNo).enqueue(new Callback<List<MarketDepth>>() {
            @Override
            public void onResponse(Call<List<MarketDepth>> call, Response<List<MarketDepth>> response) {
                Log.d("Retro", "GetTradePrices");
                Log.d("Retro", "code:" + response.code());
                // On a 401 the logout runs, and then the failure below is reported as well.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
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
                    replyResponse.onSuccess(response.body());
                }
            }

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
     * Starts the forgotten-password flow. If this request returns 401, a server logout is started
     * before onFailure is called, as in the other calls.
     */
    public static void callProcessForgetPassword(final NetworkResponse<ReplyMessage> replyResponse, ForgetPasswordBody body) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.processForgetPassword().processForgetPassword(body).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "ProcessForgetPassword");
                Log.d("Retro", "code:" + response.code());
                // The same 401 handling applies on this unauthenticated screen.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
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
                    replyResponse.onSuccess(response.body());
                }
            }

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
     * Checks the forgotten-password request and returns a ValidateForgetPassReply instead of a
     * ReplyMessage. The error handling is the same.
     */
    public static void callValidateForgetPasswordRequest(final NetworkResponse<ValidateForgetPassReply> replyResponse, ValidateForgetPassBody body) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.validateForgetPasswordRequest().validateForgetPasswordRequest(body).enqueue(new Callback<ValidateForgetPassReply>() {
            @Override
            public void onResponse(Call<ValidateForgetPassReply> call, Response<ValidateForgetPassReply> response) {
                Log.d("Retro", "ValidateForgetPassReq");
                Log.d("Retro", "code:" + response.code());
                // On a 401 the logout runs, and then the failure below is reported as well.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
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
                    replyResponse.onSuccess(response.body());
                }
            }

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
     * Sends a ValidateUserInfoBody. The log tag "ProcessForgetPassword" is the same one
     * callProcessForgetPassword uses, so logcat lines from the two calls cannot be told apart by
     * tag text.
     */
    public static void callValidateUserInfo(final NetworkResponse<ReplyMessage> replyResponse, ValidateUserInfoBody body) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.validateUserInfo().validateUserInfo(body).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                // This tag matches callProcessForgetPassword, not this method's name.
                Log.d("Retro", "ProcessForgetPassword");
                Log.d("Retro", "code:" + response.code());
                // On a 401 the logout runs, and then the failure below is reported as well.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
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
                    replyResponse.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<ReplyMessage> call, Throwable t) {
                // This tag is shared with callProcessForgetPassword's failure log as well.
                Log.d("Retro", "ProcessForgetPassword");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Submits a ResetFirstPasswordBody. Success means exactly HTTP 200, and any message is
     * whatever ReplyMessage holds.
     */
    public static void callResetFirstPassword(final NetworkResponse<ReplyMessage> replyResponse, ResetFirstPasswordBody body) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.resetFirstPassword().resetFirstPassword(body).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "ResetFirstPassword");
                Log.d("Retro", "code:" + response.code());
                // On a 401 the logout runs, and then the failure below is reported as well.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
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
                    replyResponse.onSuccess(response.body());
                }
            }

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
     * Submits a ResetSecondPasswordBody. It has the same contract as callResetFirstPassword.
     */
    public static void callResetSecondPassword(final NetworkResponse<ReplyMessage> replyResponse, ResetSecondPasswordBody body) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.resetSecondPassword().resetSecondPassword(body).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "ResetSecondPassword");
                Log.d("Retro", "code:" + response.code());
                // On a 401 the logout runs, and then the failure below is reported as well.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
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
                    replyResponse.onSuccess(response.body());
                }
            }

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
     * Submits a ResetQuestionsAnswersBody. It has the same contract as the other reset calls.
     */
    public static void callResetQuestionsAnswers(final NetworkResponse<ReplyMessage> replyResponse, ResetQuestionsAnswersBody body) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.resetQuestionsAnswers().resetQuestionsAnswers(body).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "ResetQuestionsAnswers");
                Log.d("Retro", "code:" + response.code());
                // On a 401 the logout runs, and then the failure below is reported as well.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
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
                    replyResponse.onSuccess(response.body());
                }
            }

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
     * Sends the candidate password to the server and gets back its complexity message. The
     * password goes out as an argument of the service call, not inside a body object.
     */
    public static void callGetPasswordComplexityMessage(final NetworkResponse<ReplyMessage> replyResponse, String password) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getPasswordComplexityMessage().getPasswordComplexityMessage(password).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "GetPasswordComplexityMessage");
                Log.d("Retro", "code:" + response.code());
                // On a 401 the logout runs, and then the failure below is reported as well.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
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
                    replyResponse.onSuccess(response.body());
                }
            }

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
     * Loads the alert list. Its log tags differ between the response and failure paths
     * ("getAlertsResponse" and "getAlertsFailure"), unlike the other calls, which use one tag for
     * both.
     */
    public static void callRetrofitGetAlerts(final NetworkResponse<List<Alert>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getAlerts().getAlerts().enqueue(new Callback<List<Alert>>() {
            @Override
            public void onResponse(Call<List<Alert>> call, Response<List<Alert>> response) {
                Log.d("Retro", "getAlertsResponse");
                Log.d("Retro", "code:" + response.code());
                // On a 401 the logout runs, and then the failure below is reported as well.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (!Integer.valueOf(response.code()).equals(200)) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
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
                    replyResponse.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Alert>> call, Throwable t) {
                Log.d("Retro", "getAlertsFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                // As in every call, only a transport failure closes the login dialog.
                LoginActivity.hideDialog();
            }
        });
    }

}
