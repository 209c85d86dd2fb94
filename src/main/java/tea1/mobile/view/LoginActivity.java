package tea1.mobile.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import tea.mobile.view.publish.R;

import tea1.mobile.Configurations;
import tea1.mobile.MessagUtil.Utilities;
import tea1.mobile.Result.AccountsResult;
import tea1.mobile.Result.LoginResult;
import tea1.mobile.RetrofitAndSignalR.Body.ForgetPasswordBody;
import tea1.mobile.RetrofitAndSignalR.Body.ResetFirstPasswordBody;
import tea1.mobile.RetrofitAndSignalR.Body.ResetQuestionsAnswersBody;
import tea1.mobile.RetrofitAndSignalR.Body.ResetSecondPasswordBody;
import tea1.mobile.RetrofitAndSignalR.Body.ValidateForgetPassBody;
import tea1.mobile.RetrofitAndSignalR.Body.ValidateUserInfoBody;
import tea1.mobile.RetrofitAndSignalR.Reply.BasicInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.CustodiantResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.KeyValues;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.QuestionResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.ReplyMessage;
import tea1.mobile.RetrofitAndSignalR.Reply.ValidateForgetPassReply;
import tea1.mobile.RetrofitAndSignalR.Reply.reply;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.RetrofitAndSignalR.RetroClient;
import tea1.mobile.RetrofitAndSignalR.SignalRService;
import tea1.mobile.RetrofitAndSignalR.body;
import tea1.mobile.Services.PhoneInfo;
import tea1.mobile.TeaUtil.ChangeFirstPasswordUtil;
import tea1.mobile.TeaUtil.ChangePasswordUtil;
import tea1.mobile.TeaUtil.ConnectionUtil;
import tea1.mobile.TeaUtil.SecondPasswordType;
import tea1.mobile.TeaUtil.SecondPasswordUtil;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.TeaUtil.utility;
import tea1.mobile.view.component.AddUpdateICSOrder;
import tea1.mobile.view.component.AddUpdateOrderDialog;
import tea1.mobile.view.control.LoadingProgressBar;

/**
 * Many anonymous listeners and network callbacks below read and write the same instance fields. A
 * group of public static fields (key, password, BODY, Reply, the char fields, currentInstance,
 * context) can be reached without an instance. When the saved language differs from the device
 * default, changeLocale recreates the activity, so onCreate can run twice on a first start.
 */
public class LoginActivity extends Activity {
    /**
     * These statics hold sign-in request data between calls. postStr is cleared in
     * callLoginFromAPI before each request body is built, and var starts as an empty string.
     */
    public static String key, postStr, encryptedPassword, password, var = "";
    /**
     * Rebuilt on each sign-in from the username, the password and, when the package info can be
     * read, the app version name. With an Arabic interface its language is also set to "ar-EG".
     */
    public static body BODY;
    /**
     * The most recent sign-in reply. checkForSecondLogin and the first-login dialogs read its
     * FirstLogin, SecondLogin, AuthType, mist and question fields, so it must be assigned before
     * any of them runs.
     */
    public static reply Reply;
    public static int postDataLength;
    /**
     * Static so that the static hideDialog can dismiss it. It is created only in the login branch
     * of onCreate.
     */
    static LoadingProgressBar progessdialogCircular;
    /**
     * Set at the start of onCreate. The reset-password success dialogs finish this instance before
     * they start a fresh LoginActivity.
     */
    public static LoginActivity currentInstance = null;
    /**
     * Inputs of the second-factor views. answerTxt is bound in validateQuestionAnswer, and the
     * three char fields are bound when the random-characters view is built. validateRandomChars
     * reads the char fields directly, so they must be set before its button is pressed.
     */
    public static EditText answerTxt, char1, char2, char3;
    /**
     * Application context stored at the top of onCreate. Starting an activity from it requires
     * FLAG_ACTIVITY_NEW_TASK, which the restart code adds.
     */
    public static Context context;
    final Activity activity = this;
    /**
     * True between onServiceConnected and either onServiceDisconnected or onStop. onStop unbinds
     * only while it is true.
     */
    private boolean mBound = false;
    private final Context mContext = this;
    /**
     * Saved language read by LoadLangSettings and copied into User.language. In changeLocale, 1
     * selects Arabic and 2 selects English.
     */
    int lang = 0;
    /**
     * Second-factor settings read by secondPasswordLogin: the auth type, the random question and
     * the comma-separated character positions.
     */
    LoginResult result_login;
    final int totalProgressTime = 100;
    EditText Username, Password;
    MenuItem arItem, enItem;
    Intent i;
    private LinearLayout loginLayout;
    TextView tvVersion;
    String version;
    int code;
    Dialog dialog1;
    String currentVersion;
    Handler handler = new Handler();
    int allLoad = 0;
    View secondView, createFirst, createSecond;
    private View forgetpasswordView, activationView, cmaCodeView, resetFirstPassView, resetSecondPasswordView, resetQuestionsAnswersView;
    private SignalRService mService;
    Button _btn1, _btn2;
    SpannableString s, sAr;

    PhoneInfo info = new PhoneInfo();

    /**
     * Questions currently picked on the three question buttons. setLists removes the other two
     * picks from each adapter, and a null entry means no pick yet.
     */
    QuestionResponse s1 = null, s2 = null, s3 = null;

    boolean isStopLoading = false;
    private String currentVersionName;
    private String latestVersionName;
    private String currentVersionCode;
    private String latestVersionCode;
    private String packageName;
    /**
     * Prefix to which packageName is appended in GetLatestVersion to fetch this app's store
     * listing page.
     */
    private String urlOfAppFromPlayStore = "https://play.google.com/store/apps/details?id=";
    String latestVersion;
    Button callBtn;

    /**
     * Id of the random security question, taken from the sign-in reply or from result_login when
     * the question view is built.
     */
    private int questionID;
    /**
     * Positions of the three requested second-password characters, parsed from the reply fields or
     * from result_login's random character list.
     */
    private int charPos1;
    private int charPos2;
    private int charPos3;
    CountDownTimer timer;
    CountDownTimer logintimer;
    private EditText userText;
    private EditText emailText;

    private EditText cmaCodeText;

    private EditText nationalIdText;
    /**
     * Backing list of the first question picker. This adapter and the two below are rebuilt by
     * setLists from questionResponseList.
     */
    ArrayAdapter<QuestionResponse> firstAdapter;

    ArrayAdapter<QuestionResponse> secondAdapter;

    ArrayAdapter<QuestionResponse> thirdAdapter;

    /**
     * Every selectable security question, filled from callRetrofitGetAllQuestions. It must be
     * loaded before the user's question ids can be turned into descriptions.
     */
    private ArrayList<QuestionResponse> questionResponseList;
    /**
     * The user's current questions with their row ids. The reset button needs at least three
     * entries and copies their ids and row ids into the request.
     */
    private ArrayList<QuestionResponse> userQuestions=new ArrayList<>();
    private Button forgetPasswodBtn;
    private String userNameStr;
    /**
     * Cleared by doLogin, together with isStopLoading, at the start of each login attempt.
     */
    private boolean loginCalled;
    byte[] postData;
    /**
     * Instance built in onCreate from the application context; the network requests themselves go
     * through Retro's static methods.
     */
    Retro retro;
    /**
     * Reset by clearFlags when an attempt is abandoned because there is no network.
     */
    boolean isLoginFlag=false;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        // Stored before anything else so that later users of the static context, such as the
        // restart in the reset-password dialogs, get the application context and not this
        // activity.
        context = getApplicationContext();

        currentInstance = this;

        // Masking screenLayout with SCREENLAYOUT_SIZE_MASK yields the size class. A LARGE or
        // XLARGE screen sets User.IsXlarge, which later locks the screen to landscape; NORMAL and
        // SMALL screens get portrait.
        User.screenLayout = this.getResources().getConfiguration().screenLayout;
        if (((User.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
                || ((User.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)) {
            User.IsXlarge = true;
        } else {
            User.IsXlarge = false;
        }

        // super.onCreate runs after the size check but before setTheme and setContentView. The
        // theme has to be set before the layout is inflated for its styles to apply.
        super.onCreate(savedInstanceState);
        retro=new Retro(this.getApplicationContext());

        packageName = getApplicationContext().getPackageName();
        // Splits the installed version name and starts the background store check, which may later
        // show the update dialog.
        getCurrentVersion();
        // May call recreate() when the saved language differs from the device locale. This pass
        // still continues, and the recreated activity repeats onCreate with the new locale.
        changeLocale();

        User.AppIsInBackground = false;

        // Orientation follows the size class computed above.
        if (User.IsXlarge)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        User.screenSize = this.getResources().getConfiguration().smallestScreenWidthDp;
        // The theme, language, username and news limits are all read from this one private
        // preference file.
        SharedPreferences sharedPref = this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // Forwarding branch. A session already marked "MAIN" by finishLogin skips the login
        // screen, and the notification extras and the maximized flag are copied into MainActivity
        // statics before MainActivity starts.
        if (User.OpenActivity == "MAIN") {

            Intent intent = new Intent(this.getBaseContext(), MainActivity.class);
            // getInt returns 0 for a missing key, so only a positive fragment index overrides
            // MainActivity.currentFragment.
            if ((getIntent().getExtras() != null) && (getIntent().getExtras().getInt("CurrentFragment") > 0))
                MainActivity.currentFragment = getIntent().getExtras().getInt("CurrentFragment");
            if ((getIntent().getExtras() != null) && (getIntent().getExtras().getString("NotificationDetails") != null)) {
                MainActivity.notificationDetail = getIntent().getExtras().getString("NotificationDetails");
            }
            if ((getIntent().getExtras() != null) && (getIntent().getExtras().getString("NotificationObjectID") != null)) {
                MainActivity.notificationObjectId = getIntent().getExtras().getString("NotificationObjectID");
            }
            // getBoolean defaults to false, so a missing extra clears any earlier maximized state.
            if (getIntent().getExtras() != null)
                MainActivity.isMaximized = getIntent().getExtras().getBoolean("Maximized");

            // Resets the order dialog and quote counters so the main screen starts fresh.
            AddUpdateOrderDialog.count = 0;
            AddUpdateICSOrder.count = 0;
            QuotesFragment.count = 0;
            // NEW_TASK with NO_ANIMATION, plus overridePendingTransition(0, 0), hides the pass
            // through this activity. The return also skips the register button, hotline and
            // username setup below, which use views that this branch never inflates.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
            return;
        } else {
            if ((getIntent().getExtras() != null) && (getIntent().getExtras().getInt("CurrentFragment") > 0))
                MainActivity.currentFragment = getIntent().getExtras().getInt("CurrentFragment");
            // The default is Configurations.defaultTheme. A saved value that is neither the light
            // nor the dark value leaves the manifest theme in place, but it is still copied into
            // User.theme.
            int theme = sharedPref.getInt(getString(R.string.savedTheme), Configurations.defaultTheme);
            if (theme == SettingsFragment.AppTheme.light.value) {
                setTheme(R.style.MyLoginLightTheme);
            } else if (theme == SettingsFragment.AppTheme.Dark.value) {
                setTheme(R.style.MyLoginDarkTheme);
            }
            User.theme = theme;

            setContentView(R.layout.activity_login);
            // Hides the logo placeholder and shows imageView2 in its place.
            FrameLayout logo=(FrameLayout) this.findViewById(R.id.logoPlaceHoder);

            logo.setVisibility(View.GONE);
            ImageView imageView2 = (ImageView) this.findViewById(R.id.imageView2);
            imageView2.setVisibility(View.VISIBLE);

            progessdialogCircular = new LoadingProgressBar(this);

            Username = (EditText) this.findViewById(R.id.etusername);
            Password = (EditText) this.findViewById(R.id.etpassword);

            // With an Arabic interface the username and password icons go into the right-hand
            // drawable slot, to match right-to-left text.
            if (Utilities.isArabicInterface()) {
                Username.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.usname_ico, 0);
                Password.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.pwd_ico, 0);
            }
            tvVersion = (TextView) this.findViewById(R.id.textViewVersion);

            loginLayout = (LinearLayout) this.findViewById(R.id.LoginLinearLayout);

            // If the package cannot be found, version stays null and code stays 0; the error is
            // only logged.
            try {
                version = this.getBaseContext().getPackageManager().getPackageInfo(this.getBaseContext().getPackageName(), 0).versionName;
                code = this.getBaseContext().getPackageManager().getPackageInfo(this.getBaseContext().getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Pressing Done on the password keyboard submits the form just as the sign-in button
            // does. Returning true consumes that action, and any other action falls through to
            // default handling.
            Password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                signIn(null);
                            }
                        });
                        return true;
                    }
                    return false;
                }
            });
            tvVersion.setText(this.getString(R.string.Version) + version);
            // Marks the login screen as current so that onResume does not forward to MainActivity
            // until finishLogin sets "MAIN" again.
            User.OpenActivity = "LOGIN";
            User.UserConfig = this.getResources().getConfiguration();
            // Keeps the soft keyboard closed when the screen first appears.
            LoginActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Created here so that doLogin and checkForSecondLogin can dismiss it even before
            // initProgressBar replaces it.
            progessDialogHorizontal = new LoadingProgressBar(this);
            User.UserFontScale = getBaseContext().getResources().getConfiguration().fontScale;
        }
        // The register button appears only for a non-empty Configurations.RegisterUrl and opens
        // that URL in a viewer. Any failure here is swallowed so it cannot stop the rest of the
        // setup.
        try {
            if (Configurations.RegisterUrl != null && !Configurations.RegisterUrl.equals("")) {
                Button button = (Button) findViewById(R.id.registerBtn);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Configurations.RegisterUrl));
                        startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {
        }
        // Draws the theme's logo as a circle in imageView1.
        showCircularLogo();
        callBtn = (Button) this.findViewById(R.id.textViewNumber);
        callBtn.setText(User.hotline);

        callBtn.setText(User.hotline);
        // A missing or empty hotline hides the button with INVISIBLE, which keeps its layout
        // space. ACTION_DIAL only fills the dialer with the number and does not place the call.
        if (User.hotline == null || User.hotline.equals(""))
            callBtn.setVisibility(View.INVISIBLE);
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel://" + User.hotline));
                startActivity(dialIntent);
            }
        });
        // Prefills the username that finishLogin saved after the last successful login; the field
        // is empty on first use.
        Username.setText(sharedPref.getString(getString(R.string.username_preference) , "" )) ;
        forgetPasswodBtn=(Button) findViewById(R.id.forgetPasswordBtn);
        // Hides the login form and starts the forgotten-password flow with type 0, keeping the
        // username typed so far in userNameStr.
        forgetPasswodBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(loginLayout!=null) {
                    loginLayout.setVisibility(View.GONE);
                }
                userNameStr = Username.getText().toString();
                forgetPassword(0);
            }
        });
    }

    /**
     * type is passed into the request body and into validateActivationCode for resends: the login
     * form sends 0, the virtual-key view 1 and the security-question view 2. If the lookup still
     * finds a ViewStub it is inflated; any other view found under that id is made visible again,
     * so each step of the flow can be revisited.
     */
    private void forgetPassword(int type) {
        View v=findViewById(R.id.forgetPassword_viewStub);
        forgetpasswordView =v;
        if(v instanceof ViewStub)
            forgetpasswordView =((ViewStub) v).inflate();
        else v.setVisibility(View.VISIBLE);

        Button sendBtn=(Button) forgetpasswordView.findViewById(R.id.sendBtn);
        userText=(EditText) forgetpasswordView.findViewById(R.id.userText);
        // Prefilled from User.UserName, which callLoginFromAPI sets from the username field once a
        // sign-in reply arrives.
        userText.setText(User.UserName);
        emailText=(EditText) forgetpasswordView.findViewById(R.id.emailTxt);
        emailText.setText("");
        // The click listener is replaced on each call, so a revisited form sends with the type of
        // the latest call.
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPasswordRequest(userText,emailText,type);
            }
        });
    }

    /**
     * Checks the username first and then the email, marking only the first empty field with "*".
     * With both filled it sends the request in the interface language: 2 gives "EN-US" and any
     * other value gives "AR-EG".
     */
    private void forgetPasswordRequest(final EditText userText, final EditText emailText, int type) {
        if(userText.getText()==null||userText.getText().toString().equals("")){
            userText.setError("*");
        }
        else if(emailText.getText()==null||emailText.getText().toString().equals("")){
            emailText.setError("*");
        }
        else{
            ForgetPasswordBody body=new ForgetPasswordBody();
            body.setUserName(userText.getText().toString());
            body.setEmail(emailText.getText().toString());
            body.setType(type);
            if(User.language== 2)
                body.setLanguage("EN-US");
            else body.setLanguage("AR-EG");
            try {
                // On success the server message appears as a toast and again in a dialog whose OK
                // button opens the activation-code view. On failure only a toast appears and the
                // form stays up.
                Retro.callProcessForgetPassword(new NetworkResponse<ReplyMessage>() {
                    @Override
                    public void onSuccess(ReplyMessage result) {
                        Toast.makeText(activity,result.getMessage(),Toast.LENGTH_LONG ).show();
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                        builder.setMessage(result.getMessage());
                        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Show validation code dialog
                                validateActivationCode(type);
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }

                    @Override
                    public void onFailure(String error) {

                        Toast.makeText(activity,error,Toast.LENGTH_LONG ).show();
                    }
                },body);
            } catch (CertificateException e) {
                // Exceptions thrown while the call is being set up are logged, and the user sees
                // no message.
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the request form, shows the code entry view with an empty field, and wires the submit,
     * validate and resend actions.
     */
    private void validateActivationCode(final int type) {
        if(forgetpasswordView!=null) {
            forgetpasswordView.setVisibility(View.GONE);
        }
        View v=findViewById(R.id.activation_viewStub);
        activationView =v;
        if(v instanceof ViewStub)
            activationView =((ViewStub) v).inflate();
        else v.setVisibility(View.VISIBLE);

        final EditText activationText=(EditText)activationView.findViewById(R.id.activationText);
        activationText.setText("");
        activationText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Search, Done or a plain Enter key-down submits the code. Shift+Enter is left to
                // the field, and a null event counts as an IME action.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event
                        .getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        && (event == null || !event.isShiftPressed())) {
                    validateActivationCode(v);
                    handled = true;
                }
                return handled;
            }
        });

        Button validateBtn=(Button) activationView.findViewById(R.id.validateBtn);
        validateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               validateActivationCode(activationText);
            }
        });

        // Resend rebuilds the same request from the still-filled username and email fields. After
        // the new message it reopens this view, which clears the code field and rebinds the
        // listeners.
        Button resendBtn=(Button) activationView.findViewById(R.id.resendBtn);
        resendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPasswordBody body=new ForgetPasswordBody();
                body.setUserName(userText.getText().toString());
                body.setEmail(emailText.getText().toString());
                body.setType(type);
                if(User.language== 2)
                    body.setLanguage("EN-US");
                else body.setLanguage("AR-EG");
                try {
                    Retro.callProcessForgetPassword(new NetworkResponse<ReplyMessage>() {
                        @Override
                        public void onSuccess(ReplyMessage result) {
                            Toast.makeText(activity,result.getMessage(),Toast.LENGTH_LONG ).show();
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                            builder.setMessage(result.getMessage());
                            builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //Show validation code dialog
                                    validateActivationCode(type);
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }

                        @Override
                        public void onFailure(String error) {

                            Toast.makeText(activity,error,Toast.LENGTH_LONG ).show();
                        }
                    },body);
                } catch (CertificateException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }



    /**
     * The typed code is sent as the GUID of the forgotten-password request. When the CMA-question
     * setting has not been loaded yet, the web config is requested first. The two calls start one
     * after the other, and the setting is read later in the validation reply handler.
     */
    private void validateActivationCode(TextView vallidationText) {
        String activationCode=vallidationText.getText().toString();
        try {
            if(! User.WebConfig_EnableCMAQuestionLoaded) {
                try {
                    Retro.callGetWebConfigKeysValues(new NetworkResponse<List<KeyValues>>() {
                        @Override
                        public void onSuccess(List<KeyValues> result) {
                            // Only an entry whose symbol equals "EnableCMAQuestion" marks the
                            // setting loaded and stores its lower-cased value, so "False" becomes
                            // "false". If no entry matches, the next code submission requests the
                            // config again.
                            for (int i = 0; i < result.size(); i++)
                                if (result.get(i).getKeySymbol().equals("EnableCMAQuestion")) {
                                    User.WebConfig_EnableCMAQuestionLoaded = true;
                                    User.WebConfig_EnableCMAQuestion_value = result.get(i).getKeyValue().toLowerCase() ;
                                }
                        }

                        @Override
                        public void onFailure(String error) {
                        }
                    }, "EnableCMAQuestion" .toLowerCase());
                } catch (CertificateException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

                validateForgetPasswordRequest(activationCode);
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Extra identity step before the first-password reset. It hides the activation view, then its
     * button checks that the CMA code and national id are both filled and sends them with the
     * username from userText. On confirmation it moves to resetFirstPassword with the same GUID.
     */
    private void validateCMACode(final String GUID) {
        if(activationView!=null) {
            activationView.setVisibility(View.GONE);
        }
        View v=findViewById(R.id.validateUserInfo_viewStub);
        cmaCodeView =v;
        if(v instanceof ViewStub)
            cmaCodeView =((ViewStub) v).inflate();
        else v.setVisibility(View.VISIBLE);
        cmaCodeText=(EditText) cmaCodeView.findViewById(R.id.cmaCodeText);
        nationalIdText=(EditText)cmaCodeView.findViewById(R.id.nationalIdTxt);
        Button resetPassBtn=(Button) cmaCodeView.findViewById(R.id.validateUserInfoBtn);
        resetPassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first empty field gets the "*" error, and nothing is sent until both
                // fields are filled.
                if(cmaCodeText.getText()==null||cmaCodeText.getText().toString().equals(""))
                    cmaCodeText.setError("*");
                else if(nationalIdText.getText()==null||nationalIdText.getText().toString().equals("")){
                    nationalIdText.setError("*");
                }
                else {
                    ValidateUserInfoBody body=new ValidateUserInfoBody();
                    body.setUserName(userText.getText().toString());
                    body.setCMACode(cmaCodeText.getText().toString());
                    body.setNationalId(nationalIdText.getText().toString());
                    if (User.language == 2)
                        body.setLanguage("EN-US");
                    else body.setLanguage("AR-EG");
                    try {
                        Retro.callValidateUserInfo(new NetworkResponse<ReplyMessage>
                                () {
                            @Override
                            public void onSuccess(ReplyMessage result) {
                                Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                                builder.setMessage(result.getMessage());
                                builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The identity view is hidden before the reset view is
                                        // shown so the two do not appear stacked.
                                        cmaCodeView.setVisibility(View.GONE);
                                        resetFirstPassword(GUID);
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }

                            @Override
                            public void onFailure(String error) {

                                Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
                            }
                        }, body);
                    } catch (CertificateException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (KeyStoreException e) {
                        e.printStackTrace();
                    } catch (KeyManagementException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Sends the code and routes on the reply type: "0" resets the login password, "1" the second
     * password and "2" the security answers. For "0", a stored setting equal to "false" in any
     * case goes straight to the reset, and any other value first asks for the CMA code and
     * national id. Any other type only hides the activation view.
     */
    private void validateForgetPasswordRequest(final String GUID) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        ValidateForgetPassBody body=new ValidateForgetPassBody();
        body.setGuid(GUID);
        if(User.language== 2)
            body.setLanguage("EN-US");
        else body.setLanguage("AR-EG");
        Retro.callValidateForgetPasswordRequest(new NetworkResponse<ValidateForgetPassReply>() {
            @Override
            public void onSuccess(ValidateForgetPassReply reply) {
                if (activationView != null)
                    activationView.setVisibility(View.GONE);
                if (reply.getType().equals("0")) {
                    if (User.WebConfig_EnableCMAQuestion_value.equalsIgnoreCase("false")) {
                        resetFirstPassword(GUID);
                    } else {
                        validateCMACode(GUID);
                    }
                } else if (reply.getType().equals("1")) {
                    resetSecondPassword(GUID);
                } else if (reply.getType().equals("2")) {
                    resetQuestionanswers(GUID);
                }
            }

            @Override
            public void onFailure(String error) {

                Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
            }
        }, body);
    }

    /**
     * Shows the second-password form. Its button sends the GUID and the new password, with the
     * language chosen as in the other requests.
     */
    private void resetSecondPassword(final String guid) {
        View v=findViewById(R.id.resetSecondPassword_viewStub);
        resetSecondPasswordView =v;
        if(v instanceof ViewStub)
            resetSecondPasswordView =((ViewStub) v).inflate();
        else v.setVisibility(View.VISIBLE);

       final EditText newPassET=(EditText)resetSecondPasswordView.findViewById(R.id.newPassET);
       final int language=User.language;
        Button resetPassBtn=(Button) resetSecondPasswordView.findViewById(R.id.resetPassBtn);
        resetPassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                ResetSecondPasswordBody body=new ResetSecondPasswordBody();
                body.setGuid(guid);
                body.setPassword(newPassET.getText().toString());
                if(User.language== 2)
                    body.setLanguage("EN-US");
                else body.setLanguage("AR-EG");
                Retro.callResetSecondPassword(new NetworkResponse<ReplyMessage>() {
                    @Override
                    public void onSuccess(ReplyMessage result) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                        builder.setMessage( result.getMessage());
                        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Success restarts the whole login screen: a new LoginActivity is
                                // started from the application context with NEW_TASK, and the
                                // current instance is finished. If that throws, the fragment back
                                // stack is popped instead, and a failure there is ignored.
                                try {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    currentInstance.finish();
                                    context.startActivity(intent);
                                } catch (Exception ex) {
                                    try {
                                        activity.getFragmentManager().popBackStack();
                                    }catch (Exception et){}
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                    @Override
                    public void onFailure(String error) {

                        Toast.makeText(activity,error, Toast.LENGTH_LONG).show();
                    }
                },body);
                } catch (CertificateException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Returns true when any of the three fields is null or empty. Each null test comes before that
     * field's text is read, so a null field never reaches getText.
     */
    public boolean hasEmptyAnswer(EditText answer1, EditText answer2, EditText answer3){
        return answer1 == null || answer1.getText().toString().equals("")
                || answer2 == null || answer2.getText().toString().equals("")
                || answer3 == null || answer3.getText().toString().equals("");
    }

    /**
     * Security-answer reset. The three question buttons show the user's current question texts and
     * the user types new answers. The request keeps the same question ids and replaces only the
     * answers.
     */
    private void resetQuestionanswers(final String guid) {
        View v=findViewById(R.id.resetQuestionsAnswers_viewStub);
        resetQuestionsAnswersView =v;
        if(v instanceof ViewStub)
            resetQuestionsAnswersView =((ViewStub) v).inflate();
        else v.setVisibility(View.VISIBLE);
        // Language tag for the reset request, chosen the same way as in the other requests.
        String lang;
        if(User.language== 2)
            lang = "EN-US";
        else lang="AR-EG";

        // Replaced on each visit so that questions from an earlier visit are not listed twice.
        questionResponseList = new ArrayList<>();

        final EditText answer1 = (EditText) resetQuestionsAnswersView.findViewById(R.id.Q1Answer);
        final EditText answer2 = (EditText) resetQuestionsAnswersView.findViewById(R.id.Q2Answer);
        final EditText answer3 = (EditText) resetQuestionsAnswersView.findViewById(R.id.Q3Answer);

        final Button q1Btn = (Button) resetQuestionsAnswersView.findViewById(R.id.btnQ1);
        final Button q2Btn = (Button) resetQuestionsAnswersView.findViewById(R.id.btnQ2);
        final Button q3Btn = (Button) resetQuestionsAnswersView.findViewById(R.id.btnQ3);

        // Each picker has its own adapter so that it can leave out what the other two buttons
        // picked.
        firstAdapter = new ArrayAdapter<QuestionResponse>(activity, R.layout.my_spinner);
        firstAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        secondAdapter = new ArrayAdapter<QuestionResponse>(activity, R.layout.my_spinner);
        secondAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        thirdAdapter = new ArrayAdapter<QuestionResponse>(activity, R.layout.my_spinner);
        thirdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // A disabled button receives no clicks, so the pick dialogs below stay closed while these
        // buttons only display the current questions.
        q1Btn.setEnabled(false);
        q2Btn.setEnabled(false);
        q3Btn.setEnabled(false);

        // Picker for the first question. The list is rebuilt before the dialog opens and again
        // after a pick, so the other lists drop the new choice; errors from setLists are
        // swallowed.
        q1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setLists();
                } catch (IndexOutOfBoundsException  ex) {

                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                builder.setTitle(R.string.choose);
                builder.setAdapter(firstAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Picking question A here sets s1 to A, and after the rebuild the second
                        // and third lists no longer offer A.
                        q1Btn.setText(firstAdapter.getItem(item).getDescription());
                        s1 = firstAdapter.getItem(item);
                        try {
                            setLists();
                        } catch (IndexOutOfBoundsException  ex) {

                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        q2Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setLists();
                } catch (IndexOutOfBoundsException  ex) {

                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                builder.setTitle(R.string.choose);
                builder.setAdapter(secondAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        q2Btn.setText(secondAdapter.getItem(item).getDescription());
                        s2 = secondAdapter.getItem(item);
                        try {
                            setLists();
                        } catch (IndexOutOfBoundsException  ex) {

                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        q3Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setLists();
                } catch (IndexOutOfBoundsException  ex) {

                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                builder.setTitle(R.string.choose);
                builder.setAdapter(thirdAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        q3Btn.setText(thirdAdapter.getItem(item).getDescription());
                        s3 = thirdAdapter.getItem(item);
                        try {
                            setLists();
                        } catch (IndexOutOfBoundsException  ex) {

                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        try {
            // The user's questions are requested only after the full list arrives, because their
            // descriptions are looked up in questionResponseList.
            Retro.callRetrofitGetAllQuestions(new NetworkResponse<List<QuestionResponse>>() {
                @Override
                public void onSuccess(List<QuestionResponse> questions) {

                    questionResponseList.addAll(questions);

                    try {

                        Retro.callRetrofitGetUserQuestions(new NetworkResponse<List<QuestionResponse>>() {
                            @Override
                            public void onSuccess(List<QuestionResponse> userQuestionsList) {
                                // The stored list is replaced rather than appended, so a repeated
                                // reply cannot add duplicate entries.
                                userQuestions.clear();
                                userQuestions.addAll(userQuestionsList);
                                // The first three returned ids label the three buttons, and each
                                // id is parsed as an integer.
                                int id1 = Integer.parseInt(userQuestionsList.get(0).getQuestionId());
                                int id2 = Integer.parseInt(userQuestionsList.get(1).getQuestionId());
                                int id3 = Integer.parseInt(userQuestionsList.get(2).getQuestionId());
                                updateQuestion(id1, id2, id3);
                            }

                            private void updateQuestion(int id1, int id2, int id3) {
                                try {
                                    q1Btn.setText(getDescription(id1));
                                    q2Btn.setText(getDescription(id2));
                                    q3Btn.setText(getDescription(id3));
                                } catch (IndexOutOfBoundsException  ex) {

                                }

                            }
                            // Linear search by numeric id; an id that is not in the full list
                            // gives an empty label.
                            private String getDescription(int id) {
                                for (QuestionResponse q :
                                        questionResponseList) {
                                    if (Integer.parseInt(q.getQuestionId()) == id) return q.getDescription();
                                }
                                return "";
                            }
                            @Override
                            public void onFailure(String error) {
                            }
                        });

                    } catch (CertificateException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (KeyStoreException e) {
                        e.printStackTrace();
                    } catch (KeyManagementException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(String error) {
                }
            });
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Reset button: reads the three answers, rejects empty ones, and requires the user's three
        // questions to have loaded; otherwise it asks the user to try again.
        Button resetPassBtn = (Button) resetQuestionsAnswersView.findViewById(R.id.resetPassBtn);
        resetPassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetQuestionsAnswersBody body =new ResetQuestionsAnswersBody() ;
                try {

                    body.setAnswer1(answer1.getText().toString());
                    body.setAnswer2(answer2.getText().toString());
                    body.setAnswer3(answer3.getText().toString());
                }catch (Exception ex){
                    Toast.makeText(activity, R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
                    return;
                }
                if(hasEmptyAnswer(answer1,answer2,answer3)){
                    Toast.makeText(activity, R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
                    return;
                }
                body.setGuid(guid);
                body.setLanguage(lang);
                // Fewer than three user questions means the question lookup has not completed, and
                // indexing entries 0 to 2 below would fail.
                if (userQuestions.size() < 3) {
                    Toast.makeText(activity, R.string.TryAgain, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The old and new ids are both taken from the same user question, so each question
                // stays the same and only its answer changes. The row ids come from the same
                // entries.
                body.setQuestionIdOld1(Integer .parseInt(userQuestions.get(0).getQuestionId()));
                body.setQuestionIdOld2(Integer.parseInt(userQuestions.get(1).getQuestionId()));
                body.setQuestionIdOld3(Integer.parseInt(userQuestions.get(2).getQuestionId()));

                body.setQuestionIdNew1(Integer.parseInt(userQuestions.get(0).getQuestionId()));
                body.setRowId1(userQuestions.get(0).getRowId());
                body.setQuestionIdNew2(Integer.parseInt(userQuestions.get(1).getQuestionId()));
                body.setRowId2(userQuestions.get(1).getRowId());
                body.setQuestionIdNew3(Integer.parseInt(userQuestions.get(2).getQuestionId()));
                body.setRowId3(userQuestions.get(2).getRowId());
                try {
                    Retro.callResetQuestionsAnswers(new NetworkResponse<ReplyMessage>() {
                        @Override
                        public void onSuccess(ReplyMessage result) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                            builder.setMessage( result.getMessage());
                            builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Same restart as after a second-password reset.
                                    try {
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        currentInstance.finish();
                                        context.startActivity(intent);
                                    } catch (Exception ex) {
                                        try {
                                            activity.getFragmentManager().popBackStack();
                                        }catch (Exception et){}
                                    }
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                        @Override
                        public void onFailure(String error) {

                            Toast.makeText(activity,error, Toast.LENGTH_LONG).show();
                        }
                    },body);
                } catch (CertificateException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Refills all three adapters from the full list, then removes from each the picks of the other
     * two buttons. With s2 = B and s3 = C, the first list offers everything except B and C, and a
     * null pick removes nothing. ArrayAdapter notifies its view on clear, addAll and remove by
     * default, so the explicit notify on the first adapter repeats that.
     */
    void setLists() throws IndexOutOfBoundsException {
            firstAdapter.clear();
            firstAdapter.addAll(questionResponseList);
            secondAdapter.clear();
            secondAdapter.addAll(questionResponseList);
            thirdAdapter.clear();
            thirdAdapter.addAll(questionResponseList);

            firstAdapter.remove(s2);
            firstAdapter.remove(s3);
            secondAdapter.remove(s1);
            secondAdapter.remove(s3);
            thirdAdapter.remove(s1);
            thirdAdapter.remove(s2);
            firstAdapter.notifyDataSetChanged();
    }
    /**
     * Shows the login-password reset form and loads the server's password complexity text into the
     * description, which stays unchanged if that request fails. The button then sends the new
     * password with the GUID.
     */
    private void resetFirstPassword(final String GUID) {
        View v=findViewById(R.id.resetFirstPassword_viewStub);
        resetFirstPassView =v;
        if(v instanceof ViewStub)
            resetFirstPassView =((ViewStub) v).inflate();
        else v.setVisibility(View.VISIBLE);

        final EditText newPassET=(EditText)resetFirstPassView.findViewById(R.id.newPassET);
        final  String lang;
        if(User.language== 2)
            lang="EN-US";
        else lang="AR-EG";
        final TextView descText=(TextView)resetFirstPassView.findViewById(R.id.descMsg);
        try {
            Retro.callGetPasswordComplexityMessage(new NetworkResponse<ReplyMessage>() {
                @Override
                public void onSuccess(ReplyMessage result) {

                   descText.setText(result.getMessage());
                }

                @Override
                public void onFailure(String error) {

                }
            },lang);
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Button resetPassBtn=(Button) resetFirstPassView.findViewById(R.id.resetPassBtn);
        resetPassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                ResetFirstPasswordBody body=new ResetFirstPasswordBody();
                body.setGuid(GUID);
                body.setNewPassword(newPassET.getText().toString());

                // This request uses the "en_US" and "ar_EG" forms, not the hyphenated tags sent
                // with the complexity message and the other requests.
                if (User.language == 2)
                    body.setLanguage("en_US");
                else body.setLanguage("ar_EG");
                Retro.callResetFirstPassword(new NetworkResponse<ReplyMessage>() {
                    @Override
                    public void onSuccess(ReplyMessage result) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                        builder.setMessage( result.getMessage());
                        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Unlike the other resets, success returns to the login form in
                                // place by showing loginLayout and hiding the reset view.
                                dialog.dismiss();
                                if (loginLayout != null)
                                    loginLayout.setVisibility(View.VISIBLE);
                                if (resetFirstPassView != null)
                                    resetFirstPassView.setVisibility(View.GONE);
                            }
                        });

                        builder.show();
                    }
                    @Override
                    public void onFailure(String error) {

                        Toast.makeText(activity,error, Toast.LENGTH_LONG).show();
                    }
                },body);
                } catch (CertificateException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The background flag stops showDialog from showing the progress dialog and makes finishLogin
     * put off opening the main screen.
     */
    @Override
    protected void onPause() {
        User.AppIsInBackground = true;
        super.onPause();
    }

    /**
     * Picks up a deferred login. If finishLogin set "MAIN" while the app was in the background,
     * the main screen opens here with the counters reset, in the same way as the forwarding branch
     * of onCreate.
     */
    @Override
    protected void onResume() {
        User.AppIsInBackground = false;
        super.onResume();
        if (User.OpenActivity == "MAIN") {
            Intent intent = new Intent(this.getBaseContext(), MainActivity.class);
            AddUpdateOrderDialog.count = 0;
            AddUpdateICSOrder.count = 0;
            QuotesFragment.count = 0;
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Entry point for the sign-in button and the keyboard Done action. Both fields are checked so
     * both errors can show at once, and matches("") is true only for empty text. The progress bars
     * are set up and the login starts only when both fields are filled.
     */
    public void signIn(View v) {
        boolean valid = true;
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(Username.getWindowToken(), 0);
        } catch (Exception e) {

        }
        if (Username.getText() == null || Username.getText().toString().matches("")) {
            Username.setError(this.getBaseContext().getString(R.string.etnetrusername));
            valid = false;
        }
        if (Password.getText() == null || Password.getText().toString().matches("")) {
            Password.setError(this.getBaseContext().getString(R.string.etnetrpassword));
            valid = false;
        }
        if (valid) {
            initProgressBar();
            showDialog();
            doLogin();
        }
    }


    /**
     * Applies the saved language when it differs from the device default, then recreates the
     * activity. For example, a default of "en" with a saved value of 1 applies "ar" and recreates;
     * in the new instance the default is "ar" with 1, so the condition fails and no second restart
     * happens.
     */
    public void changeLocale() {
        User.UserLocal = Locale.getDefault();

        LoadLangSettings();
        if ((!(User.UserLocal.getLanguage().equals("en") && User.language == 2)) &&
                (!(User.UserLocal.getLanguage().equals("ar") && User.language == 1))) {

            // A fresh Configuration carries only the locale and layout direction into
            // updateConfiguration on the base context's resources.
            Configuration config = new Configuration();

            Resources resources = this.getBaseContext().getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();

            if (User.language == 1) {

                Locale locale = new Locale("ar");
                Locale.setDefault(locale);

                config.locale = locale;
                config.setLayoutDirection(locale);

                User.UserLocal = locale;
                resources.updateConfiguration(config, dm);
                this.getBaseContext().getResources().updateConfiguration(
                        config,
                        this.getBaseContext().getResources().getDisplayMetrics());
                User.language = 1;
                // Only the Arabic branch reapplies landscape for large screens before the restart.
                if (User.IsXlarge)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                restartActivity();

                this.setTitle(R.string.title_activity_login);
            } else if (User.language == 2) {
                Locale locale = new Locale("en");
                Locale.setDefault(locale);
                config.locale = locale;
                User.UserLocal = locale;

                config.setLayoutDirection(locale);
                resources.updateConfiguration(config, dm);
                this.getBaseContext().getResources().updateConfiguration(
                        config,
                        this.getBaseContext().getResources().getDisplayMetrics());
                User.language = 2;

                restartActivity();

                this.setTitle(R.string.title_activity_login);
            }
            // On API 26 and above the window's root view is set right-to-left for an Arabic
            // default and left-to-right otherwise.
            if (Build.VERSION.SDK_INT >= 26) {
                boolean isAr = Locale.getDefault().getLanguage()
                        .equalsIgnoreCase("ar");
                this.getWindow().getDecorView()
                        .setLayoutDirection(isAr ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
            }
        }
        // The news settings load whether or not the locale changed.
        LoadSavedSettings();
    }

    private void LoadLangSettings() {
        SharedPreferences sharedPref = this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // When no language is saved, the current User.language is kept.
        lang = sharedPref.getInt(this.getString(R.string.savedLang), User.language);
        User.language = lang;
    }

    private void LoadSavedSettings() {
        SharedPreferences sharedPref = this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // A stored 0 counts as unset: a saved record count of 0 keeps the existing
        // User.newsNumberOfRecords, while 20 replaces it. The validity days are read as an int,
        // widened to long for the test and cast back.
        long newsRecords = sharedPref.getLong(this.getString(R.string.numOfNewsRecords), User.newsNumberOfRecords);
        User.newsNumberOfRecords = newsRecords == 0 ? User.newsNumberOfRecords : newsRecords;

        long newsDays = sharedPref.getInt(this.getString(R.string.newsValidaty), User.newsValidatyDays);
        User.newsValidatyDays = newsDays == 0 ? User.newsValidatyDays : (int) newsDays;

    }

    private void restartActivity() {
        // recreate destroys and rebuilds the activity, so onCreate runs again with the new
        // configuration.
        this.recreate();

    }

    /**
     * Shows the circular progress dialog only when it is not already up and the app is in the
     * foreground; the user cannot dismiss it.
     */
    public void showDialog() {
        progessdialogCircular.setCancelable(false);
        if (progessdialogCircular != null && !progessdialogCircular.isShowing() && !User.AppIsInBackground)
            progessdialogCircular.show();
    }

    /**
     * Static, so it needs no instance; it dismisses the dialog only if it is showing.
     */
    public static void hideDialog() {

        if (progessdialogCircular != null && progessdialogCircular.isShowing())
            progessdialogCircular.dismiss();


    }

    /**
     * Horizontal progress bar from 0 to 6, driven by allLoad in secondPasswordLogin.
     */
    LoadingProgressBar progessDialogHorizontal;

    /**
     * A new bar is built only when none is showing, so a bar already on screen keeps its progress.
     * The null number format hides the "n/6" text.
     */
    private void initProgressBar() {
        if (progessDialogHorizontal == null || !progessDialogHorizontal.isShowing()) {
            progessDialogHorizontal = new LoadingProgressBar(this);
            progessDialogHorizontal.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progessDialogHorizontal.setMax(6);
            progessDialogHorizontal.setProgressNumberFormat(null);
            progessDialogHorizontal.setProgress(0);
            progessDialogHorizontal.setTitle(this.getBaseContext().getString(R.string.PleaseWait));
            progessDialogHorizontal.setCancelable(false);

        }
    }

    /**
     * Resets the per-attempt flags. With no network it shows a message, removes both progress
     * dialogs and resets the counters; otherwise it calls the login API when both fields hold
     * text.
     */
    public void doLogin() {
        loginCalled=false;
        isStopLoading =false;
        if (!ConnectionUtil.isHasNetworkConnection(this.getBaseContext())) {
            Toast.makeText(this.getBaseContext(), R.string.NoInternetConnection, Toast.LENGTH_SHORT).show();
            if (progessdialogCircular != null)
                hideDialog();

            if (progessDialogHorizontal != null) {
                progessDialogHorizontal.dismiss();
            }
            clearFlags();
        } else if (!(Username.getText().toString().matches("")) && !(Password.getText().toString().matches(""))) {
            callDoLogin();
        }
    }

    Boolean testlogin;
    int repliesCount = 0;

    /**
     * Exceptions thrown while setting up the network call are only logged here.
     */
    private void callDoLogin() {
        try{
            callLoginFromAPI();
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
    }

    /**
     * Fills the shared info object from the Build fields and returns that same instance, so
     * repeated calls overwrite one object.
     */
    private PhoneInfo fillPhoneInfo(){
        info.setBRAND(Build.BRAND);
        info.setDEVICE(Build.DEVICE);
        info.setMANUFACTURER(Build.MANUFACTURER);
        info.setMODEL(Build.MODEL);
        info.setPRODUCT(Build.PRODUCT);
        info.setSERIAL(Build.SERIAL);
        info.setSDK_INT(Build.VERSION.SDK_INT);
        return info;
    }

    /**
     * Two-step login: basic system info is fetched and its system data passed to
     * utility.formatdate, then the sign-in request goes out. The reply's FirstLogin code picks the
     * next step: "2" forces creating a first password, "1" warns with the expiry period and
     * continues, and "0" continues directly. Continuing means checking the mist status and then
     * calling checkForSecondLogin.
     */
    private void callLoginFromAPI() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        Retro.callRetrofitBasicInfo(new NetworkResponse<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo result) {
                Log.d("logInTag", "login success1");
                utility.formatdate(result.getSystemData());

                // The fields are checked again because the text may have changed while basic info
                // was loading; if either is empty, nothing more happens here.
                if (Username.getText().toString().length() > 0 && Password.getText().toString().length() > 0) {
                    String un = Username.getText().toString();
                    String pw = Password.getText().toString();
                    // The version name is optional; when it cannot be read, the two-argument body
                    // is used instead.
                    String version = null;
                    try {
                        version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    } catch (Exception ignored) {
                    }
                    postStr = "";
                    if (version != null)
                        BODY = new body(Username.getText().toString(), Password.getText().toString(), version);
                    else BODY = new body(Username.getText().toString(), Password.getText().toString());
                    if (Utilities.isArabicInterface()) {
                        BODY.setLanguage("ar-EG");
                    }

                    // Stores the Encrypt result in the static encryptedPassword. Both inputs are the static
                    // fields password and key.
                    encryptedPassword = RetroClient.Encrypt(password, key);

                    Retro.callRetrofitSignIn(new NetworkResponse<reply>() {
                        @Override
                        public void onSuccess(reply result) {
                            Log.d("logInTag", "login success2");

                            // Stored in the static Reply before any dialog appears, so the dialog
                            // listeners that run later read this reply.
                            Reply = result;

                            // Saved so that the forgotten-password form can be prefilled with the
                            // signed-in username.
                            User.UserName = Username.getText().toString();
                            if (!Reply.getFirstLogin().equals("0") && !Reply.getFirstLogin().equals("1")) {
                                if (Reply.getFirstLogin().equals("2")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                                    builder.setMessage(getString(R.string.FirstLoginForbiddenMessage));
                                    builder.setCancelable(false);
                                    builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if(loginLayout!=null) {
                                                loginLayout.setVisibility(View.GONE);
                                            }
                                            // The first-password form replaces the login form, and
                                            // the progress dialog closes only once the user
                                            // acknowledges the message.
                                            createFirst = ((ViewStub) findViewById(R.id.createFirst_viewStub)).inflate();
                                            ChangeFirstPasswordUtil.setView(createFirst, activity);
                                            hideDialog();
                                        }
                                    });
                                    builder.show();
                                }
                            }else {
                                if (Reply.getFirstLogin().equals("1")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                                    // The reply's first expiration period is inserted into the
                                    // warning text.
                                    builder.setMessage(String.format(getString(R.string.FirstLoginWarningMessage), Reply.getFirstExpirationPeriod()));
                                    builder.setCancelable(false);
                                    builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // An expired or timed-out mist status shows the
                                            // server's message first, and the second-factor check
                                            // follows only after OK.
                                            User.mistStatus = Reply.getMiststatus();
                                            if (Reply.getMiststatus().equals(User.MIST_EXPIRED) || Reply.getMiststatus().equals(User.MIST_TIMEOUT)) {
                                                AlertDialog.Builder newBuilder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                                                newBuilder.setMessage(Reply.getMistmessage());
                                                newBuilder.setCancelable(false);
                                                newBuilder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        //Second password
                                                        checkForSecondLogin();
                                                    }
                                                });
                                                newBuilder.show();
                                            } else {
                                                //Second password
                                                checkForSecondLogin();
                                            }
                                        }
                                    });
                                    builder.show();
                                }else {
                                    User.mistStatus = Reply.getMiststatus();
                                    if (Reply.getMiststatus().equals(User.MIST_EXPIRED) || Reply.getMiststatus().equals(User.MIST_TIMEOUT)) {
                                        AlertDialog.Builder newBuilder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                                        newBuilder.setMessage(Reply.getMistmessage());
                                        newBuilder.setCancelable(false);
                                        newBuilder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //Second password
                                                checkForSecondLogin();
                                            }
                                        });
                                        newBuilder.show();
                                    } else {
                                        //Second password
                                        checkForSecondLogin();
                                    }
                                }
                            }

                        }

                        @Override
                        public void onFailure(String error) {
                            Log.d("logInTag", error);
                            // A "licerr:" prefix also opens the update dialog. The generic
                            // connection error is shown for every failure, so both dialogs can
                            // appear together.
                            if (error != null) {
                                if (error.startsWith("licerr:"))
                                    showUpdateDialog();
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this, R.style.MyDialogTheme);
                            builder.setMessage( getString(R.string.connectionError));
                            builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                            hideDialog();
                        }
                    });
                }
            }

            @Override
            public void onFailure(String error) {
                // Basic-info failure: logs the error, asks the user to try again and hides the
                // progress dialog.
                Log.d("logInTag", error);

                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this, R.style.MyDialogTheme);
                builder.setMessage(R.string.TryAgain);
                builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                hideDialog();
            }
        });

    }

    /**
     * Routes on SecondLogin: "0" means there is no second factor, so login finishes; "1" shows the
     * question or random-character challenge according to AuthType; "2" warns of expiry and lets
     * the user create a password now or continue; "3" forces creating one.
     * User.systemHasSecondLogin is true for every code except "0".
     */
    void checkForSecondLogin(){
        User.systemHasSecondLogin = true;
        if (Reply.getSecondLogin().equals("0")) {
            User.systemHasSecondLogin = false;
            finishLogin();
        } else if (Reply.getSecondLogin().equals("1")) {
            User.hasSecondFactor = true;
            // Three-question challenge. The login form gives way to the question view and
            // questionID comes from the reply; validate sends the answer, and the forgot link
            // starts the flow with type 2.
            if (Reply.getAuthType().equals("THREEQUESTIONS")) {
                User.secondFactorType = User.SecondFactorType.threeQuestions;
                hideDialog();
                progessDialogHorizontal.dismiss();
                if(loginLayout!=null){
                    loginLayout.setVisibility(View.GONE);
                }
                View v = findViewById(R.id.randomQes_viewStub);
                secondView = v;
                if (v instanceof ViewStub) {
                    secondView = ((ViewStub) v).inflate();
                }else
                    v.setVisibility(View.VISIBLE);
                ((TextView)secondView.findViewById(R.id.question)).setText(Reply.getQuestionDesc());
                // parseInt throws if the reply's question id is not numeric.
                questionID = Integer.parseInt(Reply.getQuestionId());
                Button validateBtn=(Button) secondView.findViewById(R.id.validateQuestionBtn);
                validateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        validateQuestionAnswer(secondView);
                    }
                });
                Button forgetPasswordBtn=(Button) secondView.findViewById(R.id.forgetPasswordBtn);
                forgetPasswordBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(secondView!=null) {
                            secondView.setVisibility(View.GONE);
                        }
                        forgetPassword(2);
                    }
                });
            } else if (Reply.getAuthType().equals("VIRTUALKEY")) {
                // Virtual-key challenge: the user types three characters of the second password at
                // the positions described by the reply. The forgot link here uses type 1.
                User.secondFactorType = User.SecondFactorType.password;
                hideDialog();
                progessDialogHorizontal.dismiss();
                loginLayout.setVisibility(View.GONE);
                View v = findViewById(R.id.randomChars_viewStub);
                secondView = v;
                if (v instanceof ViewStub) {
                    secondView = ((ViewStub) v).inflate();
                }else
                    v.setVisibility(View.VISIBLE);
                try {
                    // The three positions are parsed first. A non-numeric one skips the rest of
                    // this block, including the labels and field wiring, and is only logged.
                    charPos1 = Integer.parseInt(Reply.getPosition1());
                    charPos2 = Integer.parseInt(Reply.getPosition2());
                    charPos3 = Integer.parseInt(Reply.getPosition3());

                    TextView char1Txt = (TextView) secondView.findViewById(R.id.char1TextView);
                    TextView char2Txt = (TextView) secondView.findViewById(R.id.char2TextView);
                    TextView char3Txt = (TextView) secondView.findViewById(R.id.char3TextView);

                    char1Txt.setText( Reply.getPosition1Desc());
                    char2Txt.setText(Reply.getPosition2Desc());
                    char3Txt.setText(Reply.getPosition3Desc());

                    char1 = (EditText) secondView.findViewById(R.id.charTxt1);
                    char2 = (EditText) secondView.findViewById(R.id.charTxt2);
                    char3 = (EditText) secondView.findViewById(R.id.charTxt3);

                    // Auto-advance: once a field holds one character, focus moves to the next
                    // field and this field's error marker is cleared. For example, typing "k" in
                    // the first field puts the cursor in the second.
                    char1.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (char1.length() == 1) {
                                char1.clearFocus();
                                char2.requestFocus();
                                char2.setCursorVisible(true);
                                char1.setError(null);

                            }
                        }
                    });
                    char2.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (char2.length() == 1) {
                                char2.clearFocus();
                                char3.requestFocus();
                                char3.setCursorVisible(true);
                                char2.setError(null);
                            }
                        }
                    });
                    char3.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // The last field has no next field, so it only clears its error.
                            if (char3.length() == 1) {
                                char3.setError(null);
                            }
                        }
                    });
                } catch (NumberFormatException ee) {
                    ee.printStackTrace();
                }
               Button  validateBtn=(Button) secondView.findViewById(R.id.validateBtn);

                validateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        validateRandomChars(secondView);
                    }
                });
                Button forgetPasswordBtn=(Button) secondView.findViewById(R.id.forgetPasswordBtn) ;
                forgetPasswordBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(secondView!=null) {
                            secondView.setVisibility(View.GONE);
                        }
                        forgetPassword(1);
                    }
                });
            }
        } else if (Reply.getSecondLogin().equals("2")) {
            //Second Login state is warning
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
            // The factor type follows AuthType even when the user puts off creating the password.
            if (Reply.getAuthType().equals("VIRTUALKEY"))
                User.secondFactorType = User.SecondFactorType.password;
            else User.secondFactorType = User.SecondFactorType.threeQuestions;
            builder.setMessage( String.format(getString(R.string.SecondLoginWarningMessage), Reply.getSecondExpirationPeriod()));
            builder.setCancelable(false);

            builder.setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(loginLayout!=null) {
                        loginLayout.setVisibility(View.GONE);
                    }
                    createSecond = findViewById(R.id.create_viewStub);
                    if (createSecond instanceof ViewStub)
                        createSecond = ((ViewStub) createSecond).inflate();
                    else
                        createSecond.setVisibility(View.VISIBLE);
                    // The second argument is true for any auth type other than VIRTUALKEY.
                    ChangePasswordUtil.setView(createSecond, !Reply.getAuthType().equals("VIRTUALKEY"), activity);
                    hideDialog();

                }
            });

            // Cancel puts off creating the password and finishes the login with the current
            // settings.
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishLogin();
                }
            });
            builder.show();

        } else if (Reply.getSecondLogin().equals("3")) {
            // Forbidden state: there is no cancel option, and OK shows the creation form.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
            builder.setMessage( getString(R.string.SecondLoginForbiddenMessage));
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(loginLayout!=null) {
                        loginLayout.setVisibility(View.GONE);
                    }
                    createSecond = findViewById(R.id.create_viewStub);
                    createSecond=((ViewStub) createSecond).inflate();
                    ChangePasswordUtil.setView(createSecond, !Reply.getAuthType().equals("VIRTUALKEY"), activity);
                    hideDialog();
                }
            });
            builder.show();
        }
    }

    /**
     * Second-factor handling driven by result_login rather than the sign-in reply. The auth type
     * is upper-cased before it is compared with the SecondPasswordType names, so "virtualkey"
     * matches VIRTUALKEY, and UI changes are posted with runOnUiThread. Each branch that continues
     * without a challenge increments allLoad, advances the horizontal bar and calls finishLogin.
     */
    private void secondPasswordLogin(final Activity activity) {
        if (result_login.getSecondAuthType().toUpperCase().equals(SecondPasswordType.OFF.toString())) {
            allLoad++;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideDialog();
                    if (progessDialogHorizontal != null) {
                        progessDialogHorizontal.show();
                        progessDialogHorizontal.setProgress(allLoad);
                    }
                }
            });
            finishLogin();
        } else if (result_login.getSecondAuthType().toUpperCase().equals(SecondPasswordType.THREEQUESTIONS.toString())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideDialog();
                    // A missing or blank question cannot be asked, so the user is told, and the
                    // login continues after OK.
                    if (result_login.getRandomQuestion() != null && !result_login.getRandomQuestion().trim().equals("")) {
                        if(LoginActivity.this.loginLayout!=null) {
                            LoginActivity.this.loginLayout.setVisibility(View.GONE);
                        }
                        View v = findViewById(R.id.randomQes_viewStub);
                        secondView =((ViewStub) v).inflate();
                        ((TextView)secondView.findViewById(R.id.question)).setText(result_login.getRandomQuestion());
                        questionID = result_login.getRandomQuestionID();
                        Button validateBtn=(Button) secondView.findViewById(R.id.validateQuestionBtn);
                        validateBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                validateQuestionAnswer(secondView);
                            }
                        });
                    } else {
                        if (activity != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                            builder.setMessage(R.string.UnSpecifiedQuestionsError);
                            builder.setCancelable(false);
                            builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    allLoad++;
                                    if (progessDialogHorizontal != null) {
                                        progessDialogHorizontal.show();
                                        progessDialogHorizontal.setProgress(allLoad);
                                    }
                                    finishLogin();
                                }
                            });
                            builder.show();
                        }
                    }

                }
            });
        } else if (result_login.getSecondAuthType().toUpperCase().equals(SecondPasswordType.VIRTUALKEY.toString())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideDialog();
                    if (result_login.getRandomchars() != null && !result_login.getRandomchars().trim().equals("")) {
                        LoginActivity.this.loginLayout.setVisibility(View.GONE);
                        View v = findViewById(R.id.randomChars_viewStub);
                        secondView =((ViewStub) v).inflate();
                        // Expects exactly three comma-separated positions: "2,5,7" gives 2, 5 and
                        // 7, with labels from SecondPasswordUtil.convert. Any other count shows
                        // the view without wiring its fields or the validate button.
                        String[] str = result_login.getRandomchars().split(",");
                        if (str.length == 3) {
                            try {
                                charPos1 = Integer.parseInt(str[0]);
                                charPos2 = Integer.parseInt(str[1]);
                                charPos3 = Integer.parseInt(str[2]);

                                TextView char1Txt = (TextView) secondView.findViewById(R.id.char1TextView);
                                TextView char2Txt = (TextView) secondView.findViewById(R.id.char2TextView);
                                TextView char3Txt = (TextView) secondView.findViewById(R.id.char3TextView);

                                char1Txt.setText(SecondPasswordUtil.convert(charPos1));
                                char2Txt.setText(SecondPasswordUtil.convert(charPos2));
                                char3Txt.setText(SecondPasswordUtil.convert(charPos3));

                                char1 = (EditText) secondView.findViewById(R.id.charTxt1);
                                char2 = (EditText) secondView.findViewById(R.id.charTxt2);
                                char3 = (EditText) secondView.findViewById(R.id.charTxt3);

                                char1.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        if (char1.length() == 1) {
                                            char1.clearFocus();
                                            char2.requestFocus();
                                            char2.setCursorVisible(true);
                                            char1.setError(null);

                                        }
                                    }
                                });
                                char2.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        if (char2.length() == 1) {
                                            char2.clearFocus();
                                            char3.requestFocus();
                                            char3.setCursorVisible(true);
                                            char2.setError(null);
                                        }
                                    }
                                });
                                char3.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        if (char3.length() == 1) {
                                            char3.setError(null);
                                        }
                                    }
                                });
                            } catch (NumberFormatException ee) {
                                ee.printStackTrace();
                            }
                            Button validateBtn=(Button) secondView.findViewById(R.id.validateBtn);
                            validateBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    validateRandomChars(secondView);
                                }
                            });
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                        builder.setMessage(R.string.UnSpecifiedSecondPasswordError);
                        builder.setCancelable(false);
                        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                allLoad++;
                                if (progessDialogHorizontal != null) {
                                    progessDialogHorizontal.show();
                                    progessDialogHorizontal.setProgress(allLoad);
                                }
                                finishLogin();
                            }
                        });
                        builder.show();
                    }

                }
            });
        } else {
            // An unknown auth type ends here with an error dialog, and the login does not
            // continue.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideDialog();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                    builder.setMessage(R.string.UndefinedSecondFactorError);
                    builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
        }
    }

    /**
     * Final login step: saves the username for next time, then loads the sub accounts for
     * User.accountid. On success it marks the session "MAIN", reports the selected account and
     * requests custodians for each account without waiting for the replies. If the app is in the
     * foreground it then binds the real-time service, loads the menus and replaces this screen
     * with MainActivity.
     */
    private void finishLogin() {

        try {
            User.UserName = Username.getText().toString();

            SharedPreferences sharedPref = this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(getString(R.string.username_preference),User.UserName);
            // commit writes synchronously, so the username is stored before the network calls
            // start.
            editor.commit();
            Retro.callRetrofitGetSubAccounts(new NetworkResponse<List<AccountsResult>>() {
                @Override
                public void onSuccess(List<AccountsResult> accounts) {
                    // Set before navigation so that, if the app is in the background now, onResume
                    // can do the deferred switch.
                    User.OpenActivity = "MAIN";
                    try {
                        Retro.callRetrofitUpdateCUrrentUser(new NetworkResponse<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody result) {

                            }

                            @Override
                            public void onFailure(String error) {

                            }
                        }, (int) User.selectedAccountId);
                    } catch (CertificateException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (KeyStoreException e) {
                        e.printStackTrace();
                    } catch (KeyManagementException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // One custodian request per entry in User.accounts, keyed by its customer
                    // account id; the replies are ignored here.
                    for (int i = 0; i < User.accounts.size(); i++) {
                        try {
                            Retro.callRetrofitGetCustodiants(new NetworkResponse<CustodiantResponse>() {
                                @Override
                                public void onSuccess(CustodiantResponse result) {

                                }

                                @Override
                                public void onFailure(String error) {

                                }
                            }, String.valueOf( User.accounts.get(i).getCustomeraccountid()));
                        } catch (CertificateException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (KeyStoreException e) {
                            e.printStackTrace();
                        } catch (KeyManagementException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // In the background nothing is opened now; the session flag set above lets
                    // onResume or the next onCreate forward instead.
                    if (!User.AppIsInBackground) {
                       try{
                           Intent intent=new Intent();
                           intent.setClass(mContext, SignalRService.class);
                           // BIND_AUTO_CREATE starts the service if needed. mConnection records
                           // the binder, and onStop unbinds when this activity stops after
                           // finishing.
                           bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                       }catch (Exception e){
                           e.printStackTrace();
                       }
                        User.loadMenuItems();
                        hideDialog();
                        progessDialogHorizontal.dismiss();
                        Intent intent = new Intent(LoginActivity.this.getBaseContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        LoginActivity.this.startActivity(intent);
                        overridePendingTransition(0, 0);
                        LoginActivity.this.finish();
                    }
                }

                @Override
                public void onFailure(String error) {
                    // Sub-account failure: shows a try-again dialog and hides the progress dialog,
                    // and the user stays on the current view.
                    Log.d("logInTag", error);
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this, R.style.MyDialogTheme);
                    builder.setMessage(R.string.TryAgain);
                    builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    hideDialog();
                }
            }, (long) User.accountid);
        }
        catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets the progress counter and the login flag so the next attempt starts from zero.
     */
    public void clearFlags() {
        allLoad = 0;
        isLoginFlag = false;
    }

    /**
     * Keeps the font scale captured in onCreate: a system change from 1.0 to 1.3 is set back to
     * 1.0 before super handles the change. Large screens stay landscape. This runs only for
     * configuration changes that the activity handles itself.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        System.out.println("newConfig.fontScale : " + newConfig.fontScale + "   User.UserConfig.fontScale : " + User.UserConfig.fontScale);
        float newScale = newConfig.fontScale;
        float oldScale = User.UserConfig.fontScale;
        newConfig.fontScale = User.UserConfig.fontScale;

        if (User.IsXlarge) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Hides the keyboard, requires a non-empty answer, then sends the security-question check.
     * Status 200 finishes the login, 500 hides the progress dialog, and other codes leave the
     * screen as it is. A failure shows the server's error under a try-again title.
     */
    public void validateQuestionAnswer(View v) {
        boolean valid = true;
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(Username.getWindowToken(), 0);
        } catch (Exception e) {

        }
        answerTxt = (EditText) v.findViewById(R.id.answer);
        // Clears the answer's error as soon as any text is typed.
        answerTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    answerTxt.setError(null);
                }
            }
        });
        if (answerTxt.getText().toString() == null || answerTxt.getText().toString().equals("")) {
            answerTxt.setError(getResources().getString(R.string.EnterAnswer));
            valid = false;
        }
        if (valid) {
            try {
                showDialog();
                Retro.callRetrofitSecondQuest(new NetworkResponse<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {

                        if(result==200){
                            finishLogin();
                        }
                        else if(result==500){
                            hideDialog();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this, R.style.MyDialogTheme);
                        builder.setTitle( R.string.TryAgain);
                        builder.setMessage(error);
                        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        hideDialog();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Same flow for the three characters. Each empty field is marked, so several errors can show
     * at once, and the request is sent only when all three are filled.
     */
    public void validateRandomChars(View v) {
        boolean valid = true;
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(Username.getWindowToken(), 0);
        } catch (Exception e)   {

        }
        if (char1.getText().toString() == null || char1.getText().toString().equals("")) {
            char1.setError(getResources().getString(R.string.InvalidChar));
            valid = false;
        }
        if (char2.getText().toString() == null || char2.getText().toString().equals("")) {
            char2.setError(getResources().getString(R.string.InvalidChar));
            valid = false;
        }
        if (char3.getText().toString() == null || char3.getText().toString().equals("")) {
            char3.setError(getResources().getString(R.string.InvalidChar));
            valid = false;
        }
        if (valid) {
            try {
                showDialog();
                // Status 200 finishes the login and 500 hides the progress dialog; a failure shows
                // a try-again dialog.
                Retro.callRetrofitVirtualpass(new NetworkResponse<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {

                        if(result==200){
                            finishLogin();
                        }
                        else if(result==500){
                            hideDialog();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this, R.style.MyDialogTheme);
                        builder.setMessage(R.string.TryAgain);
                        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.show();
                        hideDialog();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands off to ExitActivity to close the app; the update dialog's cancel button uses it.
     */
    private void exitApp() {
        ExitActivity.exitApplication(this);
    }

    /**
     * Resolves the theme's logo_ico attribute to a drawable resource, decodes it and wraps it in
     * an anti-aliased circular drawable, so the logo follows the light or dark theme.
     */
    public void showCircularLogo() {

        ImageView logoView = (ImageView) findViewById(R.id.imageView1);

        final Bitmap src = BitmapFactory.decodeResource(this.getResources(), Utils.getResourceId(logoView.getContext(),R.attr.logo_ico));
        final RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(this.getResources(), src);
        dr.setCircular(true);
        dr.setAntiAlias(true);
        if(logoView!=null) {
            logoView.setImageDrawable(dr);
        }

    }

    /**
     * Splits the installed version name on dots into a name part and a code part. Four parts
     * "a.b.c.d" give name "c.d" and code "b"; three parts "a.b.c" give name "a.b" and code "c";
     * any other count leaves both null. It then starts the store comparison.
     */
    private void getCurrentVersion(){
        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo = null;

        try {
            pInfo =  pm.getPackageInfo(this.getPackageName(),0);

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        currentVersion = pInfo.versionName;
        if(currentVersion!=null){
            String []currVers=currentVersion.split("\\.");
            if(currVers.length==4){
                currentVersionName=currVers[2]+"."+currVers[3];
                currentVersionCode=currVers[1];
            }
            else if(currVers.length==3){
                currentVersionName=currVers[0]+"."+currVers[1];
                currentVersionCode=currVers[2];
            }
        }
        // Runs the store check off the main thread, and its result is handled in onPostExecute.
        new GetLatestVersion().execute();
    }

    /**
     * Fetches the store listing in doInBackground and splits the version found there by the same
     * rules as getCurrentVersion. onPostExecute then runs on the main thread and shows the update
     * dialog when the store version is newer.
     */
    private class GetLatestVersion extends AsyncTask<String, String, JSONObject> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                //It retrieves the latest version by scraping the content of current version from play store at run time
                Document doc = Jsoup.connect(urlOfAppFromPlayStore + packageName).get();
                // The first element that matches the selector supplies the version text. If none
                // matches, the exception is caught and latestVersion keeps its earlier value.
                latestVersion = doc.select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)").first().ownText();
                    if(latestVersion!=null){
                        String []vers=latestVersion.split("\\.");
                        if(vers.length==4){
                            latestVersionName=vers[2]+"."+vers[3];
                            latestVersionCode=vers[1];
                        }
                        else if(vers.length==3){
                            latestVersionName=vers[0]+"."+vers[1];
                            latestVersionCode=vers[2];
                        }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The returned object is empty; onPostExecute works from the fields set above.
            return new JSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if (latestVersion != null) {
                // When the name parts are equal, the codes are compared as numbers: an installed
                // code "7" against a store code "9" gives 7 < 9, so the dialog shows. The
                // isFinishing check keeps the dialog off a closing activity.
                if (currentVersionName.equalsIgnoreCase(latestVersionName)) {
                   long currentVersionC=Long.parseLong(currentVersionCode);
                    long latestVersionC=Long.parseLong(latestVersionCode);
                    Log.d("VersionCode",currentVersionCode+latestVersionCode);
                       if ((currentVersionC < latestVersionC)&& !isFinishing()) {
                           showUpdateDialog();
                       }
                }
                else {
                    if (currentVersionName != null && latestVersionName != null) {
                        // Different name parts are read as dates: a name "YY.MMDD" becomes
                        // "YY-MM-DD", where the first two digits after the dot are the month and
                        // the rest are the day. The store version counts as newer only if its date
                        // is later, and names that fail to parse are logged and ignored.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd");
                        try {
                            String []currentVerion=currentVersionName.split("\\.");
                            String month=currentVerion[1].substring(0,2);
                            String day=currentVerion[1].substring(2);
                            String currentStr=currentVerion[0]+"-"+month+"-"+day;
                            Date currentVersionDate = simpleDateFormat.parse(currentStr);
                            String []latestVers=latestVersionName.split("\\.");
                             month=latestVers[1].substring(0,2);
                             day=latestVers[1].substring(2);
                            String latestStr=latestVers[0]+"-"+month+"-"+day;
                            Date latestVersionDate = simpleDateFormat.parse(latestStr);
                            if (currentVersionDate != null && latestVersionDate != null) {
                                if (latestVersionDate.after(currentVersionDate)&&!isFinishing()) {
                                    showUpdateDialog();
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            super.onPostExecute(jsonObject);
        }
    }

    /**
     * Blocking update prompt that cannot be cancelled: Update opens this package's store page
     * through a market link, and Cancel closes the app, so the user either updates or leaves.
     * Sign-in also calls it when the error starts with "licerr:".
     */
    public void showUpdateDialog() {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this,R.style.MyDialogTheme);
        builder.setTitle("A New Update is Available");


        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));

                LoginActivity.this.startActivity(intent);
                dialog.dismiss();

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                exitApp();
            }
        });

        builder.setCancelable(false);
        // Kept in dialog1, since the builder's show returns the dialog it displays.
        dialog1 = builder.show();

    }


    /**
     * Receives the SignalRService binder after the bindService call in finishLogin, stores the
     * service in mService and sets mBound.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            SignalRService.LocalBinder binder = (SignalRService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    /**
     * Unbinding while bound releases the connection made in finishLogin before the activity goes
     * away. mBound is reset so that a later stop does not unbind a second time.
     */
    @Override
    protected void onStop() {
        // Unbind from the service
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
        super.onStop();
    }
}
