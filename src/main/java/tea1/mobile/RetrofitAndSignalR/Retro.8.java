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
import tea1.mobile.Result.WatchListResult;
import tea1.mobile.RetrofitAndSignalR.Body.PasswordBody;
import tea1.mobile.RetrofitAndSignalR.Body.SecondPasswordInsertBody;
import tea1.mobile.RetrofitAndSignalR.Body.ThreeQBody;
import tea1.mobile.RetrofitAndSignalR.Body.ThreeQInsertBody;
import tea1.mobile.RetrofitAndSignalR.Reply.BasicInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.OrderInqDropDownItem;
import tea1.mobile.RetrofitAndSignalR.Reply.OrderValue;
import tea1.mobile.RetrofitAndSignalR.Reply.PurchasePowerTicket;
import tea1.mobile.RetrofitAndSignalR.Reply.QuestionResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.ReplyMessage;
import tea1.mobile.RetrofitAndSignalR.Reply.SymbolType;
import tea1.mobile.view.LoginActivity;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.User;

/**
 * Static facade over RetroClient: each callRetrofit method fetches the client, enqueues one
 * asynchronous call and reports the outcome to the given NetworkResponse exactly once, through
 * onSuccess or onFailure. Every method shares the same response handling, so a change to that
 * handling has to be made in all of them.
 */
public class Retro {
    static RetroClient retroClient;

    /**
     * Must be set before any callRetrofit method runs: it is passed to
     * RetroClient.getInstanceRetrofit and used for getString inside the 401 handler. Because it is
     * static, it outlives whatever component assigned it.
     */
    static Context Context;
    /**
     * Not read or written by the methods here; each callback receives its own Call parameter,
     * which shadows this field.
     */
    static Call<BasicInfo> call;

    /**
     * Loads the order-status list for the ICS dropdown. The checked exceptions declared here come
     * from building the client, so they are thrown synchronously before any request is enqueued,
     * and no callback fires in that case.
     */
    public static void callRetrofitGetICSOrderStatus(final NetworkResponse<List<OrderInqDropDownItem>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getOrderStatus().getICSOrderStatus().enqueue(new Callback<List<OrderInqDropDownItem>>() {
            @Override
            public void onResponse(Call<List<OrderInqDropDownItem>> call, Response<List<OrderInqDropDownItem>> response) {
                Log.d("Retro", "getICSOrderStatusResponse");
                Log.d("Retro", "code:" + response.code());

                // A 401 forces a server logout, but execution does not stop there. The 200 test
                // below still runs, so the caller also receives onFailure with the decoded header
                // or "401 Error". Callers must therefore expect both effects on the same response.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // Only 200 counts as success; any other code, including other 2xx codes such as
                // 204, goes to the failure branch. On 200, body() can still be null if the
                // response had no body, and that null is passed to onSuccess as is.
                if ((Integer.valueOf(response.code())) == 200) {
                    replyResponse.onSuccess(response.body());

                } else {
                    try {
                        // The server sends its human-readable error Base64-encoded in the
                        // "errormessage" header. The header lookup is repeated on the next line,
                        // so both reads must use the same header name.
                        if (response.headers().get("errormessage") != null) {
                            // Base64.DEFAULT accepts padded text and line breaks. Malformed Base64
                            // makes Base64.decode throw IllegalArgumentException, which the catch
                            // below does not handle, so it escapes the callback. For example, the
                            // header "SGk=" decodes to the bytes 0x48 0x69, which become "Hi".
                            String err = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + err);
                            replyResponse.onFailure(err);

                        } else {
                            Log.d("Retro", "no error message provided");
                            // Fallback text built from the status code alone, for example "500
                            // Error".
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        replyResponse.onFailure(e.getMessage());
                        Log.d("Retro", "except: " + e.getMessage());
                    }

                }
            }

            // Retrofit calls this on transport problems such as no connection, a timeout, a TLS
            // failure or a body that cannot be converted, not on HTTP error codes. t.getMessage()
            // may be null, so onFailure can receive null.
            @Override
            public void onFailure(Call<List<OrderInqDropDownItem>> call, Throwable t) {
                Log.d("Retro", "getICSOrderStatusFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                // Only this transport-failure path hides the login dialog; the HTTP error paths in
                // onResponse leave it alone. The dialog is hidden on every request type, not just
                // login.
                LoginActivity.hideDialog();
            }
        });
    }

    /**
     * Loads the sell types. The response and error handling are the same as in
     * callRetrofitGetICSOrderStatus.
     */
    public static void callRetrofitGetSellTypes(final NetworkResponse<List<SymbolType>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getSellTypes().getSellTypes().enqueue(new Callback<List<SymbolType>>() {
            @Override
            public void onResponse(Call<List<SymbolType>> call, Response<List<SymbolType>> response) {
                Log.d("Retro", "getSellTypesResponse");
                Log.d("Retro", "code:" + response.code());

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
     * Sends passwordBody to change the first password. On success the server's ReplyMessage goes
     * to onSuccess. Errors are handled as in the other methods.
     */
    public static void callRetrofitChangeFirstPass(final NetworkResponse<ReplyMessage> replyResponse, PasswordBody passwordBody) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.changeFirstPass().changeFirstPassword(passwordBody).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "changeFirstPassResponse");
                Log.d("Retro", "code:" + response.code());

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
     * Same flow as callRetrofitChangeFirstPass, but against the second-password endpoint.
     */
    public static void callRetrofitChangeSecondPass(final NetworkResponse<ReplyMessage> replyResponse, PasswordBody body) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.changeSecondPass().changeSecondPassword(body).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "changeSecondPassResponse");
                Log.d("Retro", "code:" + response.code());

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
     * Fetches the full list of available questions, with no user filter.
     */
    public static void callRetrofitGetAllQuestions(final NetworkResponse<List<QuestionResponse>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getAllQuestions().getAllQuestions().enqueue(new Callback<List<QuestionResponse>>() {
            @Override
            public void onResponse(Call<List<QuestionResponse>> call, Response<List<QuestionResponse>> response) {
                Log.d("Retro", "getAllQuestionsResponse");
                Log.d("Retro", "code:" + response.code());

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
     * Sends User.UserName as it is at the moment of the call; it must already be set. If the user
     * changes afterward, this request is not affected.
     */
    public static void callRetrofitGetUserQuestions(final NetworkResponse<List<QuestionResponse>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getUserQuestions().getUserQuestions(User.UserName).enqueue(new Callback<List<QuestionResponse>>() {
            @Override
            public void onResponse(Call<List<QuestionResponse>> call, Response<List<QuestionResponse>> response) {
                Log.d("Retro", "getUserQuestionsResponse");
                Log.d("Retro", "code:" + response.code());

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
     * Submits the changed set of three questions in a ThreeQBody.
     */
    public static void callRetrofitChangeThreeQuestions(final NetworkResponse<ReplyMessage> replyResponse, ThreeQBody body) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.changeThreeQuestions().changeThreeQuestions(body).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "changeThreeQResponse");
                Log.d("Retro", "code:" + response.code());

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
     * Creates the second password, as opposed to changing one that exists.
     */
    public static void callRetrofitInsertSecondPassword(final NetworkResponse<ReplyMessage> replyResponse, SecondPasswordInsertBody body) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.insertSecondPassword().insertSecondPassword(body).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "insertSecondResponse");
                Log.d("Retro", "code:" + response.code());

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
     * Stores the first set of three questions, as opposed to changing an existing set.
     */
    public static void callRetrofitInsertThreeQ(final NetworkResponse<ReplyMessage> replyResponse, ThreeQInsertBody body) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.insertThreeQ().insertThreeQ(body).enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "insertThreeQResponse");
                Log.d("Retro", "code:" + response.code());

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
     * topCount and strCommaSepQuotes are forwarded unchanged. The quote list is expected to be a
     * single comma-separated string such as "A,B,C", not a list.
     */
    public static void callRetrofitGetTopByStock(final NetworkResponse<WatchListResult> replyResponse, int topCount, String strCommaSepQuotes) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getTopByStock().getTopByStock(topCount, strCommaSepQuotes).enqueue(new Callback<WatchListResult>() {
            @Override
            public void onResponse(Call<WatchListResult> call, Response<WatchListResult> response) {
                // The same tag text is used in onFailure below, so only the following line tells
                // the success and failure paths apart in the log.
                Log.d("Retro", "GetTopByStock");
                Log.d("Retro", "code:" + response.code());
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
     * All order fields are forwarded unchanged, with no validation here. For example, a zero or
     * negative OrQty or OrPrice reaches the server as is, and any range checks are up to the
     * server.
     */
    public static void callRetrofitGetOrderValueAndAvQty(final NetworkResponse<OrderValue> replyResponse, long OrBSide, int OrValidity, String OrSymbol, long OrQty, int OrQtyType, double OrPrice, int OrPriceType) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getOrderValueAndAvQty().getOrderValueAndAvQty(OrBSide, OrValidity, OrSymbol, OrQty, OrQtyType, OrPrice, OrPriceType).enqueue(new Callback<OrderValue>() {
            @Override
            public void onResponse(Call<OrderValue> call, Response<OrderValue> response) {
                Log.d("Retro", "GetOrderValueAndAvQty");
                Log.d("Retro", "code:" + response.code());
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
     * CurrencyKey and CurrencyType are passed through unchanged to request the purchase power in
     * that currency.
     */
    public static void callRetrofitGetPurchasePowerByCurrency(final NetworkResponse<PurchasePowerTicket> replyResponse, long CurrencyKey, int CurrencyType) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        retroClient.getPurchasePowerByCurrency().getPurchasePowerByCurrency(CurrencyKey, CurrencyType).enqueue(new Callback<PurchasePowerTicket>() {
            @Override
            public void onResponse(Call<PurchasePowerTicket> call, Response<PurchasePowerTicket> response) {
                Log.d("Retro", "GetPurchasePowerByCurrency");
                Log.d("Retro", "code:" + response.code());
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

            @Override
            public void onFailure(Call<PurchasePowerTicket> call, Throwable t) {
                Log.d("Retro", "GetPurchasePowerByCurrency");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                LoginActivity.hideDialog();
            }
        });
    }
}
