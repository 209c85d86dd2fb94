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
import tea1.mobile.RetrofitAndSignalR.Body.CashTransferBody;
import tea1.mobile.RetrofitAndSignalR.Body.DepositBody;
import tea1.mobile.RetrofitAndSignalR.Body.FileBody;
import tea1.mobile.RetrofitAndSignalR.Body.FileBodyForStock;
import tea1.mobile.RetrofitAndSignalR.Body.StockTransferBody;
import tea1.mobile.RetrofitAndSignalR.Body.WithdrawBody;
import tea1.mobile.RetrofitAndSignalR.Reply.AccountBanksReply;
import tea1.mobile.RetrofitAndSignalR.Reply.BankData;
import tea1.mobile.RetrofitAndSignalR.Reply.BasicInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.CompanyBank;
import tea1.mobile.RetrofitAndSignalR.Reply.FileReply;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.ReplyMessage;
import tea1.mobile.RetrofitAndSignalR.Reply.ReportData;
import tea1.mobile.view.MainActivity;

// Static helpers that start network calls for banks, transfers, deposits, withdrawals and
// reports, and that pass the results or failures to the caller through callbacks.
public class Retro {
    /**
     * Shared context for every call in this class; it must be set before any call* method runs,
     * since each one passes it to RetroClient and uses it for toasts and logout strings from
     * inside the callbacks.
     */
    static Context Context;
    /**
     * Static call field; each method declares its own local call or call2, so none of them reads
     * or writes this field.
     */
    static Call<BasicInfo> call;
    /**
     * Overwritten by every call* method with the instance RetroClient.getInstanceRetrofit returns
     * for the shared Context.
     */
    static RetroClient retroClient;

    /**
     * Fetches the company bank list. A 200 passes the body to onSuccess; any other code only shows
     * and logs the server message, so the caller gets no callback at all for a non-200 reply.
     */
    public static void callGetCompanyBank(NetworkResponse<List<CompanyBank>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<List<CompanyBank>> call = retroClient.getCompanyBank().getCompanyBank();

        call.enqueue(new Callback<List<CompanyBank>>() {
            @Override
            public void onResponse(Call<List<CompanyBank>> call, Response<List<CompanyBank>> response) {
                Log.d("Retro", "getCompanyBankResponse");
                Log.d("Retro", "Code: " + response.code());

                // A 401 triggers a server logout, but execution falls through, so the non-200
                // branch below also runs and may still toast a server message.
                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // Only exactly 200 counts as success here; other 2xx codes such as 204 take the
                // error branch.
                if (Integer.valueOf(response.code()) == 200) {
                    replyResponse.onSuccess(response.body());
                } else {
                    try {
                        // The server sends its error text Base64-encoded in the "errormessage"
                        // header; it is decoded as UTF-8 before display.
                        if (response.headers().get("errormessage") != null) {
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

            @Override
            public void onFailure(Call<List<CompanyBank>> call, Throwable t) {
                Log.d("Retro", "getCompanyBankFailure");
                Log.d("Retro", "Code: " + t.getMessage());
                // Transport failures such as timeouts, TLS errors or no connection reach the
                // caller with the throwable's message, which may be null.
                replyResponse.onFailure(t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches all banks with the same handling as callGetCompanyBank: success only on 200, and no
     * caller callback on other codes.
     */
    public static void callGetAllBanks(NetworkResponse<List<BankData>> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<List<BankData>> call = retroClient.getAllBanks().getAllBanks();

        call.enqueue(new Callback<List<BankData>>() {
            @Override
            public void onResponse(Call<List<BankData>> call, Response<List<BankData>> response) {
                Log.d("Retro", "getAllBanksResponse");
                Log.d("Retro", "Code: " + response.code());

                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                if (Integer.valueOf(response.code()) == 200) {
                    replyResponse.onSuccess(response.body());
                } else {
                    try {
                        if (response.headers().get("errormessage") != null) {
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
     * Fetches the banks tied to the account. Non-200 replies are only shown and logged; the caller
     * receives nothing.
     */
    public static void callGetAccountBanks(NetworkResponse<AccountBanksReply> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<AccountBanksReply> call = retroClient.getAccountBanks().getAccountBanks();

        call.enqueue(new Callback<AccountBanksReply>() {
            @Override
            public void onResponse(Call<AccountBanksReply> call, Response<AccountBanksReply> response) {
                Log.d("Retro", "GetAccountBanks");
                Log.d("Retro", "Code: " + response.code());

                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                if (Integer.valueOf(response.code()) == 200) {
                    replyResponse.onSuccess(response.body());
                } else {
                    try {
                        if (response.headers().get("errormessage") != null) {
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
     * Sends a withdrawal as separate fields rather than a request body. Unlike the read calls,
     * non-200 replies with an error header, and decoding exceptions, reach the caller through
     * onFailure.
     */
    public static void callSendWithdraw(NetworkResponse<ReplyMessage> replyResponse, WithdrawBody withdrawBody) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        ApiEndpoints.ApiSendWithdraw call = retroClient.sendWithdraw();

        // For type 0 the bank fields are sent as placeholders
        boolean isAvailable;
        // Type 0 sets isAvailable to true, which replaces the bank fields with placeholders.
        // Because of this, getAccountNumber() is only dereferenced for other types, so it may be
        // null for type 0.
        if (withdrawBody.getType() == 0) {
            isAvailable = true;
        } else {
            isAvailable = false;
        }

        // Argument order must match the ApiSendWithdraw signature. For type 0 the call sends
        // account number 0L and a single space for the branch, the SWIFT code and the bank name.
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

        call2.enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "sendWithdrawResponse");
                Log.d("Retro", "Code: " + response.code());

                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                if (Integer.valueOf(response.code()) == 200) {
                    replyResponse.onSuccess(response.body());
                } else {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String msg = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Toast.makeText(Context, msg, Toast.LENGTH_LONG).show();
                            Log.d("Retro", "err: " + msg);
                            replyResponse.onFailure(msg);
                        } else {
                            Log.d("Retro", "no error message provided");
                        }
                    } catch (UnsupportedEncodingException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                        replyResponse.onFailure(e.getMessage());
                    } catch (NullPointerException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                        replyResponse.onFailure(e.getMessage());
                    }
                }
            }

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
     * Posts a deposit body. It is the only call that reports every non-200 reply to the caller,
     * using the fallback text "Try Again" when no header is present. It shows no toasts, so the
     * caller must display errors itself.
     */
    public static void callSendDeposit(NetworkResponse<ReplyMessage> replyResponse, DepositBody depositBody) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<ReplyMessage> call2 = retroClient.sendDeposit().sendDeposit(depositBody);

        call2.enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "sendDepositResponse");
                Log.d("Retro", "Code: " + response.code());

                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                if (Integer.valueOf(response.code()) == 200) {
                    replyResponse.onSuccess(response.body());
                } else {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String msg = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            // The decoded server message goes to the caller instead of a toast;
                            // this differs from the read calls above.
                            replyResponse.onFailure(msg);
                            Log.d("Retro", "err: " + msg);
                        } else {
                            Log.d("Retro", "no error message provided");
                            replyResponse.onFailure("Try Again");
                        }
                    } catch (UnsupportedEncodingException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                        replyResponse.onFailure(e.getMessage());
                    } catch (NullPointerException e) {
                        Log.d("Retro", "except: " + e.getMessage());
                        replyResponse.onFailure(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ReplyMessage> call, Throwable t) {
                Log.d("Retro", "sendDepositFailure");
                Log.d("Retro", "err: " + t.getMessage());
                // No connection-error toast here, unlike the read calls; the caller alone handles
                // transport failures.
                replyResponse.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Posts a cash transfer. onFailure fires only when a non-200 reply carries an error header, or
     * on transport failure; replies without the header, and decoding exceptions, only log.
     */
    public static void callSendCashTransfer(NetworkResponse<ReplyMessage> replyResponse, CashTransferBody cashTransferBody) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<ReplyMessage> call2 = retroClient.sendCashTransfer().sendCashTransfer(cashTransferBody);

        call2.enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "sendCashTransferResponse");
                Log.d("Retro", "Code: " + response.code());

                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                if (Integer.valueOf(response.code()) == 200) {
                    replyResponse.onSuccess(response.body());
                } else {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String msg = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + msg);
                            replyResponse.onFailure(msg);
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

            @Override
            public void onFailure(Call<ReplyMessage> call, Throwable t) {
                Log.d("Retro", "sendCashTransferFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Posts a stock transfer with the same callback rules as callSendCashTransfer.
     */
    public static void callSendStockTransfer(NetworkResponse<ReplyMessage> replyResponse, StockTransferBody stockTransferBody) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<ReplyMessage> call2 = retroClient.sendStockTransfer().sendStockTransfer(stockTransferBody);

        call2.enqueue(new Callback<ReplyMessage>() {
            @Override
            public void onResponse(Call<ReplyMessage> call, Response<ReplyMessage> response) {
                Log.d("Retro", "sendStockTransferResponse");
                Log.d("Retro", "Code: " + response.code());

                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                if (Integer.valueOf(response.code()) == 200) {
                    replyResponse.onSuccess(response.body());
                } else {
                    try {
                        if (response.headers().get("errormessage") != null) {
                            String msg = new String(Base64.decode(response.headers().get("errormessage"), Base64.DEFAULT), "UTF-8");
                            Log.d("Retro", "err: " + msg);
                            replyResponse.onFailure(msg);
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

            @Override
            public void onFailure(Call<ReplyMessage> call, Throwable t) {
                Log.d("Retro", "sendStockTransferFailure");
                Log.d("Retro", "err: " + t.getMessage());
                replyResponse.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches reports. There is no status check: onSuccess always runs, even on 401 or 5xx, and
     * the body is then null. Callers must null-check the result.
     */
    public static void callGetReports(NetworkResponse<ReportData> replyResponse) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<ReportData> call = retroClient.getReports().getReports();

        call.enqueue(new Callback<ReportData>() {
            @Override
            public void onResponse(Call<ReportData> call, Response<ReportData> response) {
                Log.d("Retro", "getReportsResponse");
                Log.d("Retro", "Code: " + response.code());

                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                // Runs after a 401 as well, so the caller may receive a null body while the logout
                // is also in progress.
                replyResponse.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ReportData> call, Throwable t) {
                replyResponse.onFailure(t.getMessage());
                Log.d("Retro", "getReportsFailure");
                Log.d("Retro", t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void callGetReportsNew(NetworkResponse<ReportData> replyResponse, String xmlFileName) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        // The file name is wrapped in a FileBody and sent as the request body.
        Call<ReportData> call2 = retroClient.getReportsNew().getReportsNew(new FileBody(xmlFileName));

        // Like callGetReports, every HTTP reply goes to onSuccess whatever its status code.
        call2.enqueue(new Callback<ReportData>() {
            @Override
            public void onResponse(Call<ReportData> call, Response<ReportData> response) {
                Log.d("Retro", "callGetReportsNew");
                Log.d("Retro", "Code: " + response.code());

                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                replyResponse.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ReportData> call, Throwable t) {
                replyResponse.onFailure(t.getMessage());
                Log.d("Retro", "callGetReportsNewFailure");
                Log.d("Retro", t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void callGetReportsByStockNew(NetworkResponse<ReportData> replyResponse, String body, String date) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        // The stock value and date are wrapped together in a FileBodyForStock request body.
        Call<ReportData> call2 = retroClient.getReportsByStockNew().getReportsByStockNew(new FileBodyForStock(body, date));

        call2.enqueue(new Callback<ReportData>() {
            @Override
            public void onResponse(Call<ReportData> call, Response<ReportData> response) {
                // This reuses the log tag of callGetReportsNew, so the log lines for the two calls
                // cannot be told apart.
                Log.d("Retro", "callGetReportsNew");
                Log.d("Retro", "Code: " + response.code());

                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                replyResponse.onSuccess(response.body());
            }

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
     * Looks up a report by code. Every HTTP reply goes to onSuccess, and the body is null on error
     * codes.
     */
    public static void callGetReportsByCode(NetworkResponse<ReportData> replyResponse, String repCode) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<ReportData> call2 = retroClient.getReportsByCode().getReportByCode(repCode);

        call2.enqueue(new Callback<ReportData>() {
            @Override
            public void onResponse(Call<ReportData> call, Response<ReportData> response) {
                Log.d("Retro", "getReportsByCodeResponse");
                Log.d("Retro", "Code: " + response.code());

                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                replyResponse.onSuccess(response.body());
            }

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
     * Downloads a file as a raw ResponseBody. onSuccess receives it even on error codes, where it
     * is null. The caller must read or close it, because OkHttp keeps the connection open until
     * the body is consumed.
     */
    public static void callGetFile(NetworkResponse<ResponseBody> replyResponse, String filename) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<ResponseBody> call2 = retroClient.getFile().getFile(filename);

        call2.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Retro", "GetFileResponse");

                if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                }

                replyResponse.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                replyResponse.onFailure(t.getMessage());
                Log.d("Retro", t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Opens a report for the case number. It is the only call that uses isSuccessful(), so any 2xx
     * code counts as success.
     */
    public static void callCustomerOpenReport(NetworkResponse<FileReply> replyResponse, String caseNo) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        retroClient = RetroClient.getInstanceRetrofit(Context);
        Call<FileReply> call2 = retroClient.getCustomerOpenReport().getCustomerOpenReport(new FileBody(caseNo));

        call2.enqueue(new Callback<FileReply>() {
            @Override
            public void onResponse(Call<FileReply> call, Response<FileReply> response) {
                Log.d("Retro", "CustomerOpenReport");
                if (response.isSuccessful()) {
                    replyResponse.onSuccess(response.body());
                } else if (Integer.valueOf(response.code()) == 401) {
                    MainActivity.serverLogout(Context.getString(R.string.logoutMessage));
                } else if (Integer.valueOf(response.code()) == 500) {
                    // Stays an empty string when the header is absent, so in that case onFailure
                    // receives "".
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
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<FileReply> call, Throwable t) {
                replyResponse.onFailure(t.getMessage());
                // Log.d rejects a null message, so a throwable with no message makes this line
                // throw after onFailure has already run.
                Log.d("Retro", t.getMessage());
                Toast.makeText(Context, R.string.ConnectionError, Toast.LENGTH_LONG).show();
            }
        });
    }
}
