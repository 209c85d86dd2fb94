/*
 * Hosts the logged-in session. Drawer picks go through onDrawerItem and setMenuItemAction to
 * openScreen, which builds the screen's fragment, and showFragment swaps it into content_frame.
 * Form screens are pushed on the back stack under FORM_ENTRY, and overlays such as password
 * changes are added over android.R.id.content; onBackPressed unwinds both and maps sub-screen ids
 * back to their drawer item. Static methods called from pushes and other classes act through
 * currentInstance. endSession clears the shared User state, stops the hubs and returns to
 * LoginActivity.
 */
package tea1.mobile.view;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.List;
import java.util.Locale;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.AccountsResult;
import tea1.mobile.Result.WatchListResult;
import tea1.mobile.RetrofitAndSignalR.Reply.Alert;
import tea1.mobile.RetrofitAndSignalR.Reply.CustodiantResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.FormData;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.RetrofitAndSignalR.SignalRService;
import tea1.mobile.TeaUtil.LocaleHelper;
import tea1.mobile.TeaUtil.ThemeUtils;
import tea1.mobile.anrdetection.AnrSupervisor;
import tea1.mobile.view.adapter.FormsAdapter;
import tea1.mobile.view.component.AddUpdateICSOrder;
import tea1.mobile.view.component.AddUpdateOrderDialog;
import tea1.mobile.view.fragments.ChangeFirstPasswordFragment;
import tea1.mobile.view.fragments.ChangeSecondPasswordFragment;
import tea1.mobile.view.fragments.CreasteSecondPasswordFragment;
import tea1.mobile.view.fragments.TransferFragment;
import tea1.mobile.view.fragments.forms.DepositFragment;
import tea1.mobile.view.fragments.forms.WithdrawFragment;
import tea1.mobile.view.fragments.market_fragments.MarketFragment;
import tea1.mobile.view.fragments.market_fragments.MarketStatisticsFragment;
import tea1.mobile.view.fragments.topstocks.TopStocksFragment;

/**
 * Main screen: a toolbar, the navigation drawer and R.id.content_frame, which holds one screen at
 * a time. currentFragment is the drawer id of the screen shown (or a sub-screen id such as
 * getPositionInfo). It also owns the session services: SignalR, the network receiver and the
 * keep-alive ping.
 */
public class MainActivity extends AppCompatActivity implements OnFragmentInteractionListener {

    /**
     * Static, so the value outlives recreate(): changeLocale sets it and the new instance's
     * onCreate opens that screen.
     */
    public static int currentFragment = R.id.getWatchList;
    /**
     * onBackPressed reads it when a QuotesFragment overlay closes, to choose between top stocks
     * and the watch list.
     */
    public static int prevCurrentFragment;
    /**
     * Read by onPrepareOptionsMenu for the minimize item and set by maximize and minimize.
     */
    public static boolean isMaximized = false;
    /**
     * Set in onCreate; the static methods below do nothing, or fall back to LoginActivity.context,
     * while it is null.
     */
    public static MainActivity currentInstance;
    public static Context globalContext;
    /**
     * Read once by showNotification, then cleared together with notificationObjectId.
     */
    public static String notificationDetail;
    public static String notificationObjectId;
    public static TextView signalRStatus;
    public static ImageView connStatusImg, nconnStatusImg, qconnStatusImg;
    public static TextView connectionTxt;

    /**
     * Set by the first serverLogout of a session, so repeated 401s show the message only once.
     */
    private static boolean loggingOut = false;
    /**
     * Static, so unread chat messages survive a recreate; increaseChatFab adds one and
     * decreaseChatFab resets it to zero.
     */
    private static int chatCount = 0;
    /**
     * One minute in milliseconds: the first ping goes one period after onCreate, then one each
     * period.
     */
    private static final long KEEP_ALIVE_PERIOD = 60000;
    /**
     * Back stack name of form screens; showFragment pops it inclusively, so no form stays under a
     * new drawer screen.
     */
    private static final String FORM_ENTRY = "form";

    /**
     * Shown only on the news and reports screens (see showFragment).
     */
    public SearchView searchBtn;

    private Toolbar toolbar;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private ActionBarDrawerToggle toggle;
    private TextView marketStatusTxt;
    private View chatFab;
    private TextView chatBadge;

    /**
     * Menu state that onPrepareOptionsMenu turns into item visibility; showFragment resets the
     * first three for each new screen.
     */
    private boolean saveVisible, saveInProgress, gridListVisible, listShown;

    /**
     * Registered in onCreate and unregistered in onDestroy, one pair per activity instance.
     */
    private final NetworkBroadCastReceiver networkReceiver = new NetworkBroadCastReceiver();
    private final AnrSupervisor anrSupervisor = new AnrSupervisor();
    /**
     * Created while the activity is constructed on the main thread, so the ping runnable runs on
     * the main looper.
     */
    private final Handler keepAliveHandler = new Handler();
    /**
     * onDestroy unbinds only when the connection was reported, so it never unbinds a service that
     * never connected.
     */
    private boolean bound = false;

    private final ServiceConnection signalRConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
        }
    };

    /**
     * Self-repeating ping: each run sends one keep-alive call and schedules the next, until
     * onDestroy removes the callback.
     */
    private final Runnable keepAlive = new Runnable() {
        @Override
        public void run() {
            // Both replies are ignored; the ping only keeps the server session alive.
            Retro.callRetrofitKeepAlive(new NetworkResponse<Integer>() {
                @Override
                public void onSuccess(Integer code) {
                }

                @Override
                public void onFailure(String error) {
                }
            });
            // Reposted as soon as the call is issued, not when its reply comes, so pings stay one
            // period apart whatever the server does.
            keepAliveHandler.postDelayed(this, KEEP_ALIVE_PERIOD);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView, so the views are inflated
        // with it.
        ThemeUtils.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        // The statics point at this instance first, because the static helpers called further down
        // reach the views through currentInstance.
        currentInstance = this;
        globalContext = this;
        // A new session starts with no logout under way, so its first serverLogout shows its
        // message again.
        loggingOut = false;
        // endSession sets this to true; it is cleared here for the new session.
        SignalRService.isAppClosed = false;
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.newstoolbar);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        searchBtn = findViewById(R.id.searchBtn);
        marketStatusTxt = findViewById(R.id.marketStatusTxt);
        connStatusImg = findViewById(R.id.connStatusImg);
        signalRStatus = findViewById(R.id.signalRStatus);
        connectionTxt = findViewById(R.id.connectionTxt);
        chatFab = findViewById(R.id.chatFab);
        chatBadge = findViewById(R.id.chatBadge);

        // The toggle links the toolbar's home button to the drawer; setupActionBar syncs its icon.
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.nav_open, R.string.nav_close);
        drawer.addDrawerListener(toggle);
        setupActionBar();
        // SearchStockFragement takes over the support action bar; the main toolbar comes back once
        // the overlays are closed.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Runs when the last overlay is popped, giving the toolbar back its action bar
                // role.
                if (getFragmentManager().getBackStackEntryCount() == 0)
                    setupActionBar();
            }
        });

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Closed first, then the pick is handled; a true result marks the item checked,
                // false leaves the check on the current screen.
                drawer.closeDrawer(GravityCompat.START);
                return onDrawerItem(item.getItemId());
            }
        });
        marketStatusTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market status label doubles as a picker for the statistics tab.
                chooseMarketStatistics();
            }
        });
        chatFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ChatActivity.class));
            }
        });
        // These refresh parts of the screen from User state; they work here because
        // currentInstance is already set.
        showHideChatButton();
        showChatBadge();
        loadCustomMenuItems();
        setupBadge();

        // Connectivity broadcasts go to networkReceiver for as long as this instance lives.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent signalR = new Intent(this, SignalRService.class);
        // BIND_AUTO_CREATE starts the SignalR service if it is not running; bound turns true once
        // it connects.
        bindService(signalR, signalRConnection, Context.BIND_AUTO_CREATE);
        anrSupervisor.start();
        // Started here and stopped in onDestroy.
        keepAliveHandler.postDelayed(keepAlive, KEEP_ALIVE_PERIOD);

        User.loadWebConfigValues();
        User.loadCurrency();
        User.loadStocks();
        User.loadBuyTypes();
        User.loadSellTypes();
        loadAlertsCount();
        // The screens read the selected account's kind from these flags.
        for (AccountsResult account : User.accounts) {
            // The loop does not stop at a match, so the last matching account sets the flags; with
            // no match the flags keep their earlier values.
            if (account.getCustomeraccountid() == User.selectedAccountId) {
                User.selectedAccountIsICS = account.isICS();
                User.selectedAccountIsShort = account.isShort();
                User.selectedAccountIsMargin = account.isMargin();
            }
        }

        // An id with no drawer item, for example a sub-screen id kept from before, falls back to
        // the watch list.
        if (navigationView.getMenu().findItem(currentFragment) == null)
            currentFragment = R.id.getWatchList;
        // openScreen is called directly because setMenuItemAction would return at once: the id
        // already equals currentFragment.
        openScreen(currentFragment);
        // Runs after the first screen is opened, so the dialog appears over it.
        showNotification();
    }

    private void setupActionBar() {
        // A title left on the toolbar would count as fixed for the new action bar, which then ignores setTitle.
        toolbar.setTitle(null);
        setSupportActionBar(toolbar);
        // Shows the home button, which the drawer toggle uses.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Draws the toggle icon to match the drawer's current open or closed state.
        toggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shared foreground flag, cleared here and set in onPause.
        User.AppIsInBackground = false;
    }

    @Override
    protected void onPause() {
        // Set before super.onPause, so the flag is already true while the pause goes on.
        User.AppIsInBackground = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // onDestroy undoes onCreate's steps: the ping chain stops first so it can no longer run on
        // a destroyed activity.
        keepAliveHandler.removeCallbacks(keepAlive);
        anrSupervisor.stop();
        unregisterReceiver(networkReceiver);
        if (bound) {
            // bound is reset so the unbind is not attempted twice.
            unbindService(signalRConnection);
            bound = false;
        }
        super.onDestroy();
    }

    /**
     * The extras of a tapped notification: its text is shown once.
     */
    private void showNotification() {
        if (notificationDetail != null) {
            new AlertDialog.Builder(this, R.style.MyDialogTheme)
                    .setMessage(notificationDetail)
                    .setPositiveButton(R.string.OK, null)
                    .show();
        }
        // Both are cleared even without text, so an object id does not carry over to a later
        // start.
        notificationDetail = null;
        notificationObjectId = null;
    }

    /**
     * Dialog and action items (settings, about, hotline, logout) return false so the drawer check
     * stays on the screen shown; screen items go to setMenuItemAction and return true.
     */
    private boolean onDrawerItem(int id) {
        if (id == R.id.nav_settings) {
            Bundle b = new Bundle();
            b.putString("dummy", "");
            SettingsFragment settings = new SettingsFragment();
            settings.setArguments(b);
            settings.show(getFragmentManager(), "settings");
            return false;
        } else if (id == R.id.nav_about) {
            new AboutDialog().show(getFragmentManager(), "about");
            return false;
        } else if (id == R.id.nav_hotline) {
            // ACTION_DIAL opens the dialer with the number filled in; the user still has to place
            // the call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + User.hotline)));
            return false;
        } else if (id == R.id.nav_logout) {
            // Logout from the drawer takes the same path as a server logout, but shows no message.
            endSession();
            return false;
        }
        setMenuItemAction(id);
        return true;
    }

    /**
     * Shows the screen of a drawer item; nothing happens when it is already shown.
     */
    public void setMenuItemAction(int id) {
        // Picking the screen already shown neither rebuilds it nor loses its state.
        if (id == currentFragment)
            return;
        openScreen(id);
    }

    /**
     * Maps a drawer id to a new fragment; an id not listed, such as a sub-screen id, returns
     * without changing currentFragment or the screen.
     */
    private void openScreen(int id) {
        Fragment fragment;
        if (id == R.id.getWatchList) {
            fragment = new WatchListFragment();
        } else if (id == R.id.getMaket) {
            fragment = MarketFragment.newInstance();
        } else if (id == R.id.getTopStocks) {
            fragment = new TopStocksFragment();
        } else if (id == R.id.getPosition) {
            fragment = PositionFragment.newInstance();
        } else if (id == R.id.Account) {
            fragment = AccountsFragment.newInstance();
        } else if (id == R.id.getPendingOrders) {
            fragment = new OrdersFragment();
        } else if (id == R.id.getOrdersInquery) {
            fragment = new ordersInquery();
        } else if (id == R.id.getTransactions) {
            fragment = new TransactionsFragment();
        } else if (id == R.id.getNews) {
            fragment = new NewsListFragment();
        } else if (id == R.id.nav_alerts) {
            fragment = AlertsFragment.newInstance();
        } else if (id == R.id.nav_inbox) {
            fragment = new NotificationsFragment();
        } else if (id == R.id.nav_reports) {
            fragment = new ReportsFragment();
        } else if (id == R.id.nav_invoices) {
            fragment = new InvoicesFragment();
        } else if (id == R.id.nav_statement) {
            fragment = new StatementFragment();
        } else if (id == R.id.nav_forms) {
            fragment = new FormsListFragment();
        } else {
            // Nothing is swapped in, so the current screen and menu stay as they were.
            return;
        }
        showFragment(fragment, id);
    }

    private void showFragment(Fragment fragment, int id) {
        // Set before the menu is invalidated, so onPrepareOptionsMenu already sees the new screen.
        currentFragment = id;
        // Sub-screen ids have no drawer item, so the check mark and title then stay unchanged.
        MenuItem item = navigationView.getMenu().findItem(id);
        if (item != null) {
            item.setChecked(true);
            setActivityTilte(item.getTitle().toString());
        }
        searchBtn.setVisibility(id == R.id.getNews || id == R.id.nav_reports ? View.VISIBLE : View.GONE);
        // Toolbar flags return to their defaults; the new screen turns on its buttons through
        // setToolBarForSave or setToolBarForGridList.
        saveVisible = false;
        saveInProgress = false;
        gridListVisible = false;
        // The market status label is hidden; a screen that wants it calls
        // setupmarketSpineer(true).
        setupmarketSpineer(false);
        invalidateOptionsMenu();
        // Drops any form entry and everything above it, so Back from the new screen cannot bring
        // back a form; with no form open it changes nothing.
        getFragmentManager().popBackStack(FORM_ENTRY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // A drawer screen replaces the old one without a back stack entry, so Back from it goes to
        // onBackPressed's later cases.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    @Override
    public void onFragmentInteraction(FragmentType type, FormData formData) {
        // Only form picks are handled; a form without a symbol is ignored.
        if (type != FragmentType.Forms || formData.getSymbol() == null)
            return;
        Fragment fragment;
        // The symbol is matched without regard to case: "Deposit" opens DepositFragment, and an
        // unknown symbol leaves the screen as it is.
        switch (formData.getSymbol().toLowerCase()) {
            case "deposit":
                fragment = DepositFragment.newInstance();
                break;
            case "withdraw":
                fragment = WithdrawFragment.newInstance();
                break;
            case "transfer":
                fragment = new TransferFragment();
                break;
            default:
                return;
        }
        // The title comes from the form data; currentFragment stays on the forms list item.
        setActivityTilte(formData.getTitle());
        // Put on the back stack under FORM_ENTRY, so Back returns to the forms list and
        // showFragment can clear it.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(FORM_ENTRY).commit();
    }

    @Override
    public void onBackPressed() {
        // Back handles the first case that applies: open drawer, back stack entries, position
        // info, then the default.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // Overlays that count themselves open are cleared here, since Back skips their close
            // handlers.
            Fragment top = fm.findFragmentById(android.R.id.content);
            if (top instanceof QuotesFragment) {
                QuotesFragment.count = 0;
                // The quotes overlay opens from top stocks or the watch list; currentFragment goes
                // back to whichever was the screen before.
                currentFragment = prevCurrentFragment == R.id.getTopStocks ? R.id.getTopStocks : R.id.getWatchList;
            } else if (top instanceof AddUpdateOrderDialog) {
                AddUpdateOrderDialog.count = 0;
            } else if (top instanceof AddUpdateICSOrder) {
                AddUpdateICSOrder.count = 0;
            }
            // The entry is popped whatever the overlay is; the id fix-ups below bring
            // currentFragment back to a drawer id.
            fm.popBackStack();
            // Sub-screen ids map to their parent drawer item; for example getNewsDetails becomes
            // getNews and the title becomes the News string.
            if (currentFragment == R.id.getPositionInfo) {
                currentFragment = R.id.getPosition;
            } else if (currentFragment == R.id.getNewsDetails) {
                currentFragment = R.id.getNews;
                setActivityTilte(getString(R.string.News));
            } else if (currentFragment == R.id.getInvoiceDetails) {
                currentFragment = R.id.nav_invoices;
            }
            // The drawer check follows the corrected id; ids without an item are skipped.
            MenuItem item = navigationView.getMenu().findItem(currentFragment);
            if (item != null)
                item.setChecked(true);
            return;
        }
        // PositionAdapter shows the position info in place of the positions list.
        if (currentFragment == R.id.getPositionInfo) {
            // Position info is a sub-screen without a back stack entry, so Back rebuilds the
            // positions list.
            openScreen(R.id.getPosition);
            return;
        }
        // With nothing left to unwind, the default Back finishes the activity.
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each of the pair offers the other view: with the list shown and gridListVisible true,
        // Grid is visible and List hidden.
        menu.findItem(R.id.action_Grid).setVisible(gridListVisible && listShown);
        menu.findItem(R.id.action_List).setVisible(gridListVisible && !listShown);
        // While a save is running, Save stays visible but disabled, so it cannot be pressed twice.
        menu.findItem(R.id.action_Save).setVisible(saveVisible).setEnabled(!saveInProgress);
        menu.findItem(R.id.action_add).setVisible(currentFragment == R.id.getWatchList);
        // Minimize is offered only on extra-large screens while a screen is maximized.
        menu.findItem(R.id.action_minimize).setVisible(User.IsXlarge && isMaximized);
        // Filter is shown on the five screens whose dialogs onOptionsItemSelected can open.
        menu.findItem(R.id.action_filter).setVisible(currentFragment == R.id.nav_inbox || currentFragment == R.id.nav_invoices
                || currentFragment == R.id.nav_statement || currentFragment == R.id.getTransactions
                || currentFragment == R.id.getOrdersInquery);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes the home button first and opens or closes the drawer.
        if (toggle.onOptionsItemSelected(item))
            return true;
        int id = item.getItemId();
        if (id == R.id.action_Grid || id == R.id.action_List || id == R.id.action_Save
                || id == R.id.action_add || id == R.id.action_minimize) {
            // These actions go to the watch list or market screen's performAction; on other
            // screens they are swallowed without effect.
            if (currentFragment == R.id.getWatchList && WatchListFragment.currentInstance != null) {
                WatchListFragment.currentInstance.performAction(id);
            } else if (currentFragment == R.id.getMaket && MarketFragment.currentInstance != null) {
                MarketFragment.currentInstance.performAction(id);
            }
            return true;
        }
        // The filter dialogs of these screens (on tablets some have their own buttons).
        if (id == R.id.action_filter) {
            // The filter goes to the fragment now in content_frame; a screen that is not one of
            // the five listed ignores it.
            Fragment shown = getFragmentManager().findFragmentById(R.id.content_frame);
            if (shown instanceof NotificationsFragment) {
                ((NotificationsFragment) shown).showDialog();
            } else if (shown instanceof InvoicesFragment) {
                ((InvoicesFragment) shown).showDialog();
            } else if (shown instanceof StatementFragment) {
                ((StatementFragment) shown).showDialog();
            } else if (shown instanceof TransactionsFragment) {
                ((TransactionsFragment) shown).showDialog();
            } else if (shown instanceof ordersInquery) {
                ((ordersInquery) shown).showDialog();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setToolBarForSave(boolean showSave, boolean saving) {
        saveVisible = showSave;
        saveInProgress = saving;
        // Reruns onPrepareOptionsMenu so the Save item reflects both flags.
        invalidateOptionsMenu();
    }

    /**
     * isList means the list is shown, so the menu offers the grid.
     */
    public void setToolBarForGridList(boolean show, boolean isList) {
        gridListVisible = show;
        listShown = isList;
        invalidateOptionsMenu();
    }

    /**
     * Switches which of the pair is offered and keeps the pair's visibility.
     */
    public void toggleGridListMenuButton(boolean isList) {
        listShown = isList;
        invalidateOptionsMenu();
    }

    public void setGridMenuButton(boolean show) {
        gridListVisible = show;
        // listShown is forced to true, so Grid is the item offered.
        listShown = true;
        invalidateOptionsMenu();
    }

    public void setupmarketSpineer(boolean show) {
        marketStatusTxt.setVisibility(show ? View.VISIBLE : View.GONE);
        // Each time the label is shown, it starts at the array's first entry.
        if (show)
            marketStatusTxt.setText(getResources().getStringArray(R.array.marketStatisticsArray)[0]);
    }

    private void chooseMarketStatistics() {
        final String[] types = getResources().getStringArray(R.array.marketStatisticsArray);
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The picker does nothing while the statistics screen is not built.
                        if (MarketStatisticsFragment.currentInstance == null)
                            return;
                        // Picked through the tabs, so that the tab and the content agree.
                        TabLayout.Tab tab = MarketStatisticsFragment.currentInstance.tabs.getTabAt(which);
                        // Selecting the tab lets the tab's own listener switch the content;
                        // without tabs, index 0 and 1 use the static setters and any other index
                        // changes nothing.
                        if (tab != null) {
                            tab.select();
                        } else if (which == 0) {
                            MarketStatisticsFragment.setForeignsSelected();
                        } else if (which == 1) {
                            MarketStatisticsFragment.setIndvidualsSelected();
                        } else {
                            return;
                        }
                        // The label changes only after a selection was applied.
                        marketStatusTxt.setText(types[which]);
                    }
                }).show();
    }

    public NavigationView getNavigationView() {
        return navigationView;
    }

    public void setActivityTilte(String title) {
        setTitle(title);
    }

    /**
     * Shows User.alertsCount on the alerts drawer item; may be called from any thread.
     */
    public void setupBadge() {
        // Posted to the UI thread, because the alert count can be changed by a push on a
        // background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MenuItem alerts = navigationView.getMenu().findItem(R.id.nav_alerts);
                String title = getString(R.string.nav_alerts);
                // With a count of 3 the item reads the alerts title followed by " (3)"; zero or
                // less shows the plain title.
                alerts.setTitle(User.alertsCount > 0 ? title + " (" + User.alertsCount + ")" : title);
                // The open Alerts screen shows the item's title, so it follows the count too.
                if (currentFragment == R.id.nav_alerts)
                    setActivityTilte(alerts.getTitle().toString());
            }
        });
    }

    /**
     * The badge counts the valid alerts from the start; UpdateValidAlerts pushes keep it current.
     */
    private void loadAlertsCount() {
        // Exceptions raised while the call is set up are only logged; the badge then keeps its
        // current count.
        try {
            Retro.callRetrofitGetAlerts(new NetworkResponse<List<Alert>>() {
                @Override
                public void onSuccess(List<Alert> result) {
                    // Only valid alerts count; on failure the earlier count stays.
                    int valid = 0;
                    for (Alert alert : result) {
                        if (alert.isValid())
                            valid++;
                    }
                    User.alertsCount = valid;
                    setupBadge();
                }

                @Override
                public void onFailure(String error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideKeboard(View v) {
        // The keyboard is hidden for the window that the given view belongs to.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Applies "defaultLang" ("en" or "ar"), keeps "CurrentFragment" and rebuilds the screen when
     * the language changed.
     */
    public void changeLocale(Bundle b) {
        // A missing "defaultLang" is treated as English, and a missing "CurrentFragment" keeps the
        // screen shown now.
        String lang = b.getString("defaultLang", "en");
        currentFragment = b.getInt("CurrentFragment", currentFragment);
        // "en" is stored as 2 and any other value as 1, which attachBaseContext turns into "ar".
        User.language = lang.equals("en") ? 2 : 1;
        SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit();
        editor.putInt(getString(R.string.savedLang), User.language);
        // commit writes synchronously, so the choice is stored before the activity is recreated.
        editor.commit();
        // If the configuration already uses this language, nothing is rebuilt.
        if (getResources().getConfiguration().locale.getLanguage().equals(lang))
            return;
        User.UserLocal = new Locale(lang);
        // recreate runs attachBaseContext with the new language, and onCreate reopens
        // currentFragment.
        recreate();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every view is inflated in the stored language: 1 gives "ar",
        // any other value "en".
        super.attachBaseContext(LocaleHelper.setLocale(newBase, User.language == 1 ? "ar" : "en"));
    }

    public void changeFirstPassword() {
        // Each password screen is an overlay on android.R.id.content with a back stack entry; Back
        // pops it, and the back stack listener then restores the toolbar.
        getFragmentManager().beginTransaction().add(android.R.id.content, new ChangeFirstPasswordFragment()).addToBackStack(null).commit();
    }

    public void changeSecondPassword() {
        getFragmentManager().beginTransaction().add(android.R.id.content, new ChangeSecondPasswordFragment()).addToBackStack(null).commit();
    }

    public void createSecondPassword() {
        getFragmentManager().beginTransaction().add(android.R.id.content, CreasteSecondPasswordFragment.newInstance()).addToBackStack(null).commit();
    }

    /**
     * Tablet only: the fragment has set currentFragment; it is shown again maximized once the
     * caller has returned.
     */
    public void maximize() {
        isMaximized = true;
        reopenLater();
    }

    public void minimize() {
        isMaximized = false;
        reopenLater();
    }

    /**
     * Posted to the main looper, so openScreen runs after the calling fragment has returned. It
     * rebuilds the screen even though the id is unchanged, because it bypasses setMenuItemAction's
     * check.
     */
    private void reopenLater() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                openScreen(currentFragment);
            }
        });
    }

    /**
     * Opens the news screen filtered to the stock's ISIN and name; showFragment is used so it
     * works even when news is already shown.
     */
    public static void newsStock(WatchListResult item) {
        if (currentInstance != null)
            currentInstance.showFragment(NewsListFragment.newInstance(item.getStockisin(), item.getStockName()), R.id.getNews);
    }

    /**
     * Same as newsStock for reports; fund is passed through to ReportsFragment.
     */
    public static void reportsStock(WatchListResult item, boolean fund) {
        if (currentInstance != null)
            currentInstance.showFragment(ReportsFragment.newInstance(item.getStockisin(), fund, item.getStockName()), R.id.nav_reports);
    }

    /**
     * Mist pushes: the status is stored, the text shown and the current screen rebuilt, since
     * screens check the status when they are built.
     */
    public static void reload(String message) {
        mistChanged(User.MIST_VALID, message);
    }

    public static void notifyExpired(String message) {
        mistChanged(User.MIST_EXPIRED, message);
    }

    private static void mistChanged(String status, String message) {
        // The status is stored even with no activity, so the next screen built reads it.
        User.mistStatus = status;
        if (currentInstance != null) {
            Toast.makeText(currentInstance, message, Toast.LENGTH_LONG).show();
            // openScreen rebuilds the screen even when the id is unchanged; a sub-screen id that
            // openScreen does not map leaves the screen as it is.
            currentInstance.openScreen(currentFragment);
        }
    }

    public static void loadCustodains() {
        // One call per account with its id as text; each call has its own try, so a failure at
        // setup does not stop the rest.
        for (int i = 0; i < User.accounts.size(); i++) {
            try {
                Retro.callRetrofitGetCustodiants(new NetworkResponse<CustodiantResponse>() {
                    @Override
                    public void onSuccess(CustodiantResponse result) {
                    }

                    @Override
                    public void onFailure(String error) {
                    }
                }, String.valueOf(User.accounts.get(i).getCustomeraccountid()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The custom menu entries carry nothing the drawer can show, so only the hotline item is
     * refreshed: it is offered while a hotline number is known.
     */
    public static void loadCustomMenuItems() {
        // Before onCreate there is no drawer, so the call does nothing.
        if (currentInstance == null)
            return;
        currentInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The hotline item is shown only when the number is neither null nor empty.
                currentInstance.navigationView.getMenu().findItem(R.id.nav_hotline)
                        .setVisible(User.hotline != null && !User.hotline.isEmpty());
            }
        });
    }

    public static void showHideChatButton() {
        // The chat button follows the license flag; with no activity only the flag matters later.
        if (currentInstance != null)
            currentInstance.chatFab.setVisibility(User.isLicenseAvailable ? View.VISIBLE : View.GONE);
    }

    public static void increaseChatFab() {
        // The count also goes up with no activity; onCreate shows it through showChatBadge.
        chatCount++;
        if (currentInstance != null)
            currentInstance.showChatBadge();
    }

    public static void decreaseChatFab() {
        // Resets the count to zero rather than subtracting one.
        chatCount = 0;
        if (currentInstance != null)
            currentInstance.showChatBadge();
    }

    private void showChatBadge() {
        chatBadge.setText(String.valueOf(chatCount));
        // The badge shows only when there are unread messages and the chat license is present.
        chatBadge.setVisibility(chatCount > 0 && User.isLicenseAvailable ? View.VISIBLE : View.GONE);
    }

    /**
     * Ends the session after the server refused it (a 401 or the hub's SignOutUser). Repeated
     * calls show the message only once.
     */
    public static void serverLogout(String message) {
        // loggingOut is reset only in onCreate, so later calls in the same session do nothing.
        if (loggingOut)
            return;
        loggingOut = true;
        // Falls back to the login screen's context when no main screen exists.
        Context context = currentInstance != null ? currentInstance : LoginActivity.context;
        if (context != null && message != null)
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        endSession();
    }

    private static void endSession() {
        // The session key is dropped before navigating, so no call after this point carries it.
        User.OpenActivity = "LOGIN";
        User.authenticationkey = null;
        // The next sign-in appends to the session's lists, so they start empty, as in a new process.
        User.accounts.clear();
        User.signalrList.clear();
        User.pricesSignalrList.clear();
        User.customerStocks.clear();
        // The loaded flags are cleared with their lists, so the next session fetches them again.
        User.customerStocksLoaded = false;
        User.watchListResults.clear();
        User.watchListLoaded = false;
        User.messageListHistory.clear();
        User.alertsCount = 0;
        User.mrkValue = 0;
        User.hasSecondFactor = false;
        // The flag is set before the hubs are stopped.
        SignalRService.isAppClosed = true;
        // Each hub is stopped only if it was created.
        if (SignalRService.mHubConnection != null)
            SignalRService.mHubConnection.stop();
        if (SignalRService.pricesHubConnection != null)
            SignalRService.pricesHubConnection.stop();
        if (SignalRService.chatHubConnection != null)
            SignalRService.chatHubConnection.stop();
        Context context = currentInstance != null ? currentInstance : LoginActivity.context;
        // With no context the session state is still cleared, but no screen is opened.
        if (context == null)
            return;
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK starts login in a fresh task and removes this task's
        // activities.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // Finished explicitly as well, so the activity's onDestroy runs its cleanup.
        if (currentInstance != null)
            currentInstance.finish();
    }

    /**
     * The forms list (deposit, withdrawal, transfer); a tapped form goes to
     * onFragmentInteraction.
     */
    public static class FormsListFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The list is built in code; the hosting activity must implement
            // OnFragmentInteractionListener for the cast below.
            final RecyclerView list = new RecyclerView(getActivity());
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Forms are fetched once per session and then reused from User.forms.
            if (User.formsLoaded) {
                list.setAdapter(new FormsAdapter(User.forms, getActivity(), (OnFragmentInteractionListener) getActivity()));
            } else {
                try {
                    Retro.callGetFormsDescription(new NetworkResponse<List<FormData>>() {
                        @Override
                        public void onSuccess(List<FormData> forms) {
                            // The reply is cached even when the fragment is gone, so the next
                            // visit needs no call.
                            User.forms = forms;
                            User.formsLoaded = true;
                            // getActivity is null after the fragment is detached; the adapter is
                            // then not set.
                            if (getActivity() != null)
                                list.setAdapter(new FormsAdapter(forms, getActivity(), (OnFragmentInteractionListener) getActivity()));
                        }

                        @Override
                        public void onFailure(String error) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return list;
        }
    }
}
