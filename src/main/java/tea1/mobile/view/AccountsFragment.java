/*
 * Shows the selected account's totals (net assets, stock value, cash) and an expandable list of
 * further figures, first fetched over Retrofit and then kept current by pushed SignalR updates.
 * loadAccounts fetches an AccountResponse into res, sets the SignalR subscriptions through the
 * isShortSubscribed, isMarginSubscribed and infoSubsriped flags, then passes res to
 * refreshAccounts, which rebuilds parentItems and childItems in matching order and installs a new
 * adapter. The static update methods reach the live fragment through currentInstance, patch res on
 * the UI thread and redraw. propertyChange reloads on a network event and briefly highlights a
 * value view whose number changed. onStop drops the subscriptions and onStart reloads when a load
 * has already succeeded.
 */
package tea1.mobile.view;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import tea.mobile.view.publish.R;

import tea1.mobile.MessagUtil.Messages;
import tea1.mobile.Result.ObjectChange;
import tea1.mobile.RetrofitAndSignalR.HubType;
import tea1.mobile.RetrofitAndSignalR.Reply.AccountResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.CashResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.PurchasePowerResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.RetrofitAndSignalR.SignalRService;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.adapter.AccountsExpandableAdapter;
import tea1.mobile.view.control.DecimalNumberTextView;
import tea1.mobile.view.control.TeaProgressbarWithTimer;

public class AccountsFragment extends Fragment implements PropertyChangeListener {

    /**
     * Set by the constructor, so it points at the most recently created fragment and stays null
     * until one is built; every static update method goes through it.
     */
    public static AccountsFragment currentInstance;
    TeaProgressbarWithTimer accProgressBar;
    AccountsExpandableAdapter listadapter;
    ExpandableListView AccountDetialsList;
    View AccountsView;
    /**
     * The English locale fixes the decimal point and grouping comma whatever the device language;
     * the pattern is applied in onCreateView.
     */
    DecimalFormat formatter = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
    private Button btnAccounts;
    private DecimalNumberTextView netAssetsVal;
    private DecimalNumberTextView stockVal;
    private DecimalNumberTextView cashVal;
    /**
     * Last loaded account snapshot. The static update methods change it in place, and onStart
     * treats a non-null value as proof that a load has succeeded.
     */
    AccountResponse res = null;
    long accid;
    private SwipeRefreshLayout swipToRefreshLayout;
    /**
     * Record which optional push streams are active, so each subscribe or unsubscribe message is
     * sent only when the state actually changes.
     */
    private boolean isShortSubscribed = false, isMarginSubscribed = false;
    /**
     * Guards the four base subscriptions (cash, purchasepower, portfolio, customerstocks) so
     * subsribe and unSubcribe each send them at most once per cycle.
     */
    private boolean infoSubsriped=false;
    /**
     * One (string resource id, value text) pair per list group; childItems holds that group's
     * child list at the same index, so both must be built with the same conditions and in the same
     * order.
     */
    private ArrayList<Pair<Integer, String>> parentItems = new ArrayList<Pair<Integer, String>>();
    private ArrayList<Object> childItems = new ArrayList<Object>();

    private OnFragmentInteractionListener mListener;
    LayoutInflater inflateer;
    private Activity activity=getActivity();
    ImageButton maxBtn,minBtn;
    /**
     * Called from outside the UI thread, so the work is posted to it. It is skipped while
     * currentInstance is not attached, and it needs res to be loaded, otherwise it throws.
     */
    public static void updateCash(CashResponse infos) {
        Activity a = currentInstance.getActivity();
        if (a == null)
            return;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentInstance.res.setCash(infos.getCash());
                currentInstance.refreshAccounts(currentInstance.res);

            }
        });
    }

    /**
     * Recomputes the stock total from User.calcTotalMrkVal and updates only stockVal's text, so
     * the list, net assets and text colours keep their previous state.
     */
    public static void updateStocks() {
        Activity a = currentInstance.getActivity();
        if (a == null)
            return;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentInstance.res.setStocks(User.calcTotalMrkVal());
                // Concatenating a double gives Java's default text, e.g. 1500.0 becomes "1500.0".
                currentInstance.stockVal.setText("" + currentInstance.res.getStocks());
            }
        });
    }

    /**
     * Purchase power and available funds arrive in one push, so both are stored before the whole
     * view is rebuilt once.
     */
    public static void updatePurchasePower(PurchasePowerResponse infos) {
        Activity a = currentInstance.getActivity();
        if (a == null)
            return;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentInstance.res.setPurchasePower(infos.getPurchasePower());
                currentInstance.res.setAvailable(infos.getAvailable());
                currentInstance.refreshAccounts(currentInstance.res);

            }
        });
    }

    /**
     * Replaces the margin details object; the rebuild then recomputes the MarginCover percentage
     * group and its two children.
     */
    public static void updateMargin(AccountResponse.Margin infos) {
        Activity a = currentInstance.getActivity();
        if (a == null)
            return;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentInstance.res.setMarginDetails(infos);
                currentInstance.refreshAccounts(currentInstance.res);
            }
        });
    }

    /**
     * Same flow as updateMargin, for the short-sell group.
     */
    public static void updateShort(AccountResponse.ShortObject infos) {
        Activity a = currentInstance.getActivity();
        if (a == null)
            return;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentInstance.res.setShortDetails(infos);
                currentInstance.refreshAccounts(currentInstance.res);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so a destroyed view no longer reloads on
        // network changes and a recreated one is not registered twice.
        Messages.networkStatusChange.removePropertyChangeListener(this);
        super.onDestroyView();
    }

    public static AccountsFragment newInstance() {
        return new AccountsFragment();
    }

    /**
     * Recording the instance here is what lets the static update methods find the fragment.
     */
    public AccountsFragment() {
        // Required empty public constructor
        currentInstance = this;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        formatter.applyPattern("#,##0.00;-#,##0.00");
        activity=getActivity();
        AccountsView = inflater.inflate(R.layout.fragment_accounts, container, false);
        accProgressBar = AccountsView.findViewById(R.id.progressBarAccounts);

        AccountDetialsList = (ExpandableListView) AccountsView.findViewById(R.id.list);
        // The listener is added on every onCreateView and removed in onDestroyView.
        Messages.networkStatusChange.addPropertyChangeListener(this);
        netAssetsVal = (DecimalNumberTextView) AccountsView.findViewById(R.id.NetAssetVal);
        stockVal = (DecimalNumberTextView) AccountsView.findViewById(R.id.stockValueVal);
        cashVal = (DecimalNumberTextView) AccountsView.findViewById(R.id.cashValueVal);


        swipToRefreshLayout = AccountsView.findViewById(R.id.swipe_refresh_layout);
        swipToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFragment();
            }
        });
        // On extra-large screens that are not maximized, the title bar replaces the net-asset
        // block; net assets then appear as the first list group instead (see setGroupParents).
        if (User.IsXlarge) {
            RelativeLayout titleLayout = AccountsView.findViewById(R.id.titleLayout);
            RelativeLayout netAssetLayout = AccountsView.findViewById(R.id.NetAssetLayout);

            if (!MainActivity.isMaximized) {

                titleLayout.setVisibility(View.VISIBLE);
                netAssetLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.GONE);
                netAssetLayout.setVisibility(View.VISIBLE);

            }
        }
        maxMinFunction();
        getActivity();
        // Loading is skipped while selectedAccountId is -1, so the list stays empty until an
        // account is chosen.
        if (User.selectedAccountId != -1) {
            refreshFragment();
        }
        AccountDetialsList.setDividerHeight(2);
        AccountDetialsList.setClickable(true);
        inflateer = inflater;
        if(User.IsXlarge) {
            if (!MainActivity.isMaximized) {

                // setMargins takes pixels, so this adds a 10 px top gap above the progress bar in
                // the non-maximized large layout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) accProgressBar.getLayoutParams();
                params.setMargins(0, 10, 0, 0);
                accProgressBar.setLayoutParams(params);

            }
        }

        return AccountsView;
    }

    public void refreshFragment() {
        loadAccounts();
    }

    /**
     * Removes the value listeners first, so the setText calls made while the data is refilled do
     * not trigger the change flash. On the non-ICS path they are added back only after the first
     * refresh.
     */
    private void loadAccounts() {
        cashVal.removeAllPropertyChangeListeners();
        stockVal.removeAllPropertyChangeListeners();
        netAssetsVal.removeAllPropertyChangeListeners();
        swipToRefreshLayout.setRefreshing(true);
        if (parentItems.size() > 0)
            parentItems.clear();
        if (childItems.size() > 0)
            childItems.clear();

        // An empty adapter clears the old rows, and with the progress bar as the empty view the
        // spinner shows until refreshAccounts installs the filled adapter.
        AccountDetialsList.setAdapter(new AccountsExpandableAdapter());
        AccountDetialsList.setEmptyView(AccountsView.findViewById(R.id.progressBarAccounts));

        accProgressBar.setVisibility(View.VISIBLE);

        try {
            if (User.selectedAccountIsICS) {
                // ICS accounts get no live updates: every stream is dropped, and the value
                // listeners are not re-attached, so their totals never flash.
                Retro.callRetrofitICSAccounts(new NetworkResponse<AccountResponse>() {
                    @Override
                    public void onSuccess(AccountResponse res) {
                        AccountsFragment.this.res=res;
                        // Clearing the short and margin flags before unSubcribe stops it from
                        // sending those unsubscribe messages a second time.
                        if (isShortSubscribed) {
                            SignalRService.sendMessage(HubType.EtradeHub, "unSubscripe", "short");
                            Log.d("Subsripe", "unSubscripe short");
                            isShortSubscribed = false;
                        }
                        if (isMarginSubscribed) {
                            SignalRService.sendMessage(HubType.EtradeHub, "unSubscripe", "margin");
                            Log.d("Subsripe", "unSubscripe margin");
                            isMarginSubscribed = false;
                        }
                        unSubcribe();
                        refreshAccounts(res);
                    }

                    @Override
                    public void onFailure(String err) {

                    }
                }, User.selectedAccountId);
            } else {
                // Non-ICS accounts subscribe to the short and margin streams only when the account
                // has that feature, and unsubscribe when a newly selected account lacks it.
                Retro.callRetrofitAccounts(new NetworkResponse<AccountResponse>() {
                    @Override
                    public void onSuccess(AccountResponse res) {
                        AccountsFragment.this.res=res;
                        if (User.selectedAccountIsShort) {
                            if (!isShortSubscribed) {
                                SignalRService.sendMessage(HubType.EtradeHub, "subscripe", "short", "-1");
                                isShortSubscribed = true;
                                Log.d("Subsripe", "subscripe short");
                            }
                        } else {
                            if (isShortSubscribed) {
                                SignalRService.sendMessage(HubType.EtradeHub, "unSubscripe", "short");
                                Log.d("Subsripe", "unSubscripe short");
                                isShortSubscribed = false;
                            }
                        }
                        if (User.selectedAccountIsMargin) {
                            if (!isMarginSubscribed) {
                                SignalRService.sendMessage(HubType.EtradeHub, "subscripe", "margin", "-1");
                                isMarginSubscribed = true;
                                Log.d("Subsripe", "subscripe margin");
                            }
                        } else {
                            if (isMarginSubscribed) {
                                SignalRService.sendMessage(HubType.EtradeHub, "unSubscripe", "margin");
                                Log.d("Subsripe", "unSubscripe margin");
                                isMarginSubscribed = false;
                            }
                        }
                        // Does nothing if the base streams are already active, so repeated reloads
                        // do not subscribe twice.
                        subsribe();
                        refreshAccounts(res);
                        // Attached after refreshAccounts has filled the views, so the initial
                        // values do not flash and only later pushed changes do.
                        cashVal.addPropertyChangeListener(AccountsFragment.this);
                        stockVal.addPropertyChangeListener(AccountsFragment.this);
                        netAssetsVal.addPropertyChangeListener(AccountsFragment.this);
                    }

                    @Override
                    public void onFailure(String err) {

                    }
                }, User.selectedAccountId);
            }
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
     * Rebuilds both lists from res, sets the three totals and colours each with downColor when
     * negative, otherwise with the theme text colour. With null res the lists stay cleared, but
     * the spinners are still stopped.
     */
    private void refreshAccounts(AccountResponse res) {
        parentItems.clear();
        childItems.clear();
        if (res != null) {
            setGroupParents(res);
            setChildData(res);
            netAssetsVal.setText("" + res.getTotal());
            stockVal.setText("" + res.getStocks());
            cashVal.setText("" + res.getCash());
            double cash= res.getCash();

            if (res.getTotal() < 0) {
                netAssetsVal.setTextColor(netAssetsVal.getResources().getColor(R.color.downColor));
            } else {
                netAssetsVal.setTextColor(Utils.getAttributeColor(netAssetsVal.getContext(), R.attr.TextCustomColor));

            }
            if (res.getStocks() < 0) {
                stockVal.setTextColor(stockVal.getResources().getColor(R.color.downColor));
            } else {
                stockVal.setTextColor(Utils.getAttributeColor( stockVal.getContext(), R.attr.TextCustomColor));

            }

            if (cash  < 0) {
                cashVal.setTextColor(cashVal.getResources().getColor(R.color.downColor));
            } else {
                cashVal.setTextColor(Utils.getAttributeColor( cashVal.getContext(), R.attr.TextCustomColor));

            }
            // A new adapter is built on every refresh instead of updating the old one; it uses the
            // inflater and activity captured in onCreateView.
            listadapter = new AccountsExpandableAdapter(parentItems, childItems);
            listadapter.setInflater(inflateer, activity);

            AccountDetialsList.setAdapter(listadapter);
        }

        accProgressBar.setVisibility(View.GONE);
        swipToRefreshLayout.setRefreshing(false);
    }

    /**
     * Group order is net assets (only on large, non-maximized screens), purchase power, margin
     * cover, short sell, available funds, then loan for non-ICS accounts. For example, a non-ICS
     * margin account on a phone yields four groups: PurchasePower, MarginCover, awd and Loan.
     */
    public void setGroupParents(AccountResponse res) {
        if (res != null) {
            if(User.IsXlarge&& !MainActivity.isMaximized) {
                parentItems.add(new Pair(R.string.NetAssets, "" + res.getTotal()));
            }
            parentItems.add(new Pair(R.string.PurchasePower, "" + res.getPurchasePower()));
            if (User.selectedAccountIsMargin) {
                // The percentage is shown with a trailing "% ", e.g. 45.5 becomes "45.5% ".
                parentItems.add(new Pair(R.string.MarginCover, res.getMarginDetails().getPercentage() + "% "));
            }
            if (User.selectedAccountIsShort) {

                parentItems.add(new Pair(R.string.ShortSell, res.getShortDetails().getPercentage() + "% "));
            }
            parentItems.add(new Pair(R.string.awd, "" + res.getAvailable()));

            if (!User.selectedAccountIsICS) {
                parentItems.add(new Pair(R.string.Loan, "" + res.getLoan()));
            }

        }
    }

    /**
     * Must add exactly one child list per group under the same conditions as setGroupParents, or
     * children attach to the wrong group. The purchase power, available funds and loan groups get
     * empty lists and so expand to nothing. For the margin phone example the lists are child2,
     * margin child3, child3 and child4, four in all.
     */
    public void setChildData(AccountResponse res) {
        if (res != null) {
            // childItems 1- netAsset childs 2- PurchasePower child 3- MarginCover child 4-ShortSellٍ child 5-AWD 6-Loan
            ArrayList<Pair<Integer, String>> child1 = new ArrayList<Pair<Integer, String>>();
            if(User.IsXlarge&& !MainActivity.isMaximized) {
                child1.add(new Pair(R.string.Cashvalue, "" + res.getCash()));
                child1.add(new Pair(R.string.Stockvalue, "" + res.getStocks()));

                childItems.add(child1);
            }
            ArrayList<Pair<Integer, String>> child2 = new ArrayList<Pair<Integer, String>>();
            childItems.add(child2);

            if (User.selectedAccountIsMargin) {
                ArrayList<Pair<Integer, String>> child3 = new ArrayList<Pair<Integer, String>>();
                child3.add(new Pair(R.string.MarginCash, "" + res.getMarginDetails().getCashToCover()));
                child3.add(new Pair(R.string.MarginSell, "" + res.getMarginDetails().getSellToCover()));
                childItems.add(child3);
            }
            if (User.selectedAccountIsShort) {
                ArrayList<Pair<Integer, String>> child3 = new ArrayList<Pair<Integer, String>>();
                child3.add(new Pair(R.string.RequiredBuy, "" + res.getShortDetails().getBuyToCover()));
                child3.add(new Pair(R.string.RequiredAdditionalCollateral, "" + res.getShortDetails().getCollateral()));
                childItems.add(child3);
            }
            ArrayList<Pair<Integer, String>> child3 = new ArrayList<Pair<Integer, String>>();
            childItems.add(child3);
            if (!User.selectedAccountIsICS) {
                ArrayList<Pair<Integer, String>> child4 = new ArrayList<Pair<Integer, String>>();
                childItems.add(child4);

            }
        }
    }

    /**
     * Handles two sources: network status objects, which trigger a reload, and this fragment's
     * value views, which flash when their number changes.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        if (getActivity() != null)
            if (event.getSource() instanceof ObjectChange) //by changing the mobile network
            {
                String txt = ((ObjectChange) event.getSource()).getId();


                // Reloads only for events with id "network" while Messages.connectionState equals
                // 2. The reload is posted to the UI thread because it touches views.
                if (txt != null && txt.equals("network") && (Messages.connectionState == 2)) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A reload is skipped while the app is in the background; onStart
                            // reloads on return if data had been loaded.
                            if (!User.AppIsInBackground) {
                                loadAccounts();
                            }
                        }
                    });
                }
            } else if (event.getSource() instanceof DecimalNumberTextView) {
                final DecimalNumberTextView temp = (DecimalNumberTextView) event.getSource();
                // Both the old and the new text must be present and non-empty before parsing; for
                // example, the first fill from "" is ignored.
                if (event.getNewValue() != null && !event.getNewValue().toString().equals("") && event.getOldValue() != null && !event.getOldValue().toString().equals("")) {

                    final double newValue = Double.parseDouble(event.getNewValue().toString());
                    final double oldValue = Double.parseDouble(event.getOldValue().toString());
                    // Text turns white for the highlight. On extra-large screens no background is
                    // set, so only the text colour changes.
                    temp.setTextColor(Color.WHITE);
                    if (!User.IsXlarge) {
                        // An unchanged value counts as a fall and gets the down background.
                        if (newValue > oldValue) {
                            temp.setBackgroundResource(R.drawable.up_background);
                        } else {
                            temp.setBackgroundResource(R.drawable.down_background);
                        }
                    }
                    // A 3-second timer whose ticks are ignored; on finish it restores the
                    // transparent background and the sign-based text colour.
                    final CountDownTimer t = new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            // Only the timer stored last on the view may restore it, so with rapid
                            // changes the older timers finish without effect and the highlight
                            // lasts 3 s from the latest change.
                            if (temp.getTimer() == this) {
                                temp.setBackgroundColor(temp.getResources().getColor(R.color.transparent));
                                if (newValue < 0) {
                                    temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                } else {
                                    temp.setTextColor(Utils.getAttributeColor( temp.getContext(), R.attr.TextCustomColor));

                                }
                                temp.requestLayout();
                            }

                        }
                    };
                    temp.setTimer(t);
                    t.start();
                }
            }
    }
    /**
     * Marks Account as the current fragment before asking the host to maximize. The cast requires
     * the host activity to be a MainActivity.
     */
    public void maximize(View v) {
        MainActivity.currentFragment=R.id.Account;
        MainActivity m=(MainActivity)getActivity();
        m.maximize();

    }
    /**
     * Same as maximize, but for restoring the smaller layout.
     */
    public void minimize(View v) {
        MainActivity.currentFragment=R.id.Account;
        MainActivity m=(MainActivity)getActivity();
        m.minimize();
    }
    /**
     * Only on extra-large screens, shows whichever of the two buttons switches to the other state
     * and wires each to maximize or minimize.
     */
    private void maxMinFunction()
    {
        if(User.IsXlarge) {
            maxBtn = (ImageButton) AccountsView.findViewById(R.id.MaximizeBtn);
            minBtn = (ImageButton) AccountsView.findViewById(R.id.MinimizeBtn);

            if (MainActivity.isMaximized) {
                minBtn.setVisibility(View.VISIBLE);
                maxBtn.setVisibility(View.GONE);

            } else
            {
                minBtn.setVisibility(View.GONE);
                maxBtn.setVisibility(View.VISIBLE);
            }
            maxBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    maximize(view);
                }
            });
            minBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    minimize(view);
                }
            });
        }
    }
    /**
     * unSubcribe sends the short and margin unsubscribes only while the base streams are active.
     * The flags are cleared in any case, so the next load subscribes afresh.
     */
    @Override
    public void onStop() {
        super.onStop();
        unSubcribe();
        isShortSubscribed = isMarginSubscribed = false;
    }

    /**
     * The first load happens in onCreateView; this reload runs only when res shows an earlier
     * successful load, which refreshes the data after the fragment becomes visible again.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (res != null)
            loadAccounts();
    }

    /**
     * Cash, purchase power and customer stocks are subscribed on EtradeHub and portfolio on
     * PricesHub, each with the argument "-1".
     */
    private void subsribe() {
        if(!infoSubsriped) {
            SignalRService.sendMessage(HubType.EtradeHub, "subscripe", "cash", "-1");
            Log.d("Subsripe", "subscripe cash");
            SignalRService.sendMessage(HubType.EtradeHub, "subscripe", "purchasepower", "-1");
            Log.d("Subsripe", "subscripe purchasepower");
            SignalRService.sendMessage(HubType.PricesHub, "subscripe", "portfolio", "-1");
            Log.d("Subsripe", "subscripe portfolio");
            SignalRService.sendMessage(HubType.EtradeHub, "subscripe", "customerstocks", "-1");
            Log.d("Subsripe", "subscripe customerstocks");
            infoSubsriped = true;
        }
    }

    /**
     * Also drops the margin and short streams when their flags are set, but leaves the flags for
     * the caller to clear.
     */
    private void unSubcribe() {
        if (infoSubsriped) {
            SignalRService.sendMessage(HubType.EtradeHub, "unSubscripe", "cash");
            Log.d("Subsripe", "unSubscripe cash");
            SignalRService.sendMessage(HubType.EtradeHub, "unSubscripe", "purchasepower");
            Log.d("Subsripe", "unSubscripe purchasepower");
            if(isMarginSubscribed) {
                SignalRService.sendMessage(HubType.EtradeHub, "unSubscripe", "margin");
                Log.d("Subsripe", "unSubscripe margin");
            }
            if(isShortSubscribed) {
                SignalRService.sendMessage(HubType.EtradeHub, "unSubscripe", "short");
                Log.d("Subsripe", "unSubscripe short");
            }
            SignalRService.sendMessage(HubType.PricesHub, "unSubscripe", "portfolio");
            Log.d("Subsripe", "unSubscripe portfolio");
            SignalRService.sendMessage(HubType.EtradeHub, "unSubscripe", "customerstocks");
            Log.d("Subsripe", "unSubscripe customerstocks");


            infoSubsriped = false;
        }
    }
}
