/*
 * Shows the user's watch list from the shared User.watchListResults in one of two RecyclerViews: a
 * vertical list (watchListRecyclerView) or a two-column grid (recyclerView). viewType chooses
 * which one is visible, and both adapters are built over that same list. loadWatchList fetches the
 * list through Retro, subscribes to price updates on the SignalR hub, and registers
 * WatchListReceiver. The receiver, the static update method and the network callbacks all end in
 * refresh, which redraws both adapters and switches between the list, the grid and the empty
 * layout. Tapping a grid item opens a bottom sheet with quotes, buy, sell and delete actions for
 * the static watchListItem. Dragging items renumbers their stkorder and turns on the toolbar's
 * save action, which saveWatchListOrder sends as a comma-joined ISIN string.
 */
package tea1.mobile.view;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.ResponseBody;

import tea.mobile.view.publish.R;

import tea1.mobile.MessagUtil.Messages;
import tea1.mobile.Result.ObjectChange;
import tea1.mobile.Result.WatchListResult;
import tea1.mobile.RetrofitAndSignalR.Body.SaveWatchListBody;
import tea1.mobile.RetrofitAndSignalR.HubType;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.WatchListData;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.RetrofitAndSignalR.SignalRService;
import tea1.mobile.TeaUtil.CustomLinearLayoutManager;
import tea1.mobile.TeaUtil.ItemOffsetDecoration;
import tea1.mobile.TeaUtil.OnItemTouchListener;
import tea1.mobile.TeaUtil.PushUtils.PushHandler;
import tea1.mobile.view.adapter.WatchListAdaptor;
import tea1.mobile.view.adapter.WatchListBoxesAdaptor;
import tea1.mobile.view.adapter.WatchListBoxesRecyclerAdapter;
import tea1.mobile.view.adapter.WatchListRecycleAdapter;
import tea1.mobile.view.component.AddUpdateOrderDialog;
import tea1.mobile.view.component.AddWatchList;
import tea1.mobile.view.component.SearchStockFragement;
import tea1.mobile.view.control.LoadingProgressBar;

/**
 * A PropertyChangeListener whose events must come from an ObjectChange source; propertyChange
 * casts the source without checking it. The static currentInstance lets static code and the
 * broadcast receiver reach the fragment that was built last.
 */
public class WatchListFragment extends Fragment implements PropertyChangeListener {


    private static final String TAG = "watchListTag";
    /**
     * A single static dialog shared by several flows. onCreateView sets it and the delete
     * confirmation replaces it. The delete callbacks, the save callbacks and propertyChange's
     * order branch close whichever instance it holds at that moment.
     */
    public static LoadingProgressBar loader;
    public ScrollView bottomSheetViewgroup;
    public RecyclerView watchListRecyclerView;
    /**
     * Set only at the very end of onCreateView's try block, so it stays unset, or keeps the
     * previous fragment, if any setup step before it throws. WatchListReceiver, update and the
     * loadWatchList callbacks all go through this field rather than through their own fragment.
     */
    public static WatchListFragment currentInstance;
    private CoordinatorLayout topcontainerLayout;
    public static List<String> deletedWatchListItems = new ArrayList<>();
    public static List<String> newAddWatchListItems = new ArrayList<>();
    private LinearLayout containerLayout;
    Spinner sp;
    WatchListFragment inst;
    private TabLayout watchlistTab;

    LoadingProgressBar progessdialog;
    WatchListReceiver receiver;
    public static int foundWatchList = 0;

    public BottomSheetBehavior<ScrollView> bottomSheetBehavior;
    private BottomSheetDialog bottomSheetDialog;

    private RecyclerView recyclerList;
    private ItemTouchHelper touchHelper;
    ListView list;
    SwipeRefreshLayout swipeRefreshLayout;
    private TextView stockTitle;

    /**
     * The grid item that was tapped last. The bottom sheet's title and all four of its actions
     * read this field, so it must be set before the sheet is shown.
     */
    private static WatchListResult watchListItem;
    private WatchListRecycleAdapter listAdapter;
    private GridView boxes;
    private WatchListBoxesRecyclerAdapter boxesAdapter;
    private ImageButton emptyBtn;
    private LinearLayout emptyLayout;
    private ItemTouchHelper.Callback callback;
    DecimalFormat formatter = new DecimalFormat("#,##0.00;(#,##0.00)");
    /**
     * A static copy of viewType, written by whenPause and maximize and read by isGrid. Each
     * onCreateView resets it to "List".
     */
    private static String lastViewType = "List";

    /**
     * Either "List" or "Boxes". refresh shows watchListRecyclerView for "List" and the grid
     * recyclerView for any other value.
     */
    private String viewType = "List";
    FloatingActionButton fab_add;
    public RecyclerView recyclerView;
    /**
     * Set to true every time ItemTouchHelper asks for movement flags, even for items that cannot
     * be dragged. clearView sets it back to false.
     */
    public boolean dragStarted = false;

    String accId;
    CheckBox checkbox1;
    float dX;
    float dY;
    int lastAction;
    ImageButton maxBtn;
    ImageButton minBtn;
    boolean newOrder;
    Float[] percentage;
    TextView portfolioTV;
    ProgressBar progressbar;
    int[] removed;
    private ImageButton saveBtn;
    int size;
    String[] stock;
    Integer[] total;
    final Handler handler = new Handler();


    public WatchListFragment() {
        // Required empty public constructor
    }


    public static WatchListFragment newInstance(String param1, String param2) {
        WatchListFragment fragment = new WatchListFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public boolean hasChanges = false;
    /**
     * With reload false and the list already loaded, only redraws the cached
     * User.watchListResults. Otherwise it fetches the list from the server, and each success
     * replaces the cached list and then calls refresh.
     */
    private void loadWatchList(final boolean reload) {
        if (User.watchListLoaded && !reload) {
            refresh();
        } else {
            try {
                Retro.callRetrofitGetWatchList(new NetworkResponse<List<WatchListResult>>() {
                    @Override
                    public void onSuccess(List<WatchListResult> response) {
                        // Subscribes to watch list prices on PricesHub, sending the hub method and
                        // its arguments exactly as written, before the new list is stored.
                        SignalRService.sendMessage(HubType.PricesHub, "subscripe", "watchlist", "-1");
                        Log.d("Subsripe", "subscripe watchlist");

                        if (getActivity() != null) {

                            try {
                                // The receiver from an earlier load is unregistered first, so
                                // repeated reloads do not stack receivers. On the first load there
                                // is no registered receiver, so the exception Android throws for
                                // that case is logged and ignored.
                                getActivity().unregisterReceiver(receiver);
                            } catch (IllegalArgumentException e) {
                                Log.d(TAG, Log.getStackTraceString(e));
                            } catch (Exception e) {
                                Log.d(TAG, Log.getStackTraceString(e));
                            }

                            // Stops the pull-to-refresh spinner and clears isRefreshing, so the
                            // next swipe can start another load.
                            if (currentInstance != null)
                                if (currentInstance.swipeRefreshLayout.isRefreshing()) {
                                    currentInstance.swipeRefreshLayout.setRefreshing(false);
                                    currentInstance.isRefreshing = false;
                                }
                        }
                        // The new receiver listens for the WATCHLIST action with the DEFAULT
                        // category. A registration failure, for example after the fragment has
                        // left its activity, is swallowed.
                        receiver = new WatchListReceiver();
                        IntentFilter filter = new IntentFilter("tea1.mobile.TeaUtil.action.WATCHLIST");
                        filter.addCategory(Intent.CATEGORY_DEFAULT);
                        if (getActivity() != null) {
                            try {
                                getActivity().registerReceiver(receiver, filter);
                            } catch (Exception e) {

                            }
                        }
                        // The list is cleared and refilled in place rather than replaced, so it
                        // stays the same object that onCreateView handed to both adapters. The
                        // watchListLoaded flag lets later calls with reload false skip the
                        // network.
                        User.watchListLoaded = true;
                        User.watchListResults.clear();
                        User.watchListResults.addAll(response);
                        Log.d(TAG, "GOT: " + response.size());
                        for (WatchListResult data : response) {
                            Log.d(TAG, data.toString());
                        }
                        refresh();
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // A failed load only resets the refresh spinner and its guard flag; the
                        // cached list and the views are left as they were.
                        if (currentInstance.swipeRefreshLayout.isRefreshing()) {
                            currentInstance.swipeRefreshLayout.setRefreshing(false);
                            currentInstance.isRefreshing = false;
                        }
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
    }

    /**
     * The inflated root view. maxMinFunction looks up its buttons through this field after
     * onCreateView has set it.
     */
    View watchlistView;
    /**
     * A guard that keeps repeated pull gestures from starting overlapping loads. It is cleared
     * only in the loadWatchList callbacks.
     */
    boolean isRefreshing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds the views in a fixed order. The adapters, the bottom sheet and the empty state
        // are set up first, then the drag listeners, and only after that does loadWatchList run,
        // because refresh needs these fields already filled.
        watchlistView = inflater.inflate(R.layout.fragment_watchlist, container, false);
        lastViewType = "List";

        swipeRefreshLayout = watchlistView.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // A pull that arrives while a reload is still running is ignored; the flag
                        // is cleared again by the success or failure handler.
                        if (!isRefreshing) {
                            isRefreshing = true;
                            loadWatchList(true);
                        }
                    }
                }
        );
        User.loadStocks();
        inst = this;

        try {

            // Empties the static view collections kept on the two adapter classes before this
            // fragment binds new views.
            WatchListAdaptor.views.clear();
            WatchListBoxesAdaptor.boxesviews.clear();
            // fab_add is looked up and used only when User.IsXlarge is false. Every later use sits
            // behind the same check, so on extra-large screens the field stays null.
            if (!User.IsXlarge)
            fab_add = watchlistView.findViewById(R.id.fab_add);
            emptyLayout = watchlistView.findViewById(R.id.emptyLayout);
            emptyBtn = (ImageButton) watchlistView.findViewById(R.id.emptyButton);

            emptyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addNewStock();
                }
            });

            topcontainerLayout = watchlistView.findViewById(R.id.container1);
            containerLayout = (LinearLayout) watchlistView.findViewById(com.stfalcon.chatkit.R.id.container);
            loader = new LoadingProgressBar(getActivity());


            // The dialog shown here is dismissed a few lines below, right after sortWatchList,
            // unless sortWatchList throws.
            if (!User.IsXlarge)
            showLoading();

            try {
                sortWatchList();
                if (progessdialog != null)
                    progessdialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }

            watchListRecyclerView = watchlistView.findViewById(R.id.watchlist);
            // The list adapter gets this fragment as its third argument. Its drag callback,
            // created just below, renumbers items and updates the grid adapter whenever rows move.
            listAdapter = new WatchListRecycleAdapter(User.watchListResults, getActivity(), this);
            CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(getActivity());
            watchListRecyclerView.setLayoutManager(mLayoutManager);
             watchListRecyclerView.setItemAnimator(new DefaultItemAnimator());
            watchListRecyclerView.setAdapter(listAdapter);
            SimpleItemTouchHelperCallback listCallback = new SimpleItemTouchHelperCallback(listAdapter);
            ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(listCallback);
            mItemTouchHelper.attachToRecyclerView(watchListRecyclerView);
            // Holders of view type 1 are not kept in the recycled pool, so the list creates them
            // anew instead of rebinding an old one.
            watchListRecyclerView.getRecycledViewPool().setMaxRecycledViews(1, 0);
            recyclerView = watchlistView.findViewById(R.id.recycler_view);


            // Inflated with no parent because it only becomes content of the BottomSheetDialog.
            View bottomSheet = getActivity().getLayoutInflater().inflate(R.layout.bottomsheet_watchlist, null);

            bottomSheetDialog = new BottomSheetDialog(getActivity());
            bottomSheetDialog.setContentView(bottomSheet);
            // Must run after setContentView, because it finds the sheet's buttons inside the
            // dialog; called earlier, those lookups would find nothing.
            setUpBottomSheetsMenu();
            // Each touch-up on a grid item records the item in watchListItem. If the sheet is
            // hidden, it sets the title to "stock name - REUTER code" and shows it; if it is
            // already showing, it hides it instead.
            boxesAdapter = new WatchListBoxesRecyclerAdapter(User.watchListResults, new OnItemTouchListener() {
                @Override
         public void onItemTouchUp(WatchListResult boxesResultItem) {
                    watchListItem = boxesResultItem;

                   if (!bottomSheetDialog.isShowing()) {
                        stockTitle.setText(watchListItem.getStockName() + " - " + watchListItem.getREUTER());
                        bottomSheetDialog.show();
                    } else {
                        bottomSheetDialog.hide();

                    }
                }
            });
            // Two columns. The lookup below gives position 0 both spans and every other position
            // one span, so five items lay out as rows [0], [1,2], [3,4].
            final WrapContentGridLayoutManager layoutManager = new WrapContentGridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
            ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.itemSpace);
            recyclerView.addItemDecoration(itemOffsetDecoration);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // the first item spans the whole row
                    switch(position) {
                        case 0:
                            return 2;

                    }
                    return 1;
                }

            });
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(boxesAdapter);
            // Holders of view types 2 and 1 are never pooled in the grid, so every bind gets a
            // freshly created holder.
            recyclerView.getRecycledViewPool().setMaxRecycledViews(2, 0);
            recyclerView.getRecycledViewPool().setMaxRecycledViews(1, 0);
            callback = new SimpleItemTouchHelperCallback(boxesAdapter);
            touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(recyclerView);



            // Sets up the first empty or non-empty state from the cached list before any load
            // finishes; refresh sets the same views again later.
            if (User.watchListResults != null && User.watchListResults.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                if (!User.IsXlarge)
                fab_add.hide();
            } else {
                watchListRecyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                if (!User.IsXlarge)
                fab_add.show();

            }
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Uses the top of the first attached child, not of item 0. If that child sits
                    // 40px above the top, swipe refresh is disabled until the grid is scrolled
                    // back so it is at 0 or below; an empty grid counts as 0 and stays enabled.
                    int topRowVerticalPosition =
                            (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                    0 : recyclerView.getChildAt(0).getTop();
                    swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                }
            });

            final MainActivity main = (MainActivity) getActivity();

            // A long press on the container offers a single option; choosing it opens the
            // AddWatchList dialog.
            containerLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CharSequence[] items = new CharSequence[]{getString(R.string.AddingWatchList)};
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setCancelable(true);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new AddWatchList().show(getFragmentManager(), "ADDWATCHLIST");
                        }
                    });
                    AlertDialog dialog = builder.show();
                    dialog.setCanceledOnTouchOutside(true);
                    return true;
                }
            });

            // Extra-large layout only. The title row is hidden while the main activity is
            // maximized. The grid and list buttons swap visibility after each click, so only the
            // button for the other mode is shown.
            if (User.IsXlarge) {
                RelativeLayout title = (RelativeLayout) watchlistView.findViewById(R.id.titleLayout);
                if (MainActivity.isMaximized)
                    title.setVisibility(View.GONE);
                else
                    title.setVisibility(View.VISIBLE);

                ImageButton gridBtn = (ImageButton)watchlistView.findViewById(R.id.gridBtn);
                ImageButton listBtn = (ImageButton)watchlistView.findViewById(R.id.listBtn);
                gridBtn.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        changeViewofItems(R.id.action_Grid);
                        gridBtn.setVisibility(View.GONE);
                        listBtn.setVisibility(View.VISIBLE);
                    }
                });
                listBtn.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        changeViewofItems(R.id.action_List);
                        gridBtn.setVisibility(View.VISIBLE);
                        listBtn.setVisibility(View.GONE);
                    }
                });
            }
            // currentInstance is assigned after everything above has succeeded; an exception
            // earlier in the block skips this assignment.
            maxMinFunction();
            currentInstance = this;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        topcontainerLayout.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                // The local state is the dragged view itself, which fab_add's long-press listener
                // passes to startDrag.
                View view = (View) event.getLocalState();
                Log.d(TAG, "topcontainerLayout OnDragListener");

                if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
                    // Centres the view under the pointer. A 100x100 view at pointer (300, 400)
                    // gets a top-left of (250, 350). Because of integer division, a 101-pixel
                    // width is also halved to 50.
                    m_posX = event.getX() - view.getWidth() / 2;
                    m_posY = event.getY() - view.getHeight() / 2;
                    // The view moves only if it would lie fully inside the container; otherwise it
                    // stays at its last valid spot for this location event.
                    if (m_posX > 0 && m_posY > 0 && m_posX + view.getWidth() < topcontainerLayout.getWidth() && m_posY + view.getHeight() < topcontainerLayout.getHeight()) {

                        view.setY(m_posY);
                        view.setX(m_posX);
                    }
                }


                return true;
            }
        });
        if (!User.IsXlarge)
        fab_add.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Starts a drag with empty clip text and the button as local state, which the
                // container's drag listener then moves around.
                v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(), v, 0);

                return true;
            }
        });
        if (!User.IsXlarge) {
            fab_add.setOnClickListener(new View.OnClickListener() {

                public void onClick(final View view) {
                    addNewStock();
                }
            });
        }
        if (bottomSheetDialog != null)
            bottomSheetDialog.hide();
        // Passing false reuses the cached list when it has already been loaded once, so recreating
        // the view does not fetch it again.
        loadWatchList(false);
        return watchlistView;

    }

    /**
     * The last top-left computed for the dragged view, in container coordinates; it is updated
     * even when the move is rejected.
     */
    float m_posX;
    float m_posY;

    /**
     * Opens SearchStockFragement over the whole activity content, targeting this fragment with
     * request code 0. It is added to the back stack, so Back removes it and this screen shows
     * again. inst must already be set by onCreateView.
     */
    private void addNewStock() {
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        SearchStockFragement searchstockFragment = new SearchStockFragement();
        searchstockFragment.setTargetFragment(inst, 0);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(android.R.id.content, searchstockFragment).addToBackStack(null).commit();
    }

    /**
     * Each bottom sheet button gets its own instance, and each click is dispatched on the view id.
     * Every action works on the static watchListItem, and the sheet is hidden after any click.
     */
    public class BottomSheetClickListner implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.quotesBtn:
                    // Opens quotes only while QuotesFragment.count is 0 and then increments it, so
                    // repeated taps do not stack a second quotes screen on top of the first.
                    if (QuotesFragment.count == 0) {
                        // Records the current viewType in lastViewType before leaving, so isGrid
                        // reports the mode that was active.
                        whenPause();
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        QuotesFragment quotesFragment = QuotesFragment.newInstance(watchListItem);
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.add(android.R.id.content, quotesFragment).addToBackStack(null).commit();
                        QuotesFragment.count = QuotesFragment.count + 1;
                    }
                    break;
                case R.id.buyBtn:
                    if (AddUpdateOrderDialog.count == 0) {
                        whenPause();
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        // Opens the order screen for this item's ISIN and REUTER code; the sell
                        // case differs only in passing 2 instead of 1 as the last argument.
                        // AddUpdateOrderDialog.count guards against stacking in the same way as
                        // QuotesFragment.count.
                        AddUpdateOrderDialog orderScreen = AddUpdateOrderDialog.newInstance(AddUpdateOrderDialog.WatchListOrder, watchListItem.getStockisin(), watchListItem.getREUTER(), 1);
                        orderScreen.setPrevFragment(R.id.getWatchList);
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.add(android.R.id.content, orderScreen).addToBackStack(null).commit();
                        AddUpdateOrderDialog.count = AddUpdateOrderDialog.count + 1;
                    }
                    break;

                case R.id.sellBtn:
                    if (AddUpdateOrderDialog.count == 0) {
                        whenPause();
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        AddUpdateOrderDialog orderScreen = AddUpdateOrderDialog.newInstance(AddUpdateOrderDialog.WatchListOrder, watchListItem.getStockisin(), watchListItem.getREUTER(), 2);
                        orderScreen.setPrevFragment(R.id.getWatchList);
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.add(android.R.id.content, orderScreen).addToBackStack(null).commit();
                        AddUpdateOrderDialog.count = AddUpdateOrderDialog.count + 1;
                    }
                    break;

                case R.id.deleteBtn:
                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);

                    dialogBuilder.setTitle(getString(R.string.DeleteWatchList));
                    // The confirmation text is the DeleteWatchListConfirm string formatted with
                    // the item's REUTER code.
                    dialogBuilder.setMessage(String.format(getString(R.string.DeleteWatchListConfirm), watchListItem.getREUTER()));
                    dialogBuilder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, int i) {

                            try {
                                // Neither callback changes User.watchListResults here; both only
                                // cancel whatever the static loader holds when they run.
                                Retro.callRetrofitDeleteWatchListItem(new NetworkResponse<ResponseBody>() {
                                    @Override
                                    public void onSuccess(ResponseBody response) {
                                        loader.cancel();
                                    }

                                    @Override
                                    public void onFailure(String errorMessage) {
                                        loader.cancel();
                                    }
                                }, watchListItem.getStockisin());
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

                            // The new loader is created after the call is issued. The callbacks
                            // read the static field when they run, so they cancel the instance it
                            // holds at that time.
                            loader = new LoadingProgressBar(getActivity());
                            loader.setCancelable(false);
                            loader.show();
                        }
                    });
                    dialogBuilder.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    dialogBuilder.show();
                    break;
            }

            // Runs after every button, including delete, where the confirmation dialog stays open
            // after the sheet is hidden.
            if (bottomSheetDialog != null)
                bottomSheetDialog.hide();
        }
    }

    /**
     * Finds the title and the four buttons inside the dialog's content, so it needs setContentView
     * to have run first. stockTitle is set here and filled on each grid tap.
     */
    public void setUpBottomSheetsMenu() {

        bottomSheetViewgroup = bottomSheetDialog.findViewById(R.id.bottomsheet_layout);

        stockTitle = bottomSheetViewgroup.findViewById(R.id.stockTitle);
        Button quotesBtn = (Button) bottomSheetViewgroup.findViewById(R.id.quotesBtn);
        quotesBtn.setOnClickListener(new BottomSheetClickListner());
        Button buyBtn = (Button) bottomSheetViewgroup.findViewById(R.id.buyBtn);
        buyBtn.setOnClickListener(new BottomSheetClickListner());
        Button sellBtn = (Button) bottomSheetViewgroup.findViewById(R.id.sellBtn);
        sellBtn.setOnClickListener(new BottomSheetClickListner());
        Button deleteBtn = (Button) bottomSheetViewgroup.findViewById(R.id.deleteBtn);
        deleteBtn.setOnClickListener(new BottomSheetClickListner());

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

    }

    /**
     * Does nothing, not even an adapter notification, unless the fragment is attached and
     * MainActivity.currentFragment is the watch list. The work runs on the UI thread because
     * network callbacks and the receiver call this. Both adapters are notified every time; a
     * non-empty list shows the recycler chosen by viewType and tells the toolbar which mode is
     * active, and an empty list shows the empty layout and hides the add button.
     */
    public void refresh() {
        if (getActivity() != null && MainActivity.currentFragment == R.id.getWatchList) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (boxesAdapter != null) {
                        boxesAdapter.notifyDataSetChanged();
                    }
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                    if (!User.watchListResults.isEmpty()) {
                        hasChanges = false;
                        // The toolbar gets (true, true) for list mode and (true, false) for grid
                        // mode.
                        if (viewType.equals("List")) {
                            ((MainActivity) getActivity()).setToolBarForGridList(true, true);
                            recyclerView.setVisibility(View.GONE);
                            watchListRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            ((MainActivity) getActivity()).setToolBarForGridList(true, false);
                            recyclerView.setVisibility(View.VISIBLE);
                            watchListRecyclerView.setVisibility(View.GONE);
                        }
                        if (!User.IsXlarge)
                        fab_add.show();
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        hasChanges = false;
                        recyclerView.setVisibility(View.GONE);
                        watchListRecyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        if (!User.IsXlarge)
                        fab_add.hide();

                    }
                }
            });
        }
    }


    private void sortWatchList() {


        if (User.watchListResults != null) {
            if (User.watchListResults.size() > 0) {
                Collections.sort(Arrays.asList(User.watchListResults.toArray(new WatchListResult[0])), new Comparator<WatchListResult>() {
                    @Override
                    public int compare(WatchListResult r1, WatchListResult r2) {
                        // Orders results by ascending stkorder, with equal orders comparing as 0.
                        // For example, orders 3, 1 and 2 come out as 1, 2, 3.
                        if (r1.getStkorder() > r2.getStkorder()) {
                            return 1;
                        } else if (r1.getStkorder() < r2.getStkorder()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it is not left attached once the fragment is gone.
        if (bottomSheetDialog != null)
            bottomSheetDialog.dismiss();
    }


    /**
     * The grid's layout manager. A layout pass that throws IndexOutOfBoundsException is dropped
     * silently and left unfinished, instead of the exception propagating.
     */
    class WrapContentGridLayoutManager extends GridLayoutManager {

        public WrapContentGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        public WrapContentGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
            }
        }
    }


    /**
     * Creates a new cancellable dialog each time and overwrites the previous reference, so
     * hideLoading only reaches the newest one.
     */
    public void showLoading() {
        progessdialog = new LoadingProgressBar(getActivity());
        progessdialog.setMessage(getActivity().getBaseContext().getString(R.string.Loading));
        progessdialog.setCancelable(true);
        progessdialog.show();
    }

    public void hideLoading() {
        if (progessdialog != null && progessdialog.isShowing()) {
            progessdialog.dismiss();
        }
    }

    /**
     * Events whose source has a null id carry an integer as the new value. Any value other than -1
     * closes the loading dialog and redraws; -1 only closes it. A value that is not an integer
     * makes parseInt throw NumberFormatException. For ids containing "orderChange", the loader is
     * dismissed only when the message result parses as true, which ignores case, so any other text
     * or null leaves it open.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        ObjectChange channel = (ObjectChange) event.getSource();
        if (channel.getId() == null) {
            if (Integer.parseInt(event.getNewValue().toString()) != -1) {
                if (progessdialog != null) {
                    progessdialog.dismiss();
                }
                refresh();
            } else if (Integer.parseInt(event.getNewValue().toString()) == -1) {

                if (progessdialog != null) {
                    progessdialog.dismiss();
                }

            }
        } else if (channel.getId().contains("orderChange")) {

            if (Boolean.parseBoolean(Messages.addwatchresultOrder.getMessageResult())) {
                loader.dismiss();
            }
        }

    }


    /**
     * Forwards a pushed list only when a fragment instance exists and the app is in the
     * foreground; otherwise the push is dropped.
     */
    public static void update(List<WatchListResult> arrayList) {

        WatchListFragment watchlistFragment = WatchListFragment.currentInstance;
        if (watchlistFragment != null) {
            if (!User.AppIsInBackground) {
                WatchListData watchlist = new WatchListData();
                watchlist.setWatchListResults(arrayList);
                // The list is merged even while another screen replaces this one (refresh() then
                // redraws nothing), so the activity, not this fragment's, starts the service.
                PushHandler.handleWatchList(MainActivity.globalContext, watchlist);
            }

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Marks the watch list as the current fragment before asking the activity to maximize, and
     * records the current mode in lastViewType.
     */
    public void maximize(View v) {
        MainActivity.currentFragment = R.id.getWatchList;
        ((MainActivity) getActivity()).maximize();
        lastViewType = viewType;

    }
    public void minimize(){
        MainActivity.currentFragment =  R.id.getWatchList;
        ((MainActivity) getActivity()).minimize();

    }

    /**
     * Extra-large layout only. It shows whichever of the maximize and minimize buttons leads to
     * the other state. Only the maximize button gets a click listener here; minimizing is reached
     * through performAction with action_minimize.
     */
    private void maxMinFunction() {
        if (User.IsXlarge) {
            maxBtn = (ImageButton) watchlistView.findViewById(R.id.MaximizeBtn);
            minBtn =  (ImageButton) watchlistView.findViewById(R.id.MinimizeBtn);
            if( MainActivity.isMaximized) { minBtn.setVisibility(View.VISIBLE); maxBtn.setVisibility(View.GONE); }
            else {minBtn.setVisibility(View.GONE); maxBtn.setVisibility(View.VISIBLE);}
            maxBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    maximize(view);
                }
            });
        }

    }

    /**
     * One instance is attached to each RecyclerView. It allows long-press dragging in all four
     * directions, keeps the dragged item on screen, and on each move updates both adapters and the
     * saved order.
     */
    public class SimpleItemTouchHelperCallback
            extends ItemTouchHelper.Callback {

        private final RecyclerView.Adapter mAdapter;



        public SimpleItemTouchHelperCallback(RecyclerView.Adapter adapter) {
            mAdapter = adapter;


        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Holders of view type 2 return no flags and cannot be dragged; every other holder can
            // be dragged in any direction. Swipe flags are always 0, so no swipe ever starts even
            // though swipe is reported as enabled.
            dragStarted = true;
            if (viewHolder.getItemViewType() == 2)
                return 0;


            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;

            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

            super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Clamps the drag offset so the item stays inside the RecyclerView. With a height of
            // 800, an item top of 700, an item height of 80 and dY = 50, the bottom would reach
            // 830, so dY becomes 800 - 80 - 700 = 20 and the item's bottom lands exactly on 800.
            float topDY = dY + viewHolder.itemView.getTop();
            float bottomDY = topDY + viewHolder.itemView.getHeight();
            float topDX = dX + viewHolder.itemView.getLeft();
            float rightDX = topDX + viewHolder.itemView.getWidth();

            // keep the dragged item within the RecyclerView bounds
            if (topDY < 0) {
                dY = 0;
            } else if (bottomDY > recyclerView.getHeight()) {
                dY = recyclerView.getHeight() - viewHolder.itemView.getHeight() - viewHolder.itemView.getTop();
            }

            // The same clamping is applied horizontally: a negative left edge pins dX at 0, and an
            // overflowing right edge stops the item at the RecyclerView's right edge.
            if (topDX < 0) {
                dX = 0;
            } else if (rightDX > recyclerView.getWidth()) {
                dX = recyclerView.getWidth() - viewHolder.itemView.getWidth() - viewHolder.itemView.getLeft();
            }




            super.onChildDraw(c, recyclerView, viewHolder, dX, dY,actionState, isCurrentlyActive);
        }



        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                              RecyclerView.ViewHolder target) {

            // Moves the item in the adapter that owns the drag, then notifies the other adapter so
            // both views match. Each entry's stkorder is then set to its index in
            // User.watchListResults, so a four-item list gets 0, 1, 2 and 3. Finally the toolbar's
            // save state is switched on with (true, false).
            if (mAdapter instanceof WatchListBoxesRecyclerAdapter) {
                ((WatchListBoxesRecyclerAdapter) mAdapter).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());

                listAdapter.notifyDataSetChanged();

                for (int i=0; i<User.watchListResults.size(); i++) {
                    User.watchListResults.get(i).setStkorder(i);
                }

                ((MainActivity)getActivity()).setToolBarForSave(true, false);
            } else if (mAdapter instanceof WatchListRecycleAdapter) {
                listAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
                 boxesAdapter.notifyDataSetChanged();

                for (int i=0; i<User.watchListResults.size(); i++) {
                    User.watchListResults.get(i).setStkorder(i);
                }

                ((MainActivity)getActivity()).setToolBarForSave(true, false);

            }
            return true;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView,viewHolder);
            // Runs when the drag or its settle animation ends, after which dragStarted is false
            // again.
            dragStarted = false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        }

    }

    /**
     * Static, so it has no enclosing fragment; each broadcast redraws whatever currentInstance
     * holds, subject to refresh's own checks.
     */
    public static class WatchListReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context arg0, Intent arg1) {

            currentInstance.refresh();

        }

    }

    /**
     * Switches the display mode. It sets viewType, lets refresh redraw, clears each item's changed
     * flag, and then sets the visibility directly as well, which also covers the case where
     * refresh skipped its work because another fragment is current. Any exception during the
     * switch is printed.
     */
    public void changeViewofItems(int id) {
        try {
            switch (id) {
                case R.id.action_Grid:

                    viewType = "Boxes";
                    refresh();
                    // Each item's changed flag is cleared before the grid adapter redraws
                    // everything.
                    for (WatchListResult item : User.watchListResults) {
                        item.setItemChanged(false);
                    }
                    boxesAdapter.notifyDataSetChanged();

                    if (User.watchListResults != null && User.watchListResults.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        if (!User.IsXlarge)
                        fab_add.hide();
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        watchListRecyclerView.setVisibility(View.GONE);
                    }

                    break;
                case R.id.action_List:
                    viewType = "List";
                    refresh();


                    // The bottom sheet is only opened from grid items, so it is closed when
                    // leaving grid mode.
                    if (bottomSheetDialog != null)
                        bottomSheetDialog.hide();

                    for (WatchListResult item : User.watchListResults) {
                        item.setItemChanged(false);
                    }

                    // Unlike the grid, the list gets a new adapter on every switch to list mode.
                    // The touch helper callback created in onCreateView still holds the first list
                    // adapter, so its moves go through the listAdapter field.
                    listAdapter = new WatchListRecycleAdapter(User.watchListResults, getActivity(), this);
                    watchListRecyclerView.setAdapter(listAdapter);
                    if (User.watchListResults != null && User.watchListResults.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        if (!User.IsXlarge)
                        fab_add.hide();
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        watchListRecyclerView.setVisibility(View.VISIBLE);
                    }


                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the active mode in lastViewType so isGrid still reports it after another screen has
     * been opened on top.
     */
    public void whenPause() {
        lastViewType = viewType;
    }

    /**
     * Reads lastViewType, not viewType, so it reports the mode saved by the last whenPause or
     * maximize, or "List" after onCreateView.
     */
    public boolean isGrid() {
        return (lastViewType.equals("Boxes")) ? true : false;
    }


    /**
     * Routes toolbar action ids to the matching method; any other id is ignored.
     */
    public void performAction(int id) {

   switch(id) {
       case R.id.action_minimize:
           minimize();
           break;
    case R.id.action_List:
        changeViewofItems(id);
        break;
    case R.id.action_Grid:
        changeViewofItems(id);
        break;
    case R.id.action_Save:
        saveWatchListOrder();
        break;
    case R.id.action_add:
        addNewStock();
        break;

   }

    }

    /**
     * Turns the save state off, joins the ISIN of every item in its current list order, and sends
     * the joined string. While the request is pending the toolbar gets (true, true); success
     * resets it to (false, false), and failure shows the error text in an alert.
     */
    private void saveWatchListOrder() {
        ((MainActivity) getActivity()).setToolBarForSave(false, false);
        String isinCodes = "";
        for (int i=0; i<User.watchListResults.size(); i++) {
            isinCodes += User.watchListResults.get(i).getStockisin() + ",";
        }

        // Drops the trailing comma, so ISINs A, B and C become "A,B,C". An empty list leaves the
        // string empty.
        if (isinCodes.length() > 0)
            isinCodes = isinCodes.substring(0, isinCodes.length() - 1);

        SaveWatchListBody  body = new SaveWatchListBody();
        body.setIsinCodes(isinCodes);
        try {
            Retro.callRetrofitSaveWatchListOrder(new NetworkResponse<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody response) {
                    loader.dismiss();

                    ((MainActivity) getActivity()).setToolBarForSave(false, false);
                }

                @Override
                public void onFailure(String errorMessage) {
                    loader.dismiss();
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    dialogBuilder.setTitle("Error");
                    dialogBuilder.setMessage(errorMessage);
                    dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.show();
                }
            }, body);

            ((MainActivity) getActivity()).setToolBarForSave(true, true);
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

        // Shows whatever instance the static loader holds at this point, the one from onCreateView
        // or from the last delete; the save callbacks dismiss that same field.
        loader.show();
    }

}
