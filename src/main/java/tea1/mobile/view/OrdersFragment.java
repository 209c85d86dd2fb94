/*
 * Shows a trading account's orders in a list, loads them over the network and keeps them current
 * through a push feed and property-change events. For a regular account it fetches three order
 * lists into PendingResultToView, and refresh() then posts FilterList() to the UI thread;
 * FilterList copies the entries whose state matches orderState into filteredList, sorted by
 * descending order id, for the list adapter. For an account flagged User.selectedAccountIsICS it
 * loads one list into a RecyclerView instead, and edits go through AddUpdateICSOrder. A long-press
 * context menu sends edit, activate, deactivate and cancel requests, and the static refresh(List)
 * merges pushed order updates into the fragment held in currentInstance. Tabs or a status dialog
 * switch orderState, and the maximize and minimize buttons carry that state across a view rebuild
 * through lastStatus.
 */
package tea1.mobile.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.ContextMenu;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.ResponseBody;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.ObjectChange;
import tea1.mobile.RetrofitAndSignalR.HubType;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.PendingOrderResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.ReplyMessage;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.RetrofitAndSignalR.SignalRService;
import tea1.mobile.Services.Ticket;
import tea1.mobile.view.adapter.ICSOrdersRecyclerViewAdapter;
import tea1.mobile.view.adapter.PendingOrdersAdapter;
import tea1.mobile.view.component.AddUpdateICSOrder;
import tea1.mobile.view.component.AddUpdateOrderDialog;
import tea1.mobile.view.control.LoadingProgressBar;
import tea1.mobile.view.control.TeaProgressbarWithTimer;

public class OrdersFragment extends Fragment implements PropertyChangeListener, ICSOrdersRecyclerViewAdapter.OnICSItemActionListener, AddUpdateICSOrder.OnDialogDismissListener {
    /**
     * Set to this fragment near the end of onCreateView. The static refresh(List), the
     * context-menu handlers and refresh() reach the fragment through it, so it names the instance
     * whose view was created last.
     */
    public static OrdersFragment currentInstance;
    /**
     * Order state saved by maximize() and read back by onCreateView when MainActivity.isMaximized
     * is set. onCreateView resets it to P after reading it, so it carries the state across a
     * single rebuild.
     */
    private static String lastStatus = "P";
    public LoadingProgressBar LoadingDialog;
    ImageButton maxBtn;
    ImageButton minBtn;
    PendingOrderResponse order;
    ListView ordersListView;
    View ordersView;
    /**
     * Order state shown in the list: P for the first tab or status entry, F for the second and D
     * for the third. FilterList keeps only orders whose getOrderstate() matches it, ignoring case.
     * The context menu offers edit, activate, deactivate and cancel only while it is P.
     */
    String orderState = "P";
    /**
     * Every order fetched for the account in any state, plus entries merged in by refresh(List);
     * FilterList copies from it. The loadOrders callbacks and refresh(List) lock on the fragment
     * while adding to it, because responses and pushed updates can arrive while it is being
     * filtered.
     */
    List<PendingOrderResponse> PendingResultToView = new ArrayList<>();
    /**
     * The rows shown by ListViewAdapter, which is built on this list in onCreateView. FilterList
     * clears and refills it in place; it is not reassigned anywhere in this class.
     */
    List<PendingOrderResponse> filteredList = new ArrayList<>();
    /**
     * Orders shown on the RecyclerView path. onCreateView replaces it with a fresh list before
     * building the RecyclerView adapter, and loadICSOrders later clears and refills that same
     * list.
     */
    List<PendingOrderResponse> icsOrdersList = new ArrayList<>();
    long msgId = 0;
    private PendingOrdersAdapter ListViewAdapter;
    private TabLayout tabLayout;
    private ICSOrdersRecyclerViewAdapter iCSOrdersRecyclerViewAdapter;
    private RecyclerView iCSOrdersListView;
    private SwipeRefreshLayout swipeRefreshLayout;
    MenuItem menuItem;
    TextView tvEmpty;
    private CoordinatorLayout topcontainerLayout;
    private ImageButton addBtn;
    private TextView statusListText;
    private TextView statusListArrow;
    /**
     * Stays true until the first successful load finishes. While it is true, switching tabs or
     * status entries only changes orderState without refiltering, and the load already running
     * filters by the new state when it completes.
     */
    private boolean isFirstLoading = true;
    TeaProgressbarWithTimer progressBar;
    private OnFragmentInteractionListener mListener;
    /**
     * Records whether the PendingOrders hub subscribe message has been sent, so onStart and
     * loadOrders subscribe only once. onStop unsubscribes only when it is set; loadICSOrders
     * unsubscribes unconditionally and clears it.
     */
    private boolean isSubscriped = false;
    private FloatingActionButton fab;
    final Activity activity = getActivity();
    /**
     * Each flag becomes true when its request in loadOrders succeeds, and the loading dialog is
     * dismissed and the list refreshed only once all three are true. Nothing in this class sets
     * them back to false, so on later reloads every single successful response triggers a refresh
     * on its own.
     */
    boolean pendingOrdersLoaded = false;
    boolean cancelledOrdersLoaded = false;
    boolean executedOrdersLoaded = false;
    /**
     * Last computed top-left position of the dragged add button, in the coordinates of the top
     * container.
     */
    float m_posX;
    float m_posY;

    /**
     * Builds a Ticket from an order's fields. Price and block limit arrive as strings and are
     * parsed here, so a missing or non-numeric value makes the parse throw and no Ticket is
     * returned.
     */
    private Ticket getTicket(PendingOrderResponse order) {
        Ticket t = new Ticket();
        t.setAccountId(order.getCustomeraccountid());
        t.setBkeeperid(order.getCustodianId());
        t.setDateLimit(order.getDatelimit());
        t.setOrderId(order.getOrderid());
        t.setOrderType(order.getOrderTypeId());
        t.setPrice(Double.parseDouble(order.getPrice()));
        t.setPrivate(order.isPRIVATE());
        t.setQuantity(order.getOrderQuantity());
        // Concatenating with an empty string turns a null stock code or name into the text "null"
        // rather than passing a null reference on.
        t.setStock("" + order.getStockCode());
        t.setStockName("" + order.getStockname());
        t.setBlockLmt(Long.parseLong(order.getBlockLmt()));
        t.setExecRule(order.getExecutionRuleId());
        t.setApplicationSymbol(order.getApplicationSymbol());
        t.setIsShort(order.isShort());

        return t;
    }

    /**
     * Builds the long-press menu for a row of the orders list. All five items are added to a group
     * whose id is this fragment's id. Their visibility is then set from orderState and from the
     * pressed order, and one shared click listener handles the chosen action.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuItem Edit = menu.add(this.getId(), R.id.editTicketAction, 0, getString(R.string.Edit)).setIcon(R.drawable.setting_lang);
        MenuItem Activate = menu.add(this.getId(), R.id.activateTicketAction, 0, getString(R.string.Activate)).setIcon(R.drawable.setting_lang);
        MenuItem Deactivate = menu.add(this.getId(), R.id.deactivateTicketAction, 0, getString(R.string.Deactivate)).setIcon(R.drawable.setting_lang);
        MenuItem Cancel = menu.add(this.getId(), R.id.cancelTicketAction, 0, getString(R.string.Cancel)).setIcon(R.drawable.setting_lang);
        MenuItem Executions = menu.add(this.getId(), R.id.executionsTickteAction, 0, getString(R.string.executions)).setIcon(R.drawable.setting_lang);
        // Menu info of another type cannot be mapped to a row. In that case the items stay added,
        // but the visibility rules and the click handling below are skipped.
        AdapterView.AdapterContextMenuInfo info;
        try {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            return;
        }

        // Remembers the pressed order; the visibility rules below depend on its private flag and
        // its executed quantity.
        order = ListViewAdapter.getItem(info.position);
        // Outside state P, only Executions can stay visible. In P the four editing actions start
        // out visible, and the next check narrows activate and deactivate.
        if (!orderState.equals("P")) {
            Edit.setVisible(false);
            Cancel.setVisible(false);
            Activate.setVisible(false);
            Deactivate.setVisible(false);
        } else {
            Edit.setVisible(true);
            Cancel.setVisible(true);
            Activate.setVisible(true);
            Deactivate.setVisible(true);
        }
        // In state P exactly one of Activate and Deactivate is shown: a private order offers
        // Activate, a non-private one Deactivate.
        if (order.isPRIVATE() && orderState.equals("P")) {
            Activate.setVisible(true);
            Deactivate.setVisible(false);
        } else if (!order.isPRIVATE() && orderState.equals("P")) {
            Activate.setVisible(false);
            Deactivate.setVisible(true);
        }
        // Executions is shown in any state when the executed quantity is above zero; for example,
        // 0 hides it and 5 shows it.
        if (order.getExecutionqty() > 0)
            Executions.setVisible(true);
        else
            Executions.setVisible(false);

        // One listener is attached to every item. It picks the action by comparing the item's
        // title with the same string resources used to build the menu, so the titles and the
        // branches stay in step as long as both read the same resources.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // An item is handled only when its group id equals the id of the fragment in
                    // currentInstance. Otherwise the listener returns false, and the click goes on
                    // to the menu's other handlers.
                    if (item.getGroupId() != currentInstance.getId())
                        return false;
                    // The row position is read again from the item's own menu info, so each branch
                    // takes the order from the adapter by position at click time rather than from
                    // the order field.
                    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                    final OrdersFragment o = currentInstance;
                    // Kept so that the confirmation's Yes handler can disable this item after the
                    // dialog returns.
                    menuItem = item;
                    if (item.getTitle().equals(OrdersFragment.this.getString(R.string.Edit))) {
                        // The update dialog opens only while the shared static count is zero.
                        // Raising the count right after showing the dialog stops further taps from
                        // stacking a second dialog until something lowers it again.
                        if (AddUpdateOrderDialog.count == 0) {
                            final PendingOrderResponse selectedOrder = (PendingOrderResponse) o.ListViewAdapter.getItem(info.position);
                            AddUpdateOrderDialog orderDialog = AddUpdateOrderDialog.newInstance(AddUpdateOrderDialog.UpdateOrder, o.ListViewAdapter.getTicket(((PendingOrderResponse) o.ListViewAdapter.getItem(info.position))), R.id.getPendingOrders);
                            orderDialog.show(OrdersFragment.this.getFragmentManager(), "Updateticket");
                            AddUpdateOrderDialog.count++;
                        }
                        return true;
                    } else if (item.getTitle().equals(OrdersFragment.this.getString(R.string.Activate))) {
                        // Activate, deactivate and cancel all follow one pattern: a Yes/No dialog
                        // titled with the order id. On Yes, the menu item and the Yes button are
                        // disabled against a repeat tap, the loading dialog is shown and the
                        // request method is called. The request's callback or propertyChange
                        // dismisses the loading dialog later.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                        builder.setTitle(OrdersFragment.this.getString(R.string.ActivateOrder) + "(" + ((PendingOrderResponse) o.ListViewAdapter.getItem(info.position)).getOrderid() + ")");
                        builder.setMessage(R.string.AreYouActivateTicket);
                        builder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                menuItem.setEnabled(false);
                                ((AlertDialog) dialog).getButton(which).setEnabled(false);
                                currentInstance.LoadingDialog.show();
                                ActivateTicket((PendingOrderResponse) o.ListViewAdapter.getItem(info.position));
                            }
                        });
                        builder.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        return true;
                    } else if (item.getTitle().equals(OrdersFragment.this.getString(R.string.Deactivate))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                        builder.setTitle(OrdersFragment.this.getString(R.string.DeactivateOrder) + " (" + ((PendingOrderResponse) o.ListViewAdapter.getItem(info.position)).getOrderid() + ")");
                        builder.setMessage(R.string.AreYouDeactivateTicket);
                        builder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                menuItem.setEnabled(false);
                                ((AlertDialog) dialog).getButton(which).setEnabled(false);
                                currentInstance.LoadingDialog.show();
                                DeactivateTicket((PendingOrderResponse) o.ListViewAdapter.getItem(info.position));
                            }
                        });
                        builder.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        return true;
                    } else if (item.getTitle().equals(OrdersFragment.this.getString(R.string.Cancel))) { //Cancel Ticket
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                        System.out.println(" ListViewAdapter.getCount()  " + o.ListViewAdapter.getCount());
                        builder.setTitle(OrdersFragment.this.getString(R.string.CancelOrder) + "(" + ((PendingOrderResponse) o.ListViewAdapter.getItem(info.position)).getOrderid() + ")");
                        builder.setMessage(R.string.AreYouDeleteTicket);
                        builder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                menuItem.setEnabled(false);
                                ((AlertDialog) dialog).getButton(which).setEnabled(false);
                                currentInstance.LoadingDialog.show();
                                CancelTicket((PendingOrderResponse) o.ListViewAdapter.getItem(info.position));
                            }
                        });
                        builder.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Dismisses the loading dialog and shows a one-button message. The load failure callbacks call
     * it after stopping the swipe spinner.
     */
    public void showConntectionError() {
        LoadingDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setMessage(R.string.NoResponseMsgForTicket);
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    /**
     * Inflates the layout and wires both list views and their adapters. Depending on
     * User.IsXlarge, it sets up either the floating add button and tabs or the max/min buttons and
     * a status dialog. It then starts the first load, registers this fragment as currentInstance
     * and restores a saved state when opened maximized.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ordersView = inflater.inflate(R.layout.fragment_orders, container, false);
        ordersListView = ordersView.findViewById(R.id.listView_Orders);
        iCSOrdersListView = ordersView.findViewById(R.id.recyclerView_ICSOrders);
        progressBar = ordersView.findViewById(R.id.OrdersEmptyProgressBar);
        topcontainerLayout = ordersView.findViewById(R.id.topContainer);
        // The loading dialog cannot be cancelled by the user, so it stays up until a request
        // callback, propertyChange or showConntectionError dismisses it.
        LoadingDialog = new LoadingProgressBar(getActivity(), 0, R.id.getPendingOrders);
        LoadingDialog.setCancelable(false);
        tvEmpty = ordersView.findViewById(R.id.EmptyTview);
        tabLayout = (TabLayout) ordersView.findViewById(R.id.tabs);
        swipeRefreshLayout = ordersView.findViewById(R.id.swipe_refresh_layout);
        // A pull starts a full reload through refreshFragment. The spinner is stopped later by
        // FilterList, by the ICS load callback or by a failure callback.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swipeRefreshLayout.setRefreshing(true);
                        refreshFragment();
                    }
                }
        );
        if (filteredList != null) {
            ListViewAdapter = new PendingOrdersAdapter(getActivity(), (ArrayList) filteredList);
            ordersListView.setAdapter(ListViewAdapter);
        }
        // Replaced before the adapter is made, so the RecyclerView adapter is built on this new
        // list; loadICSOrders then clears and refills it in place.
        icsOrdersList = new ArrayList<>();
        iCSOrdersRecyclerViewAdapter = new ICSOrdersRecyclerViewAdapter((ArrayList) icsOrdersList, this);
        iCSOrdersListView.setAdapter(iCSOrdersRecyclerViewAdapter);

        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        iCSOrdersListView.setLayoutManager(lm);
        // The timer progress bar is the list's empty view, so it shows while the list has no rows.
        // FilterList swaps the empty view to the text view when a load yields nothing.
        progressBar.setListView(ordersListView);
        ordersListView.setEmptyView(progressBar);
        ordersListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only when the first child's top is at or below the
                // list's top; a top of -40 after scrolling disables it, 0 enables it, and an empty
                // list counts as at the top.
                int topRowVerticalPosition =
                        (view == null || view.getChildCount() == 0) ?
                                0 : view.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        // The floating add button is looked up only in this branch, so every later use of fab sits
        // behind the same !User.IsXlarge check.
        if (!User.IsXlarge) {
            fab = ordersView.findViewById(R.id.fab_add);
            fab.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press starts a drag with empty clip data and the button itself as
                    // local state. The container's drag listener below uses that local state to
                    // move the button.
                    ClipData data = ClipData.newPlainText("", "");
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder();
                    v.startDrag(data, shadowBuilder, v, 0);
                    return true;
                }
            });

            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addNewTicket();
                }
            });

            // The button is visible only when User.mistStatus equals User.MIST_VALID.
            // refreshFragment repeats this check for regular accounts and shows the button
            // unconditionally for ICS accounts.
            if (User.mistStatus.equals(User.MIST_VALID))
                fab.setVisibility(View.VISIBLE);
            else
                fab.setVisibility(View.GONE);
        }

        // Starts the first load before the state selector is built, while orderState still holds
        // its default P. A tab selection or a restored state set before the results are filtered
        // changes which orders are shown.
        refreshFragment();


        // Returns true for every drag event, so the container keeps receiving location updates for
        // the whole drag.
        topcontainerLayout.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                View ico = (View) event.getLocalState();
                // Move the dragged button with the pointer while it stays inside the container
                if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
                    // The position centres the button on the pointer, using integer division for
                    // the half size. In a 1080 by 600 container with a 160-pixel button, a pointer
                    // at x 500 gives 420 and is accepted if y also fits; x 60 gives -20, so the
                    // button stays put. The strict comparisons also reject 0 and an edge lying
                    // exactly on the border.
                    m_posX = event.getX() - ico.getWidth() / 2;
                    m_posY = event.getY() - ico.getHeight() / 2;
                    if (m_posX > 0 && m_posY > 0 && (m_posX + ico.getWidth() < topcontainerLayout.getWidth())
                            && (m_posY + ico.getHeight() < topcontainerLayout.getHeight())) {
                        ico.setY(m_posY);
                        ico.setX(m_posX);
                    }
                }
                return true;
            }
        });
        // Set after the load has started and the listeners are wired. The context-menu handlers
        // and refresh() read the list view and adapter through this reference.
        currentInstance = this;
        // With User.IsXlarge set, the title row is hidden in the maximized layout and shown
        // otherwise.
        if (User.IsXlarge) {
            RelativeLayout titleLayout = ordersView.findViewById(R.id.titleLayout);
            if (MainActivity.isMaximized) {
                titleLayout.setVisibility(View.GONE);

            } else
                titleLayout.setVisibility(View.VISIBLE);
        }
        // Reuses the progress bar's LayoutParams object with a 10-pixel top margin for both the
        // progress bar and the empty text, so the two views share one params instance. The cast
        // holds only while the progress bar's parent is a LinearLayout.
        if (User.IsXlarge && !MainActivity.isMaximized) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
            params.setMargins(0, 10, 0, 0);
            tvEmpty.setLayoutParams(params);
            progressBar.setLayoutParams(params);
        }
        // Tabs are added unselected and the listener is attached before tab 0 is selected.
        // Selecting it therefore runs onTabSelected and sets P through the same path as a user
        // tap.
        if (!User.IsXlarge) {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.text_button_open_orders)), false);
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.text_button_executed_orders)), false);
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.text_button_canceled_orders)), false);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Each tab maps to one state and pushes it into the adapter. It refilters only
                    // when the first load has finished and the progress bar is hidden; otherwise
                    // the load already running filters with the new state. refresh() refilters the
                    // orders already loaded and sends no new request.
                    switch (tab.getPosition()) {
                        case 0:
                            orderState = "P";
                            ListViewAdapter.orderState = orderState;
                            if (!isFirstLoading && !progressBar.isShown()) {
                                ListViewAdapter.views.clear();
                                ListViewAdapter.orderState = orderState;
                                refresh();
                            }
                            break;
                        case 1:
                            orderState = "F";
                            ListViewAdapter.orderState = orderState;
                            if (!isFirstLoading && !progressBar.isShown()) {
                                ListViewAdapter.views.clear();
                                ListViewAdapter.orderState = orderState;
                                refresh();
                            }
                            break;
                        case 2:
                            orderState = "D";
                            ListViewAdapter.orderState = orderState;
                            if (!isFirstLoading && !progressBar.isShown()) {
                                ListViewAdapter.views.clear();
                                ListViewAdapter.orderState = orderState;
                                refresh();
                            }
                            break;
                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            tabLayout.getTabAt(0).select();
        } else {
            // In the IsXlarge layout, a text and an arrow open the same single-choice dialog built
            // from R.array.status_array. Entries 0, 1 and 2 map to P, F and D like the tabs, and
            // the chosen label is written into statusListText. Unlike the tabs, the adapter's
            // state is updated only inside the refilter condition.
            statusListText = ordersView.findViewById(R.id.statusListTxt);
            statusListArrow = ordersView.findViewById(R.id.statusListArrow);
            String[] statusArray = getResources().getStringArray(R.array.status_array);
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.my_spinner, statusArray);

            statusListArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    orderState = "P";
                                    if (!isFirstLoading && !progressBar.isShown()) {
                                        ListViewAdapter.views.clear();
                                        ListViewAdapter.orderState = orderState;
                                        refresh();
                                    }
                                    statusListText.setText(getString(R.string.text_button_open_orders));
                                    break;
                                case 1:
                                    orderState = "F";
                                    if (!isFirstLoading && !progressBar.isShown()) {
                                        ListViewAdapter.views.clear();
                                        ListViewAdapter.orderState = orderState;
                                        refresh();
                                    }
                                    statusListText.setText(getString(R.string.text_button_executed_orders));
                                    break;
                                case 2:
                                    orderState = "D";
                                    if (!isFirstLoading && !progressBar.isShown()) {
                                        ListViewAdapter.views.clear();
                                        ListViewAdapter.orderState = orderState;
                                        refresh();
                                    }
                                    statusListText.setText(getString(R.string.text_button_canceled_orders));
                                    break;
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });

            // Same handler as the arrow, so tapping either view opens the identical dialog.
            statusListText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    orderState = "P";
                                    if (!isFirstLoading && !progressBar.isShown()) {
                                        ListViewAdapter.views.clear();
                                        ListViewAdapter.orderState = orderState;
                                        refresh();
                                    }
                                    statusListText.setText(getString(R.string.text_button_open_orders));
                                    break;
                                case 1:
                                    orderState = "F";
                                    if (!isFirstLoading && !progressBar.isShown()) {
                                        ListViewAdapter.views.clear();
                                        ListViewAdapter.orderState = orderState;
                                        refresh();
                                    }
                                    statusListText.setText(getString(R.string.text_button_executed_orders));
                                    break;
                                case 2:
                                    orderState = "D";
                                    if (!isFirstLoading && !progressBar.isShown()) {
                                        ListViewAdapter.views.clear();
                                        ListViewAdapter.orderState = orderState;
                                        refresh();
                                    }
                                    statusListText.setText(getString(R.string.text_button_canceled_orders));
                                    break;
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
            // The IsXlarge layout starts on P. While isFirstLoading is still true, the guarded
            // refilter below is skipped.
            statusListText.setText(getString(R.string.text_button_open_orders));
            orderState = "P";
            if (!isFirstLoading && !progressBar.isShown()) {
                ListViewAdapter.views.clear();
                ListViewAdapter.orderState = orderState;
                refresh();
            }
        }
        // Wires the add, maximize and minimize buttons for the IsXlarge layout; does nothing
        // otherwise.
        maxMinFunction();
        // When opened maximized, restores the state saved by maximize(); the saved state is then
        // reset to P so the next creation starts on open orders.
        if (MainActivity.isMaximized) {
            // In the IsXlarge layout, the saved state goes straight into orderState and the
            // adapter, and the label is set to match; a saved P keeps the label set earlier. In
            // the tab layout, selecting tab 1 or 2 goes through onTabSelected, and a saved P
            // leaves tab 0 selected.
            if (User.IsXlarge) {
                orderState = lastStatus;
                ListViewAdapter.orderState = orderState;
                if (lastStatus.equals("F"))
                    statusListText.setText(getString(R.string.text_button_executed_orders));
                else if (lastStatus.equals("D"))
                    statusListText.setText(getString(R.string.text_button_canceled_orders));
            } else if (lastStatus.equals("F")) {
                tabLayout.getTabAt(1).select();
            } else if (lastStatus.equals("D")) {
                tabLayout.getTabAt(2).select();
            }
        }
        lastStatus = "P";
        // At creation the context menu is registered only in state P. refresh() registers it again
        // for P and F, and onStart and onResume also register it.
        if (ordersListView != null && orderState.equals("P")) {
            registerForContextMenu(currentInstance.ordersListView);
            currentInstance.ordersListView.setOnCreateContextMenuListener(this);

        }
        return ordersView;
    }

    /**
     * Opens the add dialog that matches the account type, as a fragment added over
     * android.R.id.content and pushed on the back stack so Back removes it. Each dialog class's
     * static count must be zero and is raised after opening, which stops a second copy from
     * stacking.
     */
    private void addNewTicket() {
        if (!User.selectedAccountIsICS) {
            if (AddUpdateOrderDialog.count == 0) {
                FragmentManager fm = getActivity().getFragmentManager();
                AddUpdateOrderDialog orderDialog = AddUpdateOrderDialog.newInstance(AddUpdateOrderDialog.AddOrder, R.id.getPendingOrders);
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.add(android.R.id.content, orderDialog)
                        .addToBackStack(null).commit();
                AddUpdateOrderDialog.count++;
            }
        } else {
            if (AddUpdateICSOrder.count == 0) {
                FragmentManager fm = getActivity().getFragmentManager();
                AddUpdateICSOrder icsOrderDialog = AddUpdateICSOrder.newInstance(this);
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.add(android.R.id.content, icsOrderDialog)
                        .addToBackStack(null).commit();
                AddUpdateICSOrder.count++;
            }
        }
    }

    /**
     * Chooses the ICS or the regular load path from User.selectedAccountIsICS and sets the add
     * button's visibility to match. Any exception is only printed, so the caller never sees a
     * failed reload.
     */
    public void refreshFragment() {
        try {
            if (User.selectedAccountIsICS) {
                if (!User.IsXlarge) fab.setVisibility(View.VISIBLE);
                loadICSOrders();
            } else {
                if (!User.IsXlarge && User.mistStatus.equals(User.MIST_VALID))
                    fab.setVisibility(View.VISIBLE);
                else if (!User.IsXlarge) fab.setVisibility(View.GONE);
                loadOrders();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads an ICS account's orders into the RecyclerView. It first hides the lists, the empty
     * text and the tabs, sends the PendingOrders unsubscribe message and clears the flag, so
     * loadOrders or onStart will send a new subscribe later.
     */
    private void loadICSOrders() {

        try {
            progressBar.show();
            synchronized (this) {
                PendingResultToView.clear();
            }
            iCSOrdersListView.setVisibility(View.GONE);
            ordersListView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.GONE);
            tvEmpty.setText("");
            if (tabLayout != null) tabLayout.setVisibility(View.GONE);
            SignalRService.sendMessage(HubType.EtradeHub, "unSubscripe", "PendingOrders");
            isSubscriped = false;

            // The result is appended to PendingResultToView, which was cleared at the start, and
            // then copied into icsOrdersList, so the RecyclerView shows the latest response.
            // Exceptions here, such as reading resources after the fragment has left its activity,
            // are printed and ignored.
            Retro.callRetrofitGetICSOrders(new NetworkResponse<List<PendingOrderResponse>>() {
                @Override
                public void onSuccess(List<PendingOrderResponse> result) {
                    try {
                        progressBar.setVisibility(View.GONE);
                        isFirstLoading = false;
                        for (PendingOrderResponse p : result) {
                            PendingResultToView.add(p);
                        }
                        icsOrdersList.clear();
                        icsOrdersList.addAll(PendingResultToView);
                        swipeRefreshLayout.setRefreshing(false);
                        // An empty response shows the NoAvailableOrders text, and the RecyclerView
                        // stays hidden as it was set at the start of the load.
                        if (icsOrdersList.size() > 0) {
                            iCSOrdersListView.setVisibility(View.VISIBLE);
                            iCSOrdersRecyclerViewAdapter.notifyDataSetChanged();
                        } else {
                            tvEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setText(getResources().getString(R.string.NoAvailableOrders));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // On failure the progress bar is left showing, and the connection error dialog
                // reports the problem.
                @Override
                public void onFailure(String result) {
                    LoadingDialog.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    showConntectionError();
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
    }

    /**
     * In the IsXlarge layout, shows exactly one of the maximize and minimize buttons according to
     * MainActivity.isMaximized, and wires both buttons plus the add button.
     */
    private void maxMinFunction() {
        if (User.IsXlarge) {
            addBtn = ordersView.findViewById(R.id.addBtn);
            maxBtn = ordersView.findViewById(R.id.MaximizeBtn);
            minBtn = ordersView.findViewById(R.id.MinimizeBtn);
            if (MainActivity.isMaximized) {
                minBtn.setVisibility(View.VISIBLE);
                maxBtn.setVisibility(View.GONE);

            } else {
                minBtn.setVisibility(View.GONE);
                maxBtn.setVisibility(View.VISIBLE);

            }
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addNewTicket();
                }
            });
            maxBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    maximize(v);
                }
            });
            minBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    minimize(v);
                }
            });

        }
    }

    /**
     * Reloads a regular account's orders. It subscribes to the PendingOrders feed if needed and
     * empties the adapter's views, the source list and filteredList so old rows vanish at once. It
     * then shows the progress bar and sends three requests whose results all go into
     * PendingResultToView. FilterList splits them by state later, so switching between P, F and D
     * needs no new request.
     */
    private void loadOrders() {
        if (!isSubscriped) {
            SignalRService.sendMessage(HubType.EtradeHub, "subscripe", "PendingOrders", "-1");
            Log.d("Subsripe", "subscripe PendingOrders");
            isSubscriped = true;
        }
        iCSOrdersListView.setVisibility(View.GONE);
        ordersListView.setVisibility(View.VISIBLE);
        if (tabLayout != null) tabLayout.setVisibility(View.VISIBLE);
        disableRefreshBtn();
        ListViewAdapter.views.clear();
        synchronized (this) {
            PendingResultToView.clear();
        }
        filteredList.clear();
        ListViewAdapter.notifyDataSetChanged();
        progressBar.show();
        // Restores the progress bar as the empty view, because FilterList swaps in the text view
        // after an empty result.
        ordersListView.setEmptyView(ordersView.findViewById(R.id.OrdersEmptyProgressBar));
        tvEmpty.setVisibility(View.GONE);
        try {
            // The three requests share one pattern: set their own flag, append the results under
            // the fragment lock, and once all three flags are set, dismiss the loading dialog and
            // refresh. Arrival order does not matter for the display, because FilterList sorts by
            // id.
            Retro.callRetrofitGetPendingOrders(new NetworkResponse<List<PendingOrderResponse>>() {
                @Override
                public void onSuccess(List<PendingOrderResponse> result) {
                    pendingOrdersLoaded = true;
                    // Only the response that completes the set of three dismisses the dialog and
                    // clears isFirstLoading; earlier responses just add their orders.
                    if (pendingOrdersLoaded && cancelledOrdersLoaded && executedOrdersLoaded) {
                        LoadingDialog.dismiss();
                        isFirstLoading = false;
                    }
                    synchronized (OrdersFragment.this) {
                        for (PendingOrderResponse p : result) {
                            PendingResultToView.add(p);
                        }
                    }
                    if (pendingOrdersLoaded && cancelledOrdersLoaded && executedOrdersLoaded) refresh();
                }

                @Override
                public void onFailure(String result) {
                    // On failure this flag is not set, so unless an earlier load set it, the other
                    // two responses are appended but never trigger a refresh.
                    LoadingDialog.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    showConntectionError();
                }
            }, (int) User.selectedAccountId);
            Retro.callRetrofitGetCancelledOrders(new NetworkResponse<List<PendingOrderResponse>>() {
                @Override
                public void onSuccess(List<PendingOrderResponse> result) {
                    cancelledOrdersLoaded = true;
                    if (pendingOrdersLoaded && cancelledOrdersLoaded && executedOrdersLoaded) {
                        LoadingDialog.dismiss();
                        isFirstLoading = false;
                    }
                    synchronized (OrdersFragment.this) {
                        for (PendingOrderResponse p : result) {
                            PendingResultToView.add(p);
                        }
                    }
                    if (pendingOrdersLoaded && cancelledOrdersLoaded && executedOrdersLoaded) refresh();
                }

                @Override
                public void onFailure(String result) {
                    LoadingDialog.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    showConntectionError();
                }
            }, (int) User.selectedAccountId);
            Retro.callRetrofitGetExecutedOrders(new NetworkResponse<List<PendingOrderResponse>>() {
                @Override
                public void onSuccess(List<PendingOrderResponse> result) {
                    executedOrdersLoaded = true;
                    if (pendingOrdersLoaded && cancelledOrdersLoaded && executedOrdersLoaded) {
                        LoadingDialog.dismiss();
                        isFirstLoading = false;
                    }
                    synchronized (OrdersFragment.this) {
                        for (PendingOrderResponse p : result) {
                            PendingResultToView.add(p);
                        }
                    }
                    if (pendingOrdersLoaded && cancelledOrdersLoaded && executedOrdersLoaded) refresh();
                }

                @Override
                public void onFailure(String result) {
                    LoadingDialog.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    showConntectionError();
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
    }

    private void disableRefreshBtn() {

        CountDownTimer c = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    /**
     * On resume, the context menu is registered again while the state is P. The registration uses
     * currentInstance's list view, not necessarily this fragment's own.
     */
    @Override
    public void onResume() {
        if (ordersListView != null && orderState.equals("P")) {
            registerForContextMenu(currentInstance.ordersListView);
            currentInstance.ordersListView.setOnCreateContextMenuListener(this);
        }
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Registers the context menu in any state and subscribes to the PendingOrders feed if not
     * already subscribed; onStop undoes the subscription. The subscribe is sent for ICS accounts
     * too, until the next loadICSOrders drops it.
     */
    @Override
    public void onStart() {
        if (ordersListView != null) {
            registerForContextMenu(currentInstance.ordersListView);
            currentInstance.ordersListView.setOnCreateContextMenuListener(this);
        }
        super.onStart();
        if (!isSubscriped) {
            SignalRService.sendMessage(HubType.EtradeHub, "subscripe", "PendingOrders", "-1");
            Log.d("Subsripe", "subscripe PendingOrders");
            isSubscriped = true;
        }
    }

    /**
     * The host activity must implement OnFragmentInteractionListener; otherwise attaching throws a
     * ClassCastException whose message names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Clears the listener so the fragment keeps no reference to the activity it has left.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Rebuilds filteredList from PendingResultToView for the current orderState, then switches
     * between the list, the progress bar and the empty text. It does nothing for ICS accounts or
     * when the fragment has no activity. It is synchronized on the fragment, the lock the loaders
     * and refresh(List) hold while adding orders, so it never reads the source list during one of
     * those synchronized additions.
     */
    public synchronized void FilterList() {

        if (!User.selectedAccountIsICS && getActivity() != null) {
            filteredList.clear();
            // Orders with a null state are skipped, and the match ignores case; with orderState P,
            // orders in states P, p and F keep the first two.
            for (PendingOrderResponse p : PendingResultToView) {
                if (p.getOrderstate() != null)
                    if (p.getOrderstate().equalsIgnoreCase(orderState)) {
                        filteredList.add(p);
                    }
            }

            // Sorts by order id, largest first. For ids 120 and 95 with lhs 120, compare returns
            // 95 - 120 = -25, so 120 is placed before 95.
            Collections.sort(filteredList, new Comparator<PendingOrderResponse>() {
                @Override
                public int compare(PendingOrderResponse lhs, PendingOrderResponse rhs) {
                    return rhs.getOrderid() - lhs.getOrderid();
                }
            });
            if (ListViewAdapter != null)
                ListViewAdapter.notifyDataSetChanged();
            // An empty result shows the NoAvailableOrders text only when the loading dialog is not
            // showing. While the dialog is up, an empty result takes the else branch instead: it
            // keeps the progress bar as the list's empty view and leaves the swipe spinner
            // running.
            if (filteredList.size() == 0 && !LoadingDialog.isShowing()) {
                progressBar.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(getResources().getString(R.string.NoAvailableOrders));
                ordersListView.setEmptyView(ordersView.findViewById(R.id.EmptyTview));
                swipeRefreshLayout.setRefreshing(false);
            } else {
                if (!LoadingDialog.isShowing())
                    swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.GONE);
                tvEmpty.setText("");
                ordersListView.setEmptyView(ordersView.findViewById(R.id.OrdersEmptyProgressBar));
            }
        }
    }

    /**
     * Posts FilterList to the UI thread so that it can be called from any thread, and registers
     * the long-press menu again for P and F. It does nothing when the fragment has no activity.
     * The lock held here covers only the posting; FilterList takes the lock again when the
     * runnable runs.
     */
    public synchronized void refresh() {
        Activity activity = getActivity();
        if (getActivity() != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    FilterList();
                    if (orderState.equals("P") || orderState.equals("F")) {
                        registerForContextMenu(currentInstance.ordersListView);
                        currentInstance.ordersListView.setOnCreateContextMenuListener(currentInstance);
                        if (currentInstance.ListViewAdapter != null)
                            currentInstance.ListViewAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Sends a cancel request for the order and shows the reply in an OK dialog: the body text on
     * success and the failure string otherwise. It does not reload the list itself.
     */
    public void CancelTicket(final PendingOrderResponse o) {
        try {
            Retro.callRetrofitCancelTicket(new NetworkResponse<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody result) {
                    LoadingDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    try {
                        // ResponseBody.string() reads and consumes the body; if reading fails, the
                        // dialog still appears, without a message.
                        builder.setMessage(result.string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();

                }

                @Override
                public void onFailure(String result) {
                    LoadingDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setMessage(result);
                    builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }, o);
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
     * Cancels an ICS order. On success, it shows the reply message prefixed with the
     * R.string.Ticket text and reloads the ICS list at once, before the user closes the dialog.
     */
    public void cancelICSOrder(final PendingOrderResponse o) {
        try {
            Retro.callRetrofitCancelICSOrder(new NetworkResponse<ReplyMessage>() {
                @Override
                public void onSuccess(ReplyMessage reply) {
                    LoadingDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    try {
                        // If reading the reply or starting the reload throws, the exception is
                        // printed and the dialog still shows whatever message was already set.
                        builder.setMessage(getString(R.string.Ticket) + reply.getMessage());
                        loadICSOrders();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();

                }

                @Override
                public void onFailure(String result) {
                    LoadingDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setMessage(result);
                    builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }, o);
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
     * Same request pattern as CancelTicket, for activation. Success shows the body text, failure
     * shows the failure string, and both dismiss the loading dialog that the menu's Yes handler
     * showed.
     */
    public void ActivateTicket(PendingOrderResponse o) {
        try {
            Retro.callRetrofitActivateTicket(new NetworkResponse<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody result) {
                    LoadingDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    try {
                        builder.setMessage(result.string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }

                @Override
                public void onFailure(String result) {
                    LoadingDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setMessage(result);
                    builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();

                }
            }, o);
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
     * Same request pattern as CancelTicket, for deactivation, with the reply or failure text shown
     * in an OK dialog.
     */
    public void DeactivateTicket(PendingOrderResponse o) {
        try {
            Retro.callRetrofitDeActivateTicket(new NetworkResponse<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody result) {
                    LoadingDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    try {
                        builder.setMessage(result.string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }

                @Override
                public void onFailure(String result) {
                    LoadingDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setMessage(result);
                    builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();

                }
            }, o);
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
     * Reacts to ObjectChange events according to their id text. Ticket-action ids only dismiss the
     * loading dialog, and a network id triggers a full reload while the app is in the foreground.
     * Any other id reads the event's new value as an integer and either refilters or shows the
     * empty text.
     */
    @Override
    public void propertyChange(PropertyChangeEvent arg0) {
        String evt = ((ObjectChange) arg0.getSource()).getId();
        // The checks use contains, so their order matters: deactivateticket also contains
        // activateticket, so it has to be tested first or it would be taken as an activate event.
        if (evt != null && (evt.contains("deleteticket"))) {
            if (getActivity() != null)
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        currentInstance.LoadingDialog.dismiss();
                    }
                });
        } else if (evt != null && evt.contains("deactivateticket")) {
            if (getActivity() != null)
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        currentInstance.LoadingDialog.dismiss();
                    }
                });
        } else if (evt != null && evt.contains("activateticket")) {
            if (getActivity() != null)
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        currentInstance.LoadingDialog.dismiss();
                    }
                });
        } else if (evt != null && evt.contains("network")) {
            // The reload is posted to the UI thread and is skipped while User.AppIsInBackground is
            // set or the fragment has no activity.
            if (!User.AppIsInBackground && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        refreshFragment();
                    }
                });
                if (ordersListView != null && orderState.equals("P")) {
                    registerForContextMenu(currentInstance.ordersListView);
                    currentInstance.ordersListView.setOnCreateContextMenuListener(this);
                }
            }
        } else if (getActivity() == null) {
            return;
        } else if (Integer.parseInt(arg0.getNewValue().toString()) != -1) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
            refresh();
        } else if (Integer.parseInt(arg0.getNewValue().toString()) == -1) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText(getResources().getString(R.string.NoAvailableOrders));
                    ordersListView.setEmptyView(ordersView.findViewById(R.id.EmptyTview));
                }
            });

        }
    }

    /**
     * Sends the PendingOrders unsubscribe message when the fragment stops, so onStart sends the
     * subscribe again next time. super.onStop() runs first.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (isSubscriped) {
            SignalRService.sendMessage(HubType.EtradeHub, "unSubscripe", "PendingOrders");
            Log.d("Subsripe", "unSubscripe PendingOrders");
            isSubscriped = false;
        }
    }

    /**
     * Stores this fragment's menu id in MainActivity.currentFragment, asks the activity to
     * maximize, then saves orderState in lastStatus so the maximized view opens on the same state.
     * The host must be a MainActivity, or the cast throws ClassCastException.
     */
    public void maximize(View v) {
        MainActivity.currentFragment = R.id.getPendingOrders;
        ((MainActivity) getActivity()).maximize();
        lastStatus = orderState;
    }

    /**
     * Like maximize, but orderState is not saved. onCreateView restores lastStatus only when
     * maximized, so the minimized view starts on P.
     */
    public void minimize(View v) {
        MainActivity.currentFragment = R.id.getPendingOrders;
        ((MainActivity) getActivity()).minimize();
    }

    /**
     * Merges pushed orders into the current instance. An order whose id matches an existing entry
     * has its data copied into that entry, so the object already in the list is kept; an unknown
     * id is inserted at the front. With ids 10 and 11 loaded, an update list of 11 and 12 updates
     * 11 in place and adds 12 first. Nothing happens while currentInstance is null.
     */
    public static void refresh(List<PendingOrderResponse> list) {
        if (currentInstance != null) {
            // The merge runs under the instance lock shared with FilterList and the loadOrders
            // callbacks. refresh() is called after the lock is released.
            synchronized (currentInstance) {
                for (PendingOrderResponse updatedorder : list) {
                    boolean isNew = true;
                    // Each update is matched by a linear search that stops at the first equal id,
                    // so the cost grows with the number of updates times the number of loaded
                    // orders.
                    for (int i = 0; i < currentInstance.PendingResultToView.size(); i++) {
                        if (updatedorder.getOrderid() == currentInstance.PendingResultToView.get(i).getOrderid()) {
                            currentInstance.PendingResultToView.get(i).copyData(updatedorder);
                            isNew = false;
                            break;
                        }
                    }
                    if (isNew)
                        currentInstance.PendingResultToView.add(0, updatedorder);
                }
            }

            currentInstance.refresh();
        }

    }

    /**
     * Opens the ICS edit dialog for the tapped item over android.R.id.content with a back-stack
     * entry. It uses the same static-count guard as the add path.
     */
    @Override
    public void onUpdateClicked(PendingOrderResponse item) {
        if (AddUpdateICSOrder.count == 0) {
            FragmentManager fm = getActivity().getFragmentManager();
            AddUpdateICSOrder icsOrderDialog = AddUpdateICSOrder.newInstance(item, this);
            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.add(android.R.id.content, icsOrderDialog)
                    .addToBackStack(null).commit();
            AddUpdateICSOrder.count++;
        }
    }

    /**
     * Deleting from the ICS list sends the cancel straight away; this handler asks for no
     * confirmation.
     */
    @Override
    public void onDeleteClicked(PendingOrderResponse item) {
        cancelICSOrder(item);
    }

    /**
     * Reloads the ICS list whenever an AddUpdateICSOrder dialog reports that it was dismissed, so
     * added or edited orders show up.
     */
    @Override
    public void onDialogDismiss() {
        loadICSOrders();
    }
}
