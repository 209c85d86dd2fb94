/*
 * Builds, caches and hands out Retrofit clients for the app's web API, each client adding a
 * different set of request headers, and also offers a SHA-256/AES helper that returns Base64 text.
 * A caller first gets the single RetroClient from getInstanceRetrofit, which stores the Context
 * and creates the shared domains list. Each endpoint method then asks getRetrofitInstance for a
 * numbered profile and creates a typed proxy from it. On first use of a profile, getSSLConfig
 * trusts only the certificate in the raw resource and copies its subject alternative names into
 * domains, which NullHostNameVerifier later matches against. Profiles 0–4 are cached in their own
 * fields, while any other number reuses the OkHttp client built most recently.
 */
package tea1.mobile.RetrofitAndSignalR;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import tea.mobile.view.publish.BuildConfig;
import tea.mobile.view.publish.R;

import tea1.mobile.view.LoginActivity;

public class RetroClient {

    /**
     * Holds the OkHttp client from the most recent profile build. Each of branches 0–4 overwrites
     * it, and only the fallback branch reads it, so what that branch gets depends on which profile
     * was built last.
     */
    static OkHttpClient okHttp;
    /**
     * Base URL for profiles 0–3 and the fallback. It stays null until the constructor runs, so no
     * profile may be built before getInstanceRetrofit has been called once.
     */
    private static String ROOT_URL;
    /**
     * Cache slots, one per profile number. Each stays null until its profile is first requested
     * and is then reused for the rest of the process, so header interceptors built into it live
     * that long too.
     */
    static Retrofit retrofitInstance0 = null;
    static Retrofit retrofitInstance1 = null;
    static Retrofit retrofitInstance2 = null;
    static Retrofit retrofitInstance3 = null;
    static Retrofit retrofitInstance4 = null;
    static Retrofit retrofitInstance5 = null;
    /**
     * Singleton returned by getInstanceRetrofit. The flag below records that it exists.
     */
    static RetroClient client = null;
    static boolean created = false;
    /**
     * Static copy of the first Context passed in. It is used to open the raw certificate resource
     * and to build each UserAgentInterceptor. Contexts passed in later calls are ignored.
     */
    static Context context = null;
    /**
     * Names copied from the pinned certificate's subject alternative names by getSSLConfig and
     * read by NullHostNameVerifier. getSSLConfig appends on every profile build, so the same names
     * repeat once per built profile; matching is unaffected because the first hit returns true.
     */
    static List<String> domains = null;
    /**
     * 60 * 5 = 300 seconds, applied alike to the connect, read and write timeouts of every client
     * built here.
     */
    static int timeInSeconds = 60 * 5;

    /**
     * Private, so the only way in is getInstanceRetrofit. It must run before any profile is built
     * because it sets the static context, the list that getSSLConfig appends to, and ROOT_URL.
     */
    private RetroClient(Context context) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        RetroClient.context = context;
        domains = new ArrayList<>();

        ROOT_URL = "https://service.example/webApiult/";

    }

    /**
     * Lazy singleton accessor. The first call constructs the client. If the constructor throws,
     * the exception leaves before the flag is set, so the next call tries again. Once the flag is
     * true, the context argument of later calls has no effect.
     */
    public static RetroClient getInstanceRetrofit(Context context) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        if (created == false) {
            client = new RetroClient(context);
        }
        created = true;
        return client;
    }

    /**
     * Maps a profile number to a cached Retrofit. 0 adds only the user-agent interceptor, 1 adds
     * form-post headers and GK, 2 adds a bearer token and GK, 3 adds the same plus a JSON content
     * type, and 4 has no extra headers and a different fixed base URL. For example, the first
     * getTransactions call builds the TLS context, OkHttp client and Retrofit for 2 and stores
     * them in retrofitInstance2. Later calls return that object unchanged.
     */
    private static Retrofit getRetrofitInstance(int position) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {

        if (position == 0) {
            // Cached profile 0 is returned as is; none of its settings are rebuilt.
            if (retrofitInstance0 != null) {
                return retrofitInstance0;
            } else {
                okHttp = new OkHttpClient();
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // Interceptors run in the order they are added, so on profiles that add a header
                // interceptor, this one sees the request before those headers are set.
                builder.addInterceptor(new UserAgentInterceptor(context));
                // Restricts the client to HTTP/1.1, so connections are never negotiated to HTTP/2.
                builder.protocols(Arrays.asList(Protocol.HTTP_1_1));
                // Builds a fresh SSLContext from the raw certificate for every profile. That also
                // refills domains before the hostname verifier below can ever run.
                builder.sslSocketFactory(getSSLConfig(context).getSocketFactory());
                // Replaces OkHttp's default host check with a match against the certificate's own
                // names held in domains.
                builder.hostnameVerifier(new NullHostNameVerifier());
                builder.connectTimeout(timeInSeconds, TimeUnit.SECONDS);
                builder.readTimeout(timeInSeconds, TimeUnit.SECONDS);
                builder.writeTimeout(timeInSeconds, TimeUnit.SECONDS);
                // Redirects are followed, including between http and https, failed connections are
                // retried, and no response cache is kept.
                builder.followRedirects(true).followSslRedirects(true).retryOnConnectionFailure(true).cache(null);
                okHttp = builder.build();
                // Responses and bodies are converted with Gson, and relative endpoint paths
                // resolve against ROOT_URL.
                retrofitInstance0 = new Retrofit.Builder()
                        .baseUrl(ROOT_URL)
                        .client(okHttp)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                return retrofitInstance0;
            }
        } else if (position == 1) {
            // Profile 1 serves calls made without a login token, such as sign-in, forgot-password
            // steps and the hot line.
            if (retrofitInstance1 != null) {
                return retrofitInstance1;
            } else {
                okHttp = new OkHttpClient();
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.addInterceptor(new UserAgentInterceptor(context));
                builder.protocols(Arrays.asList(Protocol.HTTP_1_1));
                builder.sslSocketFactory(getSSLConfig(context).getSocketFactory());
                builder.hostnameVerifier(new NullHostNameVerifier());

                // Applied per request, so postDataLength and the GK value are read at send time,
                // not when the client is built. header() replaces any header of the same name
                // already on the request.
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        Request request = original.newBuilder()
                                .header("Content-Type", "application/x-www-form-urlencoded")
                                .header("Charset", "utf-8")
                                .header("Content-Length", Integer.toString(LoginActivity.postDataLength))
                                .header("GK", Retro.getGr().trim())
                                .method(original.method(), original.body())
                                .build();

                        return chain.proceed(request);
                    }
                });
                builder.connectTimeout(timeInSeconds, TimeUnit.SECONDS);
                builder.readTimeout(timeInSeconds, TimeUnit.SECONDS);
                builder.writeTimeout(timeInSeconds, TimeUnit.SECONDS);
                builder.followRedirects(true).followSslRedirects(true).retryOnConnectionFailure(true).cache(null);
                okHttp = builder.build();
                retrofitInstance1 = new Retrofit.Builder()
                        .baseUrl(ROOT_URL)
                        .client(okHttp)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                return retrofitInstance1;
            }
        } else if (position == 2) {
            // Profile 2 is the default for calls made after login; most endpoint methods below use
            // it.
            if (retrofitInstance2 != null) {
                return retrofitInstance2;
            } else {
                okHttp = new OkHttpClient();
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.addInterceptor(new UserAgentInterceptor(context));
                builder.protocols(Arrays.asList(Protocol.HTTP_1_1));
                builder.sslSocketFactory(getSSLConfig(context).getSocketFactory());
                builder.hostnameVerifier(new NullHostNameVerifier());
                // Reads LoginActivity.Reply.getAccessToken() each time a request is sent, so a
                // token obtained after this client was cached is still used, and requires Reply to
                // be set by then.
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        Request request = original.newBuilder()
                                .header("authorization", "Bearer " + LoginActivity.Reply.getAccessToken())
                                .header("GK", Retro.getGr().trim())
                                .method(original.method(), original.body())
                                .build();

                        return chain.proceed(request);
                    }
                });
                builder.connectTimeout(timeInSeconds, TimeUnit.SECONDS);
                builder.readTimeout(timeInSeconds, TimeUnit.SECONDS);
                builder.writeTimeout(timeInSeconds, TimeUnit.SECONDS);
                builder.followRedirects(true).followSslRedirects(true).retryOnConnectionFailure(true).cache(null);
                okHttp = builder.build();
                retrofitInstance2 = new Retrofit.Builder()
                        .baseUrl(ROOT_URL)
                        .client(okHttp)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                return retrofitInstance2;
            }
        } else if (position == 3) {
            // Profile 3 matches profile 2 but also sets a JSON content type. It is used by the
            // posting endpoints, such as deposits, transfers, tickets and password or question
            // changes.
            if (retrofitInstance3 != null) {
                return retrofitInstance3;
            } else {
                okHttp = new OkHttpClient();
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.addInterceptor(new UserAgentInterceptor(context));
                builder.protocols(Arrays.asList(Protocol.HTTP_1_1));
                builder.sslSocketFactory(getSSLConfig(context).getSocketFactory());
                builder.hostnameVerifier(new NullHostNameVerifier());
                // Content-Type, the bearer token and GK are all set on each outgoing request.
                // header() overwrites any value that the endpoint declaration set for these names.
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        Request request = original.newBuilder()
                                .header("Content-Type", "application/json")
                                .header("authorization", "Bearer " + LoginActivity.Reply.getAccessToken())
                                .header("GK", Retro.getGr().trim())
                                .method(original.method(), original.body())
                                .build();

                        return chain.proceed(request);
                    }
                });
                builder.connectTimeout(timeInSeconds, TimeUnit.SECONDS);
                builder.readTimeout(timeInSeconds, TimeUnit.SECONDS);
                builder.writeTimeout(timeInSeconds, TimeUnit.SECONDS);
                builder.followRedirects(true).followSslRedirects(true).retryOnConnectionFailure(true).cache(null);
                okHttp = builder.build();
                retrofitInstance3 = new Retrofit.Builder()
                        .baseUrl(ROOT_URL)
                        .client(okHttp)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                return retrofitInstance3;
            }
        } else if (position == 4) {
            // Profile 4 adds no header interceptor and does not use ROOT_URL. Only getTestMessage
            // requests it.
            if (retrofitInstance4 != null) {
                return retrofitInstance4;
            } else {
                okHttp = new OkHttpClient();
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.addInterceptor(new UserAgentInterceptor(context));

                builder.protocols(Arrays.asList(Protocol.HTTP_1_1));
                builder.sslSocketFactory(getSSLConfig(context).getSocketFactory());
                builder.hostnameVerifier(new NullHostNameVerifier());
                builder.connectTimeout(timeInSeconds, TimeUnit.SECONDS);
                builder.readTimeout(timeInSeconds, TimeUnit.SECONDS);
                builder.writeTimeout(timeInSeconds, TimeUnit.SECONDS);
                builder.followRedirects(true).followSslRedirects(true).retryOnConnectionFailure(true).cache(null);
                okHttp = builder.build();
                // Fixed base URL for this profile only, unaffected by the constructor's ROOT_URL.
                retrofitInstance4 = new Retrofit.Builder()
                        .baseUrl("https://192.168.98.22/testapi/")
                        .client(okHttp)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                return retrofitInstance4;
            }
        } else {
            // Any number outside 0–4, negatives included, lands here. No endpoint method in this
            // class passes such a number.
            if (retrofitInstance5 != null) {
                return retrofitInstance5;
            } else {
                // Builds no new OkHttp client and reuses the shared okHttp field, so the headers
                // sent depend on whichever profile was built last.
                retrofitInstance5 = new Retrofit.Builder()
                        .baseUrl(ROOT_URL)
                        .client(okHttp)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                return retrofitInstance5;
            }
        }


    }

    /**
     * Parses one X.509 certificate from the stream and rejects it if the current time is outside
     * its validity window. checkValidity throws CertificateExpiredException or
     * CertificateNotYetValidException, both subclasses of CertificateException. The finally block
     * closes the stream whether parsing succeeds or fails.
     */
    private static X509Certificate loadCertificate(CertificateFactory factory, InputStream is)
            throws CertificateException, IOException {
        try {
            X509Certificate certificate = (X509Certificate) factory.generateCertificate(is);
            certificate.checkValidity();
            return certificate;
        } finally {
            is.close();
        }
    }

    /**
     * Builds a TLS context whose only trust anchor is the certificate in the raw resource. It
     * reads that resource twice: first to check validity and collect names for the hostname
     * verifier, then to build the single key-store entry. Because it appends to domains,
     * getInstanceRetrofit must already have created that list.
     */
    public static SSLContext getSSLConfig(Context context) throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {

        // Loading CAs from an InputStream
        CertificateFactory cf = null;
        cf = CertificateFactory.getInstance("X.509");

        // A certificate outside its validity window throws here, before any name is collected and
        // before the TLS context exists, so no profile can be built with it.
        X509Certificate cert = loadCertificate(cf, context.getResources().openRawResource(R.raw.certif));
        try {
            // getSubjectAlternativeNames returns null when the certificate has no such extension.
            // Iterating over null throws NullPointerException, which the catch below turns into a
            // CertificateException.
            for (List<?> item : cert.getSubjectAlternativeNames()) {
                // Each entry is a two-element list whose second element holds the name value.
                // toString turns it into the text that NullHostNameVerifier compares against.
                String fields = item.get(1).toString();
                domains.add(fields);
            }
        }catch(NullPointerException ex){
            throw new CertificateException();
        }

        Certificate ca;
        // The resource is opened again because loadCertificate has already closed the first
        // stream.
        InputStream caInput = context.getResources().openRawResource(R.raw.certif);
        try {
            ca = cf.generateCertificate(caInput);
        } finally {
            caInput.close();
        }

        // Creating a KeyStore containing our trusted CAs
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with a null stream creates an empty key store. A key store must be loaded before
        // setCertificateEntry, or that call throws KeyStoreException.
        keyStore.load(null, null);
        // The only entry, so the trust manager built from this store accepts chains that end at
        // this one certificate and not at the platform's default authorities.
        keyStore.setCertificateEntry("ca", ca);

        // Creating a TrustManager that trusts the CAs in our KeyStore.
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        // Creating an SSLSocketFactory that uses our TrustManager
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered. A null random source lets the
        // platform pick its default.
        sslContext.init(null, tmf.getTrustManagers(), null);

        return sslContext;
    }

    /**
     * Accepts a host when it matches any name taken from the pinned certificate. Each name is
     * turned into a regular expression in which "*" becomes ".*". For example, a name
     * "*.example.com" matches "api.example.com". String.matches needs the whole hostname to match.
     * The equals test is a second chance for a literal match. When domains is empty, every host is
     * rejected.
     */
    public static class NullHostNameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname,
                              SSLSession session) {

            for (String domain : domains) {
                // The first replaceAll uses "\\." both as the pattern and as the replacement text.
                // The second turns each "*" into ".*", so a wildcard label can match any run of
                // characters.
                String pattern = domain.replaceAll("\\.", "\\.").replaceAll("\\*", ".*");
                if (hostname.matches(pattern)) {
                    return true;
                } else if (hostname.equals(domain))
                    return true;
            }
            return false;
        }

    }

    /**
     * Every endpoint method below works the same way: it fetches or builds the cached Retrofit for
     * its profile and calls create, which returns a new proxy for the interface on each call. Any
     * of the declared checked exceptions comes from building the profile the first time.
     */
    public ApiEndpoints.ApiKeepAlive keepAlive() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiKeepAlive.class);
    }

    public ApiEndpoints.ApiTestResponse getTestMessage() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        // The only user of profile 4, so its requests go to that profile's fixed base URL and
        // carry no bearer token or GK header.
        return getRetrofitInstance(4).create(ApiEndpoints.ApiTestResponse.class);
    }

    public ApiEndpoints.ApiBasicResponse getBasicInfo() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        // Profile 0 sends only what UserAgentInterceptor adds, with no bearer token or GK header.
        return getRetrofitInstance(0).create(ApiEndpoints.ApiBasicResponse.class);
    }

    public ApiEndpoints.ApiSignIn getSignInInfo() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        // Sign-in uses profile 1, which carries form-post headers and GK but no bearer token, so
        // it works before any token exists.
        return getRetrofitInstance(1).create(ApiEndpoints.ApiSignIn.class);
    }

    public ApiEndpoints.ApisecondAuthPass getSencondQuestionResult() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        // Like most methods here, this uses profile 2, which needs LoginActivity.Reply to be set
        // by the time the request is sent.
        return getRetrofitInstance(2).create(ApiEndpoints.ApisecondAuthPass.class);
    }

    public ApiEndpoints.GetTransactions getTransactions() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.GetTransactions.class);
    }

    public ApiEndpoints.GetOrderInquiry getOrderInquiry() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.GetOrderInquiry.class);
    }

    public ApiEndpoints.GetAccounts getAccounts() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.GetAccounts.class);
    }

    public ApiEndpoints.GetSubsForTransfer getSubsForTransfer() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.GetSubsForTransfer.class);
    }

    public ApiEndpoints.ApiUpdateLanguage updateLanguage() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiUpdateLanguage.class);
    }

    public ApiEndpoints.ApiGetFormsDescription getFormsDescription() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetFormsDescription.class);
    }

    public ApiEndpoints.ApiSendComplain sendComplain() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiSendComplain.class);
    }

    public ApiEndpoints.ApiSendSuggestion sendSuggestion() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiSendSuggestion.class);
    }

    public ApiEndpoints.ApiGetWebConfigKeysValues getWebConfigKeysValues(String sessionID) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        // Uses profile 1, so this configuration call sends no bearer token. The sessionID
        // parameter does not reach the returned proxy.
        return getRetrofitInstance(1).create(ApiEndpoints.ApiGetWebConfigKeysValues.class);
    }

    public ApiEndpoints.ApiGetPurchasePowerDetails getPurchasePowerDetails(String sessionID) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetPurchasePowerDetails.class);
    }

    public ApiEndpoints.ApiGetPurchasePower getPurchasePower(String sessionID) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetPurchasePower.class);
    }

    public ApiEndpoints.ApiGetCompanyBank getCompanyBank() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetCompanyBank.class);
    }

    public ApiEndpoints.ApiGetAllBanks getAllBanks() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetAllBanks.class);
    }

    public ApiEndpoints.ApiGetAccountBanks getAccountBanks() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetAccountBanks.class);
    }

    public ApiEndpoints.ApiSendWithdraw sendWithdraw() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiSendWithdraw.class);
    }

    public ApiEndpoints.ApiSendDeposit sendDeposit() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        // Deposit, cash transfer and stock transfer use profile 3, so their requests also carry a
        // JSON content type.
        return getRetrofitInstance(3).create(ApiEndpoints.ApiSendDeposit.class);
    }

    public ApiEndpoints.ApiSendCashTransfer sendCashTransfer() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(3).create(ApiEndpoints.ApiSendCashTransfer.class);
    }

    public ApiEndpoints.ApiSendStockTransfer sendStockTransfer() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(3).create(ApiEndpoints.ApiSendStockTransfer.class);
    }

    public ApiEndpoints.ApiGetReports getReports() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetReports.class);
    }

    public ApiEndpoints.ApiGetReportByCode getReportsByCode() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetReportByCode.class);
    }

    public ApiEndpoints.ApiGetFile getFile() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetFile.class);
    }

    public ApiEndpoints.ApiCustomerOpenReport getCustomerOpenReport() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiCustomerOpenReport.class);
    }

    public ApiEndpoints.GetIntraday getIntraday() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.GetIntraday.class);
    }

    public ApiEndpoints.GetMarketByPrices getMarketByPrices() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.GetMarketByPrices.class);
    }

    public ApiEndpoints.GetMarketByOrders getMarketByOrders() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.GetMarketByOrders.class);
    }

    public ApiEndpoints.GetMarketSummary getMarketSummary() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.GetMarketSummary.class);
    }

    public ApiEndpoints.GetMarketIndex getMarketIndex() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.GetMarketIndex.class);
    }

    public ApiEndpoints.ApiSaveEgxOrder saveEgxOrders() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiSaveEgxOrder.class);
    }

    public ApiEndpoints.ApiGetPositions getPositions() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetPositions.class);
    }

    public ApiEndpoints.ApiGetPendingOrders getPendingOrders() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetPendingOrders.class);
    }

    public ApiEndpoints.ApiGetPendingOrders getICSOrders() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        // Returns the same interface as getPendingOrders, through the same profile-2 client.
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetPendingOrders.class);
    }

    public ApiEndpoints.ApiGetExecutedOrders getExecutedOrders() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetExecutedOrders.class);
    }

    public ApiEndpoints.ApiGetCancelledOrders getCancelledOrders() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetCancelledOrders.class);
    }

    public ApiEndpoints.ApiUpdateCurrentUser updateCurrentUser() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiUpdateCurrentUser.class);
    }

    public ApiEndpoints.ApiGetNews getNews() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetNews.class);
    }

    public ApiEndpoints.ApiGetNewsForStock getNewsForStock() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetNewsForStock.class);
    }

    public ApiEndpoints.ApiGetNewsDetails getNewsDetails() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetNewsDetails.class);
    }

    public ApiEndpoints.ApiGetNotificatios getNotifications() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetNotificatios.class);
    }

    public ApiEndpoints.ApiGetArabsForeigners getArabsForeigners() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetArabsForeigners.class);
    }

    public ApiEndpoints.ApiGetIndividualsInstitutions getIndividualsInstitutions() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetIndividualsInstitutions.class);
    }

    public ApiEndpoints.ApiGetCurrencyList getCurrencyList() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetCurrencyList.class);
    }

    public ApiEndpoints.ApiGetAbout getAbout() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetAbout.class);
    }

    public ApiEndpoints.AddWatchListStock addWatchListStock() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.AddWatchListStock.class);
    }

    public ApiEndpoints.DeleteWatchListStock deleteWatchListStock() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.DeleteWatchListStock.class);
    }

    public ApiEndpoints.ApiInsertTicket addTicket() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        // Ticket insert, update, activate, deactivate and cancel all use profile 3 with the JSON
        // content type.
        return getRetrofitInstance(3).create(ApiEndpoints.ApiInsertTicket.class);
    }

    public ApiEndpoints.ApiUpdateTicket updateTicket() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(3).create(ApiEndpoints.ApiUpdateTicket.class);
    }

    public ApiEndpoints.ApiGetBookKeepers getBookKeepers() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetBookKeepers.class);
    }

    public ApiEndpoints.ApiActivateTicket activateTicket() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(3).create(ApiEndpoints.ApiActivateTicket.class);
    }

    public ApiEndpoints.ApiDeActivateTicket deActivateTicket() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(3).create(ApiEndpoints.ApiDeActivateTicket.class);
    }

    public ApiEndpoints.ApiCancelTicket cancelTicket() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(3).create(ApiEndpoints.ApiCancelTicket.class);
    }

    public ApiEndpoints.ApiCancelTicket cancelICSOrder() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        // Returns the same interface as cancelTicket, through the same profile-3 client.
        return getRetrofitInstance(3).create(ApiEndpoints.ApiCancelTicket.class);
    }

    public ApiEndpoints.ApiGetAllStocks getAllStocks() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetAllStocks.class);
    }

    public ApiEndpoints.ApiGetAllStocksTest getAllStocksTest() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetAllStocksTest.class);
    }

    public ApiEndpoints.ApiGetTopGainersStocks getTopGainersStocks() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetTopGainersStocks.class);
    }

    public ApiEndpoints.ApiGetTopLosersStocks getTopLosersStocks() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetTopLosersStocks.class);
    }

    public ApiEndpoints.ApiGetMostActiveStocks getMostActiveStocks() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetMostActiveStocks.class);
    }

    public ApiEndpoints.ApiGetWatchList getWatchList() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetWatchList.class);
    }

    public ApiEndpoints.ApiGetWatchListTest getWatchListTest() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetWatchListTest.class);
    }

    public ApiEndpoints.ApiSaveWatchListOrder saveWatchListOrder() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        // Saving a watch-list order uses profile 3, while reading the watch list uses profile 2.
        return getRetrofitInstance(3).create(ApiEndpoints.ApiSaveWatchListOrder.class);
    }

    public ApiEndpoints.ApiGetSubAccounts getSubAccounts() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetSubAccounts.class);
    }

    public ApiEndpoints.ApiGetAvailableQty getAvailableQty() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetAvailableQty.class);
    }

    public ApiEndpoints.ApiGetExecRules getExecRules() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetExecRules.class);
    }

    public ApiEndpoints.ApiGetConditionTypes getConditionTypes() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetConditionTypes.class);
    }

    public ApiEndpoints.ApiGetConditionOperators getConditionOperators() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetConditionOperators.class);
    }

    public ApiEndpoints.ApiGetEGXChart getEGXChart() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetEGXChart.class);
    }

    public ApiEndpoints.ApiGetUserStocks getUserStocks() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetUserStocks.class);
    }

    public ApiEndpoints.ApiGetHotLine getHotLine() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        // The hot-line lookup uses profile 1, so it can run before login.
        return getRetrofitInstance(1).create(ApiEndpoints.ApiGetHotLine.class);
    }

    public ApiEndpoints.ApiGetOrderTypes getOrderTypes() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetOrderTypes.class);
    }

    public ApiEndpoints.ApiGetOrderStatus getOrderStatus() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetOrderStatus.class);
    }

    public ApiEndpoints.ApiGetSellTypes getSellTypes() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetSellTypes.class);
    }

    public ApiEndpoints.ApiChangeFirstPass changeFirstPass() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        // Password and security-question changes use profile 3 and therefore need a valid access
        // token.
        return getRetrofitInstance(3).create(ApiEndpoints.ApiChangeFirstPass.class);
    }

    public ApiEndpoints.ApiChangeSecondPass changeSecondPass() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(3).create(ApiEndpoints.ApiChangeSecondPass.class);
    }

    public ApiEndpoints.ApiGetAllQuestions getAllQuestions() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetAllQuestions.class);
    }

    public ApiEndpoints.ApiGetUserQuestions getUserQuestions() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetUserQuestions.class);
    }

    public ApiEndpoints.ApiChangeThreeQuestions changeThreeQuestions() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(3).create(ApiEndpoints.ApiChangeThreeQuestions.class);
    }

    public ApiEndpoints.ApiInsertSecondPassword insertSecondPassword() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(3).create(ApiEndpoints.ApiInsertSecondPassword.class);
    }

    public ApiEndpoints.ApiInsertThreeQ insertThreeQ() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(3).create(ApiEndpoints.ApiInsertThreeQ.class);
    }

    public ApiEndpoints.ApiGetTopByStock getTopByStock() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        // From here to getTradePrices every method uses profile 3, so these reads also send the
        // JSON content type.
        return getRetrofitInstance(3).create(ApiEndpoints.ApiGetTopByStock.class);
    }

    public ApiEndpoints.ApiGetOrderValueAndAvQty getOrderValueAndAvQty() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(3).create(ApiEndpoints.ApiGetOrderValueAndAvQty.class);
    }

    public ApiEndpoints.ApiGetPurchasePowerByCurrency getPurchasePowerByCurrency() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(3).create(ApiEndpoints.ApiGetPurchasePowerByCurrency.class);
    }

    public ApiEndpoints.ApiGetCustomerData getCustomerData() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(3).create(ApiEndpoints.ApiGetCustomerData.class);
    }

    public ApiEndpoints.ApiProcessChangeData processChangeData() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(3).create(ApiEndpoints.ApiProcessChangeData.class);
    }

    public ApiEndpoints.ApiGetMenuItems getMenuItems() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(3).create(ApiEndpoints.ApiGetMenuItems.class);
    }

    public ApiEndpoints.ApiGetReportsNew getReportsNew() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(3).create(ApiEndpoints.ApiGetReportsNew.class);
    }

    public ApiEndpoints.ApiGetReportByStockNew getReportsByStockNew() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(3).create(ApiEndpoints.ApiGetReportByStockNew.class);
    }

    public ApiEndpoints.ApiGetInboxMsgTypes getInboxMsgTypes() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(3).create(ApiEndpoints.ApiGetInboxMsgTypes.class);
    }

    public ApiEndpoints.ApiGetTradePrices getTradePrices() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(3).create(ApiEndpoints.ApiGetTradePrices.class);
    }

    public ApiEndpoints.ApiProcessForgetPassword processForgetPassword() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        // The forgot-password steps use profile 1 because the user has no token yet. The reset
        // methods for the second password and the security questions below switch to profile 2.
        return getRetrofitInstance(1).create(ApiEndpoints.ApiProcessForgetPassword.class);
    }

    public ApiEndpoints.ApiValidateForgetPasswordRequest validateForgetPasswordRequest() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(1).create(ApiEndpoints.ApiValidateForgetPasswordRequest.class);
    }

    public ApiEndpoints.ApiValidateUserInfo validateUserInfo() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(1).create(ApiEndpoints.ApiValidateUserInfo.class);
    }

    public ApiEndpoints.ApiResetFirstPassword resetFirstPassword() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(1).create(ApiEndpoints.ApiResetFirstPassword.class);
    }

    public ApiEndpoints.ApiResetSecondPassword resetSecondPassword() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiResetSecondPassword.class);
    }

    public ApiEndpoints.ApiResetQuestionsAnswers resetQuestionsAnswers() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiResetQuestionsAnswers.class);
    }

    public ApiEndpoints.ApiGetPasswordComplexityMessage getPasswordComplexityMessage() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        // The password-complexity message uses profile 1, so it can be shown before login.
        return getRetrofitInstance(1).create(ApiEndpoints.ApiGetPasswordComplexityMessage.class);
    }

    public ApiEndpoints.ApiGetAlerts getAlerts() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetAlerts.class);
    }

    public ApiEndpoints.APIGetInvoices getInvoices() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.APIGetInvoices.class);
    }

    public ApiEndpoints.ApiLogError logError() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        // Error logging uses profile 0, so reports can be sent without a token or GK header.
        return getRetrofitInstance(0).create(ApiEndpoints.ApiLogError.class);
    }

    public ApiEndpoints.ApiICSData getICSData() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getRetrofitInstance(2).create(ApiEndpoints.ApiICSData.class);
    }

    /**
     * Derives a 32-byte AES-256 key by hashing the UTF-8 bytes of keyString with SHA-256. It then
     * encrypts the UTF-8 bytes of the message with AES_Encrypt and returns the result as Base64.
     * Example: "hello" is 5 bytes, padding brings it to one 16-byte block, and Base64 turns those
     * 16 bytes into 24 characters. With Base64.DEFAULT the text is wrapped and ends with a
     * newline.
     */
    public static String Encrypt(String messageToEncrypt, String keyString) {
        String seed = keyString;
        byte[] rawKey = null;
        byte[] skeyBytes = new byte[0];
        byte[] inputBytes = new byte[0];
        MessageDigest digest = null;
        
        try {
            // UTF-8 and SHA-256 are both required of every Java platform, so these catches are not
            // reached in practice.
            inputBytes = messageToEncrypt.getBytes("UTF-8");
            skeyBytes = seed.getBytes("UTF-8");
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The digest is always 32 bytes, whatever the length of keyString, so AES_Encrypt always
        // receives a 256-bit key from this caller.
        rawKey = digest.digest(skeyBytes);
        byte[] result = AES_Encrypt(inputBytes, rawKey);
        return Base64.encodeToString(result, Base64.DEFAULT);
    }


    /**
     * Encrypts with AES in CBC mode, using the given key and the BuildConfig.key array as the IV.
     * It returns null if any listed exception occurs, for example a key that is not 16, 24 or 32
     * bytes long, or an IV that is not 16 bytes. Padding adds 1 to 16 bytes, so the output is the
     * input length rounded up to the next multiple of 16, with a full extra block when the input
     * is already a multiple: 16 bytes in gives 32 out.
     */
    public static byte[] AES_Encrypt(byte[] plaintext, byte[] key) {

        // The same IV array is used for every call, so encrypting the same message with the same
        // key always produces the same ciphertext.
        byte[] iv = BuildConfig.key;
        final SecretKeySpec ks = new SecretKeySpec(key, "AES");
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
            c.init(Cipher.ENCRYPT_MODE, ks, new IvParameterSpec(iv));
            // doFinal pads the plaintext and encrypts it in one step, so the whole message must
            // already be in memory.
            byte[] encryptedData = c.doFinal(plaintext);
            return encryptedData;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions. Callers get null instead of an
        // exception and must handle that.
        return null;

    }

    public ApiEndpoints.ApiGetBuyTypes getBuyTypes() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        // Buy types use profile 2, like the matching getSellTypes lookup.
        return getRetrofitInstance(2).create(ApiEndpoints.ApiGetBuyTypes.class);
    }


}
