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
import tea1.mobile.RetrofitAndSignalR.Body.AddAlertBody;
import tea1.mobile.RetrofitAndSignalR.Body.AddICSOrderBody;
import tea1.mobile.RetrofitAndSignalR.Body.UpdateICSOrderBody;
import tea1.mobile.RetrofitAndSignalR.Reply.AccountResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.AlertLookUpResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.BasicInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.ICSData;
import tea1.mobile.RetrofitAndSignalR.Reply.IcsOrderValueResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.InvoiceDetailsReply;
import tea1.mobile.RetrofitAndSignalR.Reply.InvoicesReply;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.ReplyMessage;
import tea1.mobile.RetrofitAndSignalR.Reply.SymbolType;
import tea1.mobile.view.LoginActivity;
import tea1.mobile.view.MainActivity;

/**
 * Static helper that wraps each REST endpoint in an asynchronous Retrofit call and turns every
 * outcome into exactly one NetworkResponse callback, either onSuccess or onFailure. The static
 * Context field must be assigned before any method here runs. It is used to build the client and,
 * inside the callbacks, to read string resources and show toasts.
 */
public class Retro {
    static RetroClient retroClient;
    /**
     * This field's name matches the android.content.Context class. Inside this class,
     * "Context.getString(...)" and "Toast.makeText(Context, ...)" therefore refer to this
     * instance, not to the type.
     */
    static Context Context;
    static Call<BasicInfo> call;

    /**
     * Fetches the alert lookup data. Only HTTP 200 counts as success. Any other code, including
     * 201 or 204, goes down the error path.
     */
    static public void callRetrofitGetAlertLookrp(final NetworkResponse<AlertLookUpResponse> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        // The client is fetched again on every call and stored in the shared static field, so each
        // method reads whatever the last call left there.
        retroClient = RetroClient.getInstanceRetrofit(Context);
        AlertsInterFace alertsInterFace = retroClient.getAlerts();
        Call<AlertLookUpResponse> call = alertsInterFace.getAlertLookUp();
        // enqueue returns at once. On Android, Retrofit delivers onResponse and onFailure on the
        // main thread, which is why the callbacks can touch the UI directly.
        call.enqueue(new Callback<AlertLookUpResponse>() {
            @Override
            public void onResponse(Call<AlertLookUpResponse> call, Response<AlertLookUpResponse> response) {
                AlertLookUpResponse alertlookupreply;
                Log.d("Retro", "getAlertLookupResponse");
                Log.d("Retro", "code:" + response.code());
                // A 401 logs the user out. It does not return early, so the non-200 branch below
                // still runs and the caller's onFailure fires too, after the logout.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (Integer.valueOf(response.code()) != 200) {
                    try {
                        // the server sends its error text Base64-encoded in the "errormessage" header
                        if (response.headers().get("errormessage") != null) {
                            // The header carries Base64 text that is decoded as UTF-8. For
                            // example, the header "RXJyb3I=" reaches the caller as "Error".
                            // UnsupportedEncodingException is declared by the String constructor,
                            // but UTF-8 is always present on Android.
                            String errormessage = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + errormessage);
                            replyResponse.onFailure(errormessage);
                        } else {
                            Log.d("Retro", "no error message provided");
                            // With no error header, the caller gets the status code as text. A
                            // 500, for example, arrives as "500 Error".
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        replyResponse.onFailure(e.getMessage());
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else {
                    // This branch is reached only for code 200, and the body is passed through as
                    // Retrofit converted it.
                    alertlookupreply = response.body();
                    replyResponse.onSuccess(alertlookupreply);
                }
            }

            @Override
            public void onFailure(Call<AlertLookUpResponse> call, Throwable t) {
                Log.d("Retro", "getAlertLookupFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                // The login progress dialog is hidden here and not in onResponse, so a network
                // failure always clears it, whichever screen started the call.
                LoginActivity.hideDialog();

            }

        });
    }

    /**
     * Posts a new alert. Success and failure are handled the same way as in the alert lookup
     * above.
     */
    static public void callRetrofitAddAlert(AddAlertBody addalertbody, final NetworkResponse<ReplyMessage> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        AlertsInterFace alertsInterFace = retroClient.getAlerts();
        Call<ReplyMessage> call = alertsInterFace.addAlert(addalertbody);
        call.enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                ReplyMessage addalertReply;
                Log.d("Retro", "addAlertResponse");
                Log.d("Retro", "code:" + response.code());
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
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        replyResponse.onFailure(e.getMessage());
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else {
                    addalertReply = response.body();
                    replyResponse.onSuccess(addalertReply);
                }
            }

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
     * Deletes the alert with the given id. Code 200 passes the raw ResponseBody to onSuccess.
     */
    static public void callRetrofitDeleteAlert(final NetworkResponse<ResponseBody> replyResponse, int alertid) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        AlertsInterFace alertsInterFace = retroClient.getAlerts();
        Call<ResponseBody> call = alertsInterFace.deleteAlert(alertid);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody addalertReply;
                Log.d("Retro", "DeleteAlertResponse");
                Log.d("Retro", "code:" + response.code());
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Only a non-200 reply that carries the error header reaches the caller's
                // onFailure in this method.
                if (Integer.valueOf(response.code()) != 200) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String errormessage = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + errormessage);
                            replyResponse.onFailure(errormessage);
                        } else {
                            Log.d("Retro", "no error message provided");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else {
                    addalertReply = response.body();
                    replyResponse.onSuccess(addalertReply);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("Retro", "DeleteAlertFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
                // Besides notifying the caller, this method shows its own connection-error toast.
                // It relies on the static Context being a valid context on the main thread.
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
                LoginActivity.hideDialog();

            }

        });
    }

    /**
     * Requests one page of invoices. The paging, sort, status and date-range arguments are
     * forwarded unchanged to the endpoint, and the date strings are sent exactly as given.
     */
    static public void callRetrofitGetInvoices(final NetworkResponse<List<InvoicesReply>> replyResponse, int page, int size,
                                               String sortby, int status, String fromDate, String toDate) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        InvoicesInterFace invoicesInterFace = retroClient.getInvoices();
        Call<List<InvoicesReply>> call = invoicesInterFace.getInvoices(page, size, sortby, status, fromDate, toDate);
        call.enqueue(new Callback<List<InvoicesReply>>() {
            @Override
            public void onResponse(Call<List<InvoicesReply>> call, Response<List<InvoicesReply>> response) {
                List<InvoicesReply> getInvoiceReply;
                Log.d("Retro", "getInvoicesResponse");
                Log.d("Retro", "code:" + response.code());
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
                            // A reply without the error header still reaches the caller, for
                            // example as "404 Error".
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        replyResponse.onFailure(e.getMessage());
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else {
                    getInvoiceReply = response.body();
                    replyResponse.onSuccess(getInvoiceReply);
                }
            }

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
     * Requests the detail of one invoice, identified by code, id and type, all forwarded
     * unchanged.
     */
    static public void callRetrofitGetInvoiceDetails(final NetworkResponse<InvoiceDetailsReply> replyResponse, String invoiceCode, long invoiceId, int type) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        InvoicesInterFace invoicesInterFace = retroClient.getInvoices();
        Call<InvoiceDetailsReply> call = invoicesInterFace.getInvoiceDetails(invoiceCode, invoiceId, type);
        call.enqueue(new Callback<InvoiceDetailsReply>() {
            @Override
            public void onResponse(Call<InvoiceDetailsReply> call, Response<InvoiceDetailsReply> response) {
                InvoiceDetailsReply getInvoiceDetailsReply;
                Log.d("Retro", "getInvoiceDetailsResponse");
                Log.d("Retro", "code:" + response.code());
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
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        replyResponse.onFailure(e.getMessage());
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else {
                    getInvoiceDetailsReply = response.body();
                    replyResponse.onSuccess(getInvoiceDetailsReply);
                }
            }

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
     * Requests the list of buy types.
     */
    static public void callRetrofitGetBuyTypes(final NetworkResponse<List<SymbolType>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient = RetroClient.getInstanceRetrofit(Context);
        BuyTypesInterFace buyTypesInterFace = retroClient.getBuyTypes();
        Call<List<SymbolType>> call = buyTypesInterFace.getBuyTypes();
        call.enqueue(new Callback<List<SymbolType>>() {
            @Override
            public void onResponse(Call<List<SymbolType>> call, Response<List<SymbolType>> response) {
                List<SymbolType> symbolTypeReply;
                Log.d("Retro", "getBuyTypesResponse");
                Log.d("Retro", "code:" + response.code());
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
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        replyResponse.onFailure(e.getMessage());
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else {
                    symbolTypeReply = response.body();
                    replyResponse.onSuccess(symbolTypeReply);
                }
            }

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
     * Requests ICS data for one account, stock type and trade-in id.
     */
    static public void callRetrofitGetICSData(final NetworkResponse<ICSData> replyResponse, long AccountId, int StockTypeId, int StockTradeinId) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient = RetroClient.getInstanceRetrofit(Context);
        ICSDataInterFace icsDataInterFace = retroClient.getICSData();
        Call<ICSData> call = icsDataInterFace.getICSData(AccountId, StockTypeId, StockTradeinId);
        call.enqueue(new Callback<ICSData>() {
            @Override
            public void onResponse(Call<ICSData> call, Response<ICSData> response) {
                ICSData icsDataReply;
                Log.d("Retro", "getICSDataResponse");
                Log.d("Retro", "code:" + response.code());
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
                            replyResponse.onFailure(response.code() + " Error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        replyResponse.onFailure(e.getMessage());
                        Log.d("Retro", "except: " + e.getMessage());
                    }
                } else {
                    icsDataReply = response.body();
                    replyResponse.onSuccess(icsDataReply);
                }
            }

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
     * Submits a new ICS order. Code 200 passes the raw ResponseBody to onSuccess.
     */
    static public void callRetrofitAddICSTicket(final NetworkResponse<ResponseBody> replyResponse, AddICSOrderBody orderICSBody) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        ICSDataInterFace icsDataInterFace = retroClient.getICSData();
        Call<ResponseBody> call = icsDataInterFace.addICSOrder(orderICSBody);
        call.request();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                Log.d("Retro", "insertICSOrderResponse");
                Log.d("Retro", "Code: " + response.code());

                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Only a non-200 reply that carries the error header reaches the caller's
                // onFailure in this method.
                if (Integer.valueOf(response.code()) != 200) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String errormessage = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + errormessage);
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
                    replyResponse.onSuccess(response.body());
                }
            }

            // Unlike the other methods, this one neither hides the login dialog nor shows a toast.
            // It logs the full stack trace and passes only the exception message to the caller.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("Retro", "InsertICSOrderFailure");
                Log.d("Retro", Log.getStackTraceString(t));
                replyResponse.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Submits a change to an existing ICS order. Responses are handled the same way as for adding
     * an order.
     */
    static public void callRetrofitUpdateICSTicket(final NetworkResponse<ResponseBody> replyResponse, UpdateICSOrderBody updateICSOrderBody) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        ICSDataInterFace icsDataInterFace = retroClient.getICSData();
        Call<ResponseBody> call = icsDataInterFace.updateICSOrder(updateICSOrderBody);
        call.request();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                Log.d("Retro", "updateICSOrderResponse");
                Log.d("Retro", "Code: " + response.code());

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
                        }
                    } catch (UnsupportedEncodingException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                    } catch (NullPointerException nullPointerException) {
                        Log.d("Retro", "except: " + nullPointerException.getMessage());
                    }
                } else {
                    replyResponse.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("Retro", "updateICSOrderFailure");
                Log.d("Retro", Log.getStackTraceString(t));
                replyResponse.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Asks the server to value a prospective ICS order from its account, type, trade-in id,
     * quantity and price.
     */
    static public void callRetrofitGetICSOrderValue(final NetworkResponse<IcsOrderValueResponse> replyResponse, long accountId,
                                                    int ICSType, int StockTradeinId, long qty, double price)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        retroClient = RetroClient.getInstanceRetrofit(Context);
        ICSDataInterFace icsDataInterFace = retroClient.getICSData();
        Call<IcsOrderValueResponse> call = icsDataInterFace.getICSOrderValue(accountId, ICSType, StockTradeinId, qty, price);
        call.request();
        call.enqueue(new Callback<IcsOrderValueResponse>() {
            @Override
            public void onResponse(Call<IcsOrderValueResponse> call, Response<IcsOrderValueResponse> response) {
                // The anonymous callback reads the method parameters directly. This compiles
                // because they are effectively final and never reassigned.
                Log.d("Retro", "getICSOrderValueResponse:" + accountId + " ," + ICSType + " ," + StockTradeinId + " ," + qty + " ," + price);
                Log.d("Retro", "Code: " + response.code());

                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                // Only a non-200 reply that carries the error header reaches the caller's
                // onFailure in this method.
                if (Integer.valueOf(response.code()) != 200) {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String errormessage = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + errormessage);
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
                    replyResponse.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<IcsOrderValueResponse> call, Throwable t) {
                Log.d("Retro", "getICSOrderValueFailure");
                Log.d("Retro", Log.getStackTraceString(t));
                replyResponse.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Requests the ICS accounts for the given account id.
     */
    static public void callRetrofitICSAccounts(final NetworkResponse<AccountResponse> replyResponse, long AccountId) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        AccountsInterFace accountsInterFace = retroClient.getAccounts();
        Call<AccountResponse> call = accountsInterFace.getICSAccounts(AccountId);

        call.enqueue(new Callback<AccountResponse>() {
            @Override
            public void onResponse(Call<AccountResponse> call, Response<AccountResponse> response) {
                AccountResponse accountResponse;
                Log.d("Retro", "ICSAccountsResponse");
                Log.d("Retro", "" + Integer.valueOf(response.code()));

                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }
                if (Integer.valueOf(response.code()) != 200) {
                    try {
                        if (response.headers().get("errormessage") != null) {

                            String errormessage = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", errormessage);
                            replyResponse.onFailure(errormessage);

                        } else {
                            Log.d("Retro", "no error message provided");
                            // Here a missing error header is reported as the fixed text "unknown
                            // error", not as the status code.
                            replyResponse.onFailure("unknown error");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    accountResponse = response.body();
                    replyResponse.onSuccess(accountResponse);

                }
            }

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
