/*
 * Runs the chat screen between the signed-in user and an agent, shown through a chatkit
 * MessagesList. onCreate applies the saved theme and layout direction, registers the activity with
 * SignalRService as its ChatListener and fills the adapter from the shared
 * User.messageListHistory; onDestroy clears that registration. Typed text goes out through
 * onSubmit and typing state through the typing callbacks, while the service calls back into
 * showMessages, pushMessage, updateMessageAsDelivered and the status methods. Locale is forced
 * from User.language when the base context is attached and, on API 21 to 25, in the override
 * configuration.
 */
package tea1.mobile.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tea.mobile.view.publish.R;

import tea1.mobile.Configurations;
import tea1.mobile.RetrofitAndSignalR.HubType;
import tea1.mobile.RetrofitAndSignalR.Reply.ChatMessage;
import tea1.mobile.RetrofitAndSignalR.SignalRService;
import tea1.mobile.TeaUtil.LocaleHelper;
import tea1.mobile.view.chat.Message;
import tea1.mobile.view.chat.customholders.CustomIncomingTextMessageViewHolder;
import tea1.mobile.view.chat.customholders.CustomOutcomingTextMessageViewHolder;

public class ChatActivity extends AppCompatActivity
        implements MessageInput.InputListener,
        MessageInput.AttachmentsListener,
        MessageInput.TypingListener,
        MessagesListAdapter.SelectionListener,
        MessagesListAdapter.OnLoadMoreListener, ChatListener {
    /**
     * Adapter sender id: messages whose user id equals it are laid out as outgoing. onCreate
     * replaces it with User.accountid before initAdapter reads it.
     */
    protected String senderId = "0";

    protected ImageLoader imageLoader;
    protected MessagesListAdapter<Message> messagesAdapter;

    private Menu menu;
    private int selectionCount;
    private Date lastLoadedDate;

    private MessagesList messagesList;
    private ImageView connStatusImg;
    private TextView title;
    private TextView typingFlag;
    private static final int TOTAL_MESSAGES_COUNT = 100;
    private byte CONTENT_TYPE_BINDHINT = 10;

    /**
     * Lets attachBaseContext apply the locale on its first call only.
     */
    private boolean mainFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int theme = getSharedPreferences(getString(R.string.preference_file_key),
                Context.MODE_PRIVATE).getInt(getString(R.string.savedTheme), Configurations.defaultTheme);
        // A saved value matching neither light nor dark leaves the activity's current theme.
        if (theme == SettingsFragment.AppTheme.light.value) {
            setTheme(R.style.AppThemeLight);
        } else if (theme == SettingsFragment.AppTheme.Dark.value) {
            setTheme(R.style.AppThemeDark);
        }

        // Arabic as the default language selects right-to-left layout for the whole window.
        boolean isrtl = Locale.getDefault().getLanguage().equalsIgnoreCase("ar");


        getWindow().getDecorView().setLayoutDirection(isrtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

        setContentView(R.layout.activity_chat);
        senderId = User.accountid + "";

        connStatusImg = findViewById(R.id.connStatusImg);


        // Needs connStatusImg found first; shows the service's current connection state before any
        // callback arrives.
        showConnectionOn(SignalRService.isChatConnected());

        title = findViewById(R.id.toolbarTitle);

        // title must be looked up before this call, which writes into it.
        updateChatTitle(User.assignedChatAgent);

        typingFlag = findViewById(R.id.toolbarTyping);
        typingFlag.setText("");

        Toolbar tb = findViewById(R.id.toolbar_chat);
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.messagesList = findViewById(R.id.messagesList);

        SignalRService.assignChatListener(this);

        // initAdapter needs messagesList and senderId, both set above.
        initAdapter();

        MessageInput input = findViewById(R.id.input);
        input.setInputListener(this);
        input.setTypingListener(this);
        input.setAttachmentsListener(this);

        MainActivity.decreaseChatFab();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public boolean onSubmit(CharSequence input) {

        // The returned id is stored with both the history entry and the adapter message, which
        // lets updateMessageAsDelivered find them by it later.
        String msgId = SignalRService.sendChatMessageWithResult("sendMessageToAgent", input.toString());
        // Uses the same pattern and English locale that getMessage parses with, so this history
        // entry can be turned back into a Message.
        String curDate = new SimpleDateFormat("dd-MM-yyyy hh:mm aa", Locale.ENGLISH).format(new Date());
        ChatMessage chmsg = new ChatMessage("", curDate, true, false, input.toString(), msgId, curDate, false);

        User.messageListHistory.add(chmsg);

        Message addMessage = new Message(msgId, new tea1.mobile.view.chat.User(User.accountid + "", User.UserName, "", true),
                input.toString());

        messagesAdapter.addToStart(
                addMessage, true);

        hideKeyboard(findViewById(R.id.input));

        // Returning true tells MessageInput the input was accepted, so it clears the field.
        return true;
    }


    /**
     * Walks the view tree depth-first, giving each non-EditText view a touch listener that hides
     * the keyboard; returning false lets the touch go on to the view's normal handling.
     */
    public void setupUI(final View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(view);
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Flags 0 hides the keyboard whether it was shown explicitly or implicitly.
     */
    public void hideKeyboard(View view) {
        getBaseContext();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    private void initAdapter() {
        // The two custom holders replace chatkit's default incoming and outgoing text bubbles.
        MessageHolders holdersConfig = new MessageHolders()
                .setIncomingTextConfig(
                        CustomIncomingTextMessageViewHolder.class,
                        R.layout.item_custom_incoming_text_message)
                .setOutcomingTextConfig(
                        CustomOutcomingTextMessageViewHolder.class,
                        R.layout.item_custom_outcoming_text_message);

        messagesAdapter = new MessagesListAdapter<>(senderId, holdersConfig, imageLoader);
        messagesAdapter.setLoadMoreListener(this);

        this.messagesList.setAdapter(messagesAdapter);

        // History is shown whenever it holds at least one message.
        if (User.messageListHistory != null && User.messageListHistory.size() > 0) {
            // showMessages reads the last element of what it builds, so an empty list would only
            // end in its catch block.
            showMessages(User.messageListHistory);
        }

    }


    @Override
    public void onStartTyping() {

        Log.v("Typing listener", getString(R.string.start_typing_status));

        // true means that the current user is typing
        SignalRService.sendChatMessage(HubType.ChatHub, "sendTypingStateToAgent", true);
    }

    @Override
    public void onStopTyping() {
        Log.v("Typing listener", getString(R.string.stop_typing_status));
        // false means that the current user has stopped typing
        SignalRService.sendChatMessage(HubType.ChatHub, "sendTypingStateToAgent", false);
    }


    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        Log.i("TAG", "onLoadMore: " + page + " " + totalItemsCount);
    }


    @Override
    public void onSelectionChanged(int count) {
        this.selectionCount = count;
    }


    /**
     * Unlike initAdapter, this also passes an empty history on to showMessages.
     */
    protected void loadMessages() {
        if (User.messageListHistory != null) {
            showMessages(User.messageListHistory);
        }
    }

    /**
     * Converts the whole list to chatkit messages and appends it, acknowledging each agent message
     * that is not yet delivered and has an id. Any exception, such as the last-element read on an
     * empty list, is printed and the adapter is left unchanged.
     */
    @Override
    public void showMessages(List<ChatMessage> status) {
        try {

            ArrayList<Message> messages = new ArrayList<>();
            for (ChatMessage m : status) {
                if (!m.getFromClient() &&
                        !m.isDelivered() && !m.getMessageId().isEmpty()) {
                    SignalRService.sendChatMessage(HubType.ChatHub, "sendDeliveredStatusToAgent", m.getMessageId());
                }

                Message tempMessage = getMessage(m);

                messages.add(tempMessage);
            }


            lastLoadedDate = messages.get(messages.size() - 1).getCreatedAt();
            // The true flag has chatkit reverse the list before appending, and scrolling to
            // position 0 shows the newest message.
            messagesAdapter.addToEnd(messages, true);
            this.messagesList.scrollToPosition(0);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showConnectionOn(boolean status) {

        if (status) {
            connStatusImg.setImageDrawable(getDrawable(R.drawable.connection_opened));
        } else {
            connStatusImg.setImageDrawable(getDrawable(R.drawable.connection_closed));
        }
    }

    @Override
    public void showAgenTypingState(boolean status) {

        if (status) {
            typingFlag.setText(R.string.start_typing_status);
        } else {
            typingFlag.setText("");
        }
    }

    @Override
    public void pushMessage(ChatMessage incMsg) {

        // New messages go to position 0, the newest end of chatkit's reversed list. The delivered
        // ack below is sent for any message with a non-empty id, whichever side sent it.
        Message tempMessage = getMessage(incMsg);

        messagesAdapter.addToStart(tempMessage, true);

        // send seen ack
        if (!incMsg.getMessageId().isEmpty()) {
            SignalRService.sendChatMessage(HubType.ChatHub, "sendDeliveredStatusToAgent", incMsg.getMessageId());
        }
    }

    /**
     * Builds the chatkit message: client messages get the current user as author, others an author
     * whose id and name are both the agent id. The date string is parsed with the pattern onSubmit
     * writes. Broadcast messages are flagged as such; otherwise an empty message id marks a bind
     * hint. Delivered state is copied last.
     */
    private Message getMessage(ChatMessage m) {
        Message tempMessage = null;
        try {

            tempMessage = new Message(m.getMessageId(), m.getFromClient() ? new tea1.mobile.view.chat.User(User.accountid + "", User.UserName, "", true)
                    : new tea1.mobile.view.chat.User(m.getAgentId() + "", m.getAgentId(), "", true),
                    m.getMessage(),
                    new SimpleDateFormat("dd-MM-yyyy hh:mm aa", Locale.ENGLISH).parse(m.getDate())
            );
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (m.isBroadcast()) {
            tempMessage.setMessageBroadcast(true);
        } else {
            if (m.getMessageId().isEmpty()) {
                // bind hint
                tempMessage.setMessageBindHint(true);
            }
        }

        tempMessage.setDelivered(m.isDelivered());
        return tempMessage;
    }

    @Override
    public void updateMessageAsDelivered(String msgId) {
        // Linear search of the shared history; only the first entry with msgId is marked, and the
        // list scrolls to the newest message only when the adapter found a matching item to
        // replace.
        for (ChatMessage m : User.messageListHistory) {
            if (m.getMessageId().equals(msgId)) {
                m.setDelivered(true);
                boolean result = messagesAdapter.update(getMessage(m));
                if (result) {
                    this.messagesList.scrollToPosition(0);
                }
                break;
            }
        }
    }

    @Override
    public void updateChatTitle(String name) {

        // An empty name fills the ChatWith template with an ellipsis instead.
        if (name.isEmpty()) {
            title.setText(getString(R.string.ChatWith, "..."));

        } else {
            title.setText(getString(R.string.ChatWith, name));

        }

    }

    /**
     * Language 1 maps to Arabic and 2 to English; the early return skips the work when the default
     * locale already matches. Otherwise the default locale and resource configuration are updated
     * and the activity is recreated so its views reload with the new strings; on xlarge devices
     * Arabic also locks landscape. On API 26 and up the window direction is then reset from the
     * new default language.
     */
    public void changeLocale() {


        User.UserLocal = Locale.getDefault();
        if ((User.UserLocal.getLanguage().equals("en") && User.language == 2) || (User.UserLocal.getLanguage().equals("ar") && User.language == 1)) {
            return;
        }

        Configuration config = new Configuration();
        Resources resources = getBaseContext().getResources();

        DisplayMetrics dm = resources.getDisplayMetrics();

        if (User.language == 1) {
            Locale locale = new Locale("ar");
            Locale.setDefault(locale);
            config.locale = locale;
            config.setLayoutDirection(locale);
            User.UserLocal = locale;
            resources.updateConfiguration(config, dm);
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            User.language = 1;
            if (User.IsXlarge) // xlarge device
            {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            restartActivity();
        } else if (User.language == 2) {

            Locale locale = new Locale("en");

            Locale.setDefault(locale);
            config.locale = locale;
            User.UserLocal = locale;
            config.setLayoutDirection(locale);
            resources.updateConfiguration(config, dm);


            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            User.language = 2;
            restartActivity();
        }

        // for instant update in UI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decorView = getWindow().getDecorView();
            decorView.setLayoutDirection(Locale.getDefault().getLanguage().equalsIgnoreCase("ar") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
    }

    private void restartActivity() {
        recreate();
    }


    @Override
    public void onAddAttachments() {
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden while the input view still exists; the listener registered in
        // onCreate is cleared afterwards.
        hideKeyboard(findViewById(R.id.input));
        super.onDestroy();
        SignalRService.assignChatListener(null);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Context context = newBase;

        // Language 1 wraps the context in Arabic, any other value in English.
        if (mainFirstLoad) {
            if (User.language == 1) {
                context = LocaleHelper.setLocale(newBase, "ar");
            } else {
                context = LocaleHelper.setLocale(newBase, "en");
            }
            mainFirstLoad = false;
        }

        super.attachBaseContext(context);
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Only API 21 to 25 also get the locale forced into the override configuration.
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 25) {
            if (User.language == 1) {
                overrideConfiguration = LocaleHelper.setLocale(overrideConfiguration, "ar");
            } else {
                overrideConfiguration = LocaleHelper.setLocale(overrideConfiguration, "en");
            }
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }
}
