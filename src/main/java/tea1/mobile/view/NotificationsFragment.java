/*
 * Shows the user's notifications in a RecyclerView with sticky headers, pull-to-refresh,
 * scroll-triggered paging and a filter dialog. loadNotifications is the single fetch path: a first
 * load clears the list and resets the paging cursor, while later loads append the page after
 * lastId. Every request sends the filter fields type, accountId, allAccounts, fromDate and toDate.
 * showDialog hands these fields to FilterInbox, and onActivityResult writes back the chosen values
 * and reloads. The scroll listener reads and writes the static NotificationsAdapter.isScrollDown
 * flag to decide when to fetch the next page.
 */
package tea1.mobile.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.NotificationResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.view.adapter.NotificationsAdapter;
import tea1.mobile.view.control.TeaProgressbarWithTimer;

public class NotificationsFragment extends Fragment {
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    private ProgressBar footerPbar;
    private TeaProgressbarWithTimer progressbar;
    TextView emptyView;
    List<NotificationResponse> notificationResponseList;
    NotificationsAdapter adapter;
    /**
     * Stays true while a next-page request is pending and is cleared when a non-null page arrives.
     */
    private boolean flag_loading = false;
    /**
     * Sent with every request and never changed in this class.
     */
    private int allowPaging = 1;
    /**
     * With 0, requests use User.selectedAccountId and the filter dialog receives -1; with 1,
     * requests use the specific account picked in the dialog.
     */
    private int allAccounts = 0;
    private long accountId = User.selectedAccountId;
    /**
     * Message id of the last loaded notification, sent as the paging cursor and reset to 0 on each
     * first load.
     */
    private long lastId = 0L;
    String type = "-1";
    String fromDate = "";
    String toDate = "";
    /**
     * Request code passed to FilterInbox through setTargetFragment.
     */
    public static final int DATEPICKER_FRAGMENT = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        footerPbar = (ProgressBar) view.findViewById(R.id.loadingfooterbar);
        progressbar = (TeaProgressbarWithTimer) view.findViewById(R.id.EmptyProgressBar);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNotifications(true);
            }
        });
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        notificationResponseList = new ArrayList<>();
        // The default filter covers the seven days up to today, with both ends formatted
        // dd-MM-yyyy using English digits.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", java.util.Locale.ENGLISH);
        Calendar calender = Calendar.getInstance();
        calender.add(Calendar.DATE, -7);
        fromDate = sdf.format(calender.getTime());
        toDate = sdf.format(new Date());
        adapter = new NotificationsAdapter(notificationResponseList, getActivity());
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(adapter);
        // The spinner shows before the first load, and the response callbacks turn it off.
        swipeRefreshLayout.setRefreshing(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            private int oldTop;
            private int oldFirstVisibleItem;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = NotificationsFragment.this.recyclerView.getLayoutManager().getItemCount();
                int firstVisibleItemPosition = ((LinearLayoutManager) NotificationsFragment.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int lastVisibleItem = ((LinearLayoutManager) NotificationsFragment.this.recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                // load the next page once the last item is fully visible while scrolling down
                if (NotificationsAdapter.isScrollDown && (totalItemCount - 1) == lastVisibleItem && totalItemCount != 0) {
                    // The many onScrolled calls during one fling would otherwise each start a
                    // parallel page load.
                    if (!flag_loading) {
                        flag_loading = true;
                        footerPbar.setVisibility(View.VISIBLE);
                        loadNotifications(false);
                    }
                }
                // track scroll direction from the first visible item and its offset
                int currentFirstVisibleItem = firstVisibleItemPosition;
                int currentTop = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0)
                    currentTop = NotificationsFragment.this.recyclerView.getChildAt(0).getTop();
                // When the first item is unchanged, a larger top offset means the content moved
                // down, so the user is scrolling up, and a smaller one means scrolling down. Equal
                // offsets leave the flag as it was. When the first item changed, the index
                // comparison decides the direction.
                if (currentFirstVisibleItem == this.oldFirstVisibleItem) {
                    if (currentTop > this.oldTop) {
                        NotificationsAdapter.isScrollDown = false;
                    } else if (currentTop < this.oldTop) {
                        NotificationsAdapter.isScrollDown = true;
                    }
                } else if (currentFirstVisibleItem < this.oldFirstVisibleItem) {
                    NotificationsAdapter.isScrollDown = false;
                } else {
                    NotificationsAdapter.isScrollDown = true;
                }
                this.oldTop = currentTop;
                this.oldFirstVisibleItem = currentFirstVisibleItem;
                // Pull-to-refresh is enabled only while the first visible child's top is at or
                // below the list's top edge, so a downward swipe in mid-scroll moves the list
                // instead of refreshing. A list with no children counts as being at the top.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : NotificationsFragment.this.recyclerView.getChildAt(0).getTop();
                NotificationsFragment.this.swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
        loadNotifications(true);
        progressbar.setTvEmpty(emptyView);
        progressbar.setListView(recyclerView);
        return view;
    }

    private void loadNotifications(final boolean firstLoad) {
        try {
            // The spinner is switched on for paging loads too, and both callbacks switch it off.
            swipeRefreshLayout.setRefreshing(true);
            if (firstLoad) {
                notificationResponseList.clear();
                adapter.notifyDataSetChanged();
                progressbar.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                footerPbar.setVisibility(View.GONE);
                // Resetting the cursor makes the request start over instead of continuing after
                // the previous last message.
                lastId = 0L;
            }
            Retro.callRetrofitGetNotifications(new NetworkResponse<List<NotificationResponse>>() {
                @Override
                public void onSuccess(List<NotificationResponse> notificationResponses) {
                    if (notificationResponses != null) {
                        // The empty view appears only when a first load returns nothing. An empty
                        // later page keeps the existing items and leaves lastId unchanged.
                        if (firstLoad && notificationResponses.size() <= 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            progressbar.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.INVISIBLE);
                            progressbar.setVisibility(View.GONE);
                        }
                        Log.d("notificationTag", "Got " + notificationResponses.size() + " notifications");
                        for (NotificationResponse nr : notificationResponses) {
                            Log.d("notificationTag", nr.toString());
                            notificationResponseList.add(nr);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.notifyDataSetChanged();
                        if (notificationResponses.size() > 0)
                            lastId = Integer.parseInt(notificationResponses.get(notificationResponses.size() - 1).getMessageId());
                        footerPbar.setVisibility(View.GONE);
                        flag_loading = false;
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                        progressbar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(String error) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, type, allAccounts, accountId, fromDate, toDate, lastId, allowPaging);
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

    public void showDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("fromDate",fromDate);
        bundle.putString("toDate",toDate);
        bundle.putString("type", type);
        // FilterInbox receives -1 when no specific account is chosen, and onActivityResult maps -1
        // back to allAccounts 0.
        if (allAccounts == 0)
            bundle.putLong("accountId", -1L);
        else
            bundle.putLong("accountId", accountId);
        FragmentManager fm = getActivity().getFragmentManager();
        FilterInbox filterInbox = new FilterInbox();
        filterInbox.setArguments(bundle);
        // Makes this fragment the target, and its onActivityResult handles the chosen filter.
        filterInbox.setTargetFragment(NotificationsFragment.this, DATEPICKER_FRAGMENT);
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The dialog is added over the whole activity content and pushed on the back stack, so
        // Back removes it.
        ft.add(android.R.id.content, filterInbox).addToBackStack(null).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked, so any RESULT_OK reply replaces the filter and reloads from
        // the first page.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            accountId = bundle.getLong("accountId");
            // A value of -1 restores the user's selected account with allAccounts 0; any other id
            // becomes the filtered account with allAccounts 1.
            if (accountId == (long) -1) {
                allAccounts = 0;
                accountId = User.selectedAccountId;
            } else {
                allAccounts = 1;
                accountId = bundle.getLong("accountId");
            }
            type = bundle.getString("type");
            fromDate = bundle.getString("fromDate");
            toDate = bundle.getString("toDate");
            loadNotifications(true);
        }
    }
}
