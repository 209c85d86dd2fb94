/*
 * Shows a paged list of news items and announcements, which can be narrowed to one stock picked
 * from a search list; when User.IsXlarge is set it also shows a detail text pane and maximize and
 * minimize buttons. onCreateView wires the views and listeners and stores the fragment in the
 * static currentInstance. The static loaders loadNews, loadNewsforStock, filterByStock and
 * clearStockCode then act on that instance. Each fetched page is tagged with its type and appended
 * to newsList, and filterList copies the items of the current type into filteredNewsList, the list
 * the RecyclerView adapter shows. The cursors lastIdN and lastIdAn carry the id of the last item
 * received into the next request, and flag_loading keeps infinite scroll to one request at a time.
 */
package tea1.mobile.view;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import com.google.android.material.tabs.TabLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import tea.mobile.view.publish.R;

import tea1.mobile.MessagUtil.Messages;
import tea1.mobile.Result.NewsResult;
import tea1.mobile.Result.ObjectChange;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.TeaUtil.ConnectionUtil;
import tea1.mobile.TeaUtil.StockInfo;
import tea1.mobile.view.adapter.NewsAdapterRecyclerView;
import tea1.mobile.view.adapter.NewsSearchAdapter;
import tea1.mobile.view.control.TeaProgressbarWithTimer;

/**
 * Registered as a PropertyChangeListener on Messages.networkStatusChange from onCreateView until
 * onDestroyView.
 */
public class NewsListFragment extends Fragment implements PropertyChangeListener {
    private static final String TAG = "newsTag";
    /**
     * Set when either search view opens its stock result list. The close listener of the
     * fragment's own SearchView acts only while it is true, and then clears it.
     */
    public static boolean isSearchButtonClicked = false;
    /**
     * Most recent fragment whose onCreateView ran. Every static method here except
     * setSelectedNewsItem dereferences it without a null check, so none of them may run before the
     * first onCreateView.
     */
    public static NewsListFragment currentInstance;
    /**
     * Type to restore when the view is built again, written by maximize. 0 means none is saved,
     * and the startup branch of onCreateView resets it to 0 after using it.
     */
    public static int savedType;
    /**
     * Id of the item to reselect: written by maximize, cleared by minimize and read by
     * setSelectedNewsItem.
     */
    public static String savedNewsID = "";
    public NewsAdapterRecyclerView adapter;
    public RecyclerView list;
    public SwipeRefreshLayout swipeRefreshLayout;
    public TeaProgressbarWithTimer progressbar;
    public TextView empty;
    public TextView detailTxt;
    /**
     * True for instances built by newInstance, which makes onCreateView load stockCode's news and
     * show name in the search box. clearStockCode sets it back to false.
     */
    public boolean isFiltered;
    /**
     * Current item type: 1 for news and 2 for announcements, matching tab 0 and tab 1 and dialog
     * entries 0 and 1.
     */
    public int type = 1;
    public String newsID = "";
    public String name;
    public String stockCode;
    public TabLayout tabLayout;
    CountDownTimer timer;
    MainActivity activity;
    NewsSearchAdapter searchAdapter;
    List<NewsResult> lastLoadedNewsList;
    LinearLayout linlay;

    boolean isBack = false;
    ImageButton maxBtn;
    ImageButton minBtn;
    LinearLayout listLayout;
    ListView searchResult;
    /**
     * Guards infinite-scroll paging so only one page request is in flight. It is set before a page
     * load and cleared in the onSuccess and onFailure callbacks of loadNews.
     */
    private static boolean flag_loading;
    /**
     * Footer spinner shown while a page loads. Being static, it is always the one found by the
     * latest onCreateView.
     */
    static ProgressBar footerPbar;
    private View newsView;
    private Handler handler = new Handler();
    private LinearLayoutManager mLayoutmanager;
    private StickyHeaderDecoration decor;
    LinearLayout containerLayout;
    /**
     * Paging cursor for type 1: the parsed id of the last item of the latest non-empty page, sent
     * as the start point of the next request. A value of 0 restarts from the first page.
     */
    private int lastIdN = 0;
    /**
     * The same cursor, kept for type 2.
     */
    private int lastIdAn = 0;
    /**
     * Cache of fetched items of both types, each tagged by setType; filterList derives the visible
     * list from it.
     */
    ArrayList<NewsResult> newsList = new ArrayList<>();
    /**
     * Holds items of the current type only. The adapter keeps this exact list object, so it is
     * cleared and refilled in place and never reassigned.
     */
    ArrayList<NewsResult> filteredNewsList = new ArrayList<>();
    private SearchView searchView;
    private TextView typeListText;
    private TextView typeListArrow;

    /**
     * Builds a fragment that opens filtered to one stock. The fields set here are read at the end
     * of onCreateView, which shows name in the activity search box and calls
     * loadNewsforStock(stockCode).
     */
    public static NewsListFragment newInstance(String stockCode, String name) {

        NewsListFragment newsListFragment = new NewsListFragment();
        newsListFragment.isFiltered = true;
        newsListFragment.stockCode = stockCode;
        newsListFragment.name = name;
        return newsListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        newsView = inflater.inflate(R.layout.fragment_news, container, false);
        lastLoadedNewsList = new ArrayList<>();
        ((MainActivity) getActivity()).searchBtn.setQuery("", false);
        ((MainActivity) getActivity()).searchBtn.setIconified(true);
        // Network status changes reach propertyChange from here until onDestroyView removes this
        // listener.
        Messages.networkStatusChange.addPropertyChangeListener(this);


        // Must be set before the listeners and static loaders below run, because they reach the
        // views through currentInstance.
        currentInstance = this;
        progressbar = newsView.findViewById(R.id.NewsEmptyProgressBar);
        linlay = newsView.findViewById(R.id.LinearLayout5);


        //SearchView & Result List Adapter
        searchResult = newsView.findViewById(R.id.stocksAc);
        // Both flags start true, so the first type selection fetches from the network instead of
        // reading the empty cache.
        isFirstLoadNews = true;
        isFirstLoadAnnc = true;
        searchResult.setAdapter(searchAdapter);
        searchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Picking a stock drops all cached items and both cursors so the stock branch of
                // loadNews fills the list with that stock's news from the newest.
                stockCode = ((StockInfo) searchAdapter.getItem(position)).getISINCODE();
                lastIdN = 0;
                lastIdAn = 0;
                newsList.clear();
                filteredNewsList.clear();
                loadNews(type, true);

                // When User.IsXlarge is set and the view is not maximized, the fragment's own
                // search box shows the picked stock; otherwise the activity's box does.
                if (User.IsXlarge && !MainActivity.isMaximized)
                    searchView.setQuery(searchAdapter.getItem(position).toString(), false);
                else
                    ((MainActivity) getActivity()).searchBtn.setQuery(searchAdapter.getItem(position).toString(), false);
                searchResult.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(true);
                // Re-enables pull-to-refresh, which opening the search list had disabled.
                swipeRefreshLayout.setEnabled(true);
                list.setVisibility(View.VISIBLE);
                if(User.IsXlarge)
                listLayout.setVisibility(View.VISIBLE);
                if (!User.IsXlarge)
                    tabLayout.setVisibility(View.VISIBLE);

            }
        });

        // Built from the shared User.stocks list. When that list is not yet loaded, the request
        // below refills it in place and notifies the adapter, so the same list object stays bound.
        searchAdapter = new NewsSearchAdapter(getActivity().getApplicationContext(), User.stocks);
        if (!User.stocksLoaded) {
            try {
                Retro.callRetrofitGetAllStocks(new NetworkResponse<List<StockInfo>>() {
                    @Override
                    public void onSuccess(List<StockInfo> result) {
                        // Marks the stock list as loaded so later views skip the request. A failed
                        // request leaves the flag false, and the next onCreateView asks again.
                        User.stocksLoaded = true;
                        User.stocks.clear();
                        User.stocks.addAll(result);
                        searchAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String msg) {

                    }


                });
            } catch (CertificateException e) {
                // Errors thrown while setting up the request are only printed, and
                // User.stocksLoaded stays false.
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

        // Attaches the stock adapter created above to the result list.
        currentInstance.searchResult.setAdapter(searchAdapter);


        containerLayout = newsView.findViewById(com.stfalcon.chatkit.R.id.container);
        ((MainActivity) getActivity()).searchBtn.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the activity search box swaps the news list, both spinners, the empty
                // text and, without User.IsXlarge, the tabs for the stock result list.
                // Pull-to-refresh is disabled while searching.
                currentInstance.list.setVisibility(View.GONE);
                footerPbar.setVisibility(View.GONE);
                currentInstance.progressbar.setVisibility(View.GONE);
                currentInstance.empty.setVisibility(View.GONE);
                if (!User.IsXlarge)
                    currentInstance.tabLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(false);
                currentInstance.searchResult.setVisibility(View.VISIBLE);
                isSearchButtonClicked = true;
            }
        });

        ((MainActivity) getActivity()).searchBtn.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Narrows the stock list to entries matching the trimmed text; returning true
                // marks the change as handled.
                searchAdapter.filter(newText.toString().trim());
                currentInstance.searchResult.invalidate();
                return true;
            }
        });


        if (User.IsXlarge) {
            searchView = newsView.findViewById(R.id.searchBtn);
            // Looks up the platform id of the SearchView's internal close button so that its click
            // handler can be replaced.
            int closeButtonId = getResources().getIdentifier("android:id/search_close_btn", null, null);
            ImageView closeButtonImage = (ImageView) searchView.findViewById(closeButtonId);
            closeButtonImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empties the fragment's own search box and collapses it to its icon.
                    searchView.setQuery("", false);
                    searchView.setIconified(true);
                }
            });

            // The fragment's own search box does the same swap when opened, also hiding
            // listLayout, and starts with an empty query.
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchView.setQuery("", false);

                    currentInstance.list.setVisibility(View.GONE);
                    if (User.IsXlarge)
                        currentInstance.listLayout.setVisibility(View.GONE);
                    footerPbar.setVisibility(View.GONE);
                    currentInstance.progressbar.setVisibility(View.GONE);
                    currentInstance.empty.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                    currentInstance.searchResult.setVisibility(View.VISIBLE);
                    isSearchButtonClicked = true;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    searchAdapter.filter(newText.toString().trim());
                    searchResult.invalidate();
                    return true;
                }
            });
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Acts only after the result list was opened. It drops the stock filter
                    // together with its cursors and cache, reloads the current type, and shows
                    // only the loading spinner until filterList reveals the list.
                    if (isSearchButtonClicked) {
                        lastIdN = 0;
                        lastIdAn = 0;
                        clearStockCode();
                        loadNews(currentInstance.type, true);

                        progressbar.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);
                        footerPbar.setVisibility(View.GONE);
                        list.setVisibility(View.GONE);
                        listLayout.setVisibility(View.GONE);
                        searchResult.setVisibility(View.GONE);
                        isSearchButtonClicked = false;
                    }
                    return false;
                }
            });


        }
        //Search Close function
        int searchCloseButtonId = getResources().getIdentifier("android:id/search_close_btn", null, null);
        ((ImageView) ((MainActivity) getActivity()).searchBtn.findViewById(searchCloseButtonId)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).searchBtn.setQuery("", false);
                ((MainActivity) getActivity()).searchBtn.setIconified(true);


            }
        });

        // With User.IsXlarge the list column gets a fixed width, and the title row shows only when
        // the view is not maximized.
        if (User.IsXlarge) {

            RelativeLayout titleLayout = newsView.findViewById(R.id.titleLayout);

            if (MainActivity.isMaximized) {
                titleLayout.setVisibility(View.GONE);

            } else {
                titleLayout.setVisibility(View.VISIBLE);

            }

            currentInstance.listLayout = newsView.findViewById(R.id.ListLinearLayout);
            // Screen width in dp times density gives pixels, and the compound assignment then
            // keeps 60 percent, truncated to int. For example, 800 dp at density 2 is 1600 px,
            // which becomes 960 px.
            int listSize = (int) (NewsListFragment.this.getResources().getConfiguration().screenWidthDp * NewsListFragment.this.getResources().getDisplayMetrics().density);
            listSize *= 0.6;
            linlay.setLayoutParams(new LinearLayout.LayoutParams(listSize, LinearLayout.LayoutParams.MATCH_PARENT));
        }


        // Binds the adapter to filteredNewsList itself, so filterList's in-place refills appear
        // after notifyDataSetChanged.
        adapter = new NewsAdapterRecyclerView(getActivity(), R.layout.news_row, R.id.newsHeadettextView, currentInstance.filteredNewsList);
        // The sticky headers take their data from the same adapter.
        decor = new StickyHeaderDecoration(adapter);
        currentInstance.list = newsView.findViewById(R.id.listView_News);
        mLayoutmanager = new LinearLayoutManager(getActivity());
        currentInstance.list.setLayoutManager(mLayoutmanager);
        footerPbar = (ProgressBar) newsView.findViewById(R.id.loadingfooterbar);
        currentInstance.empty = newsView.findViewById(R.id.NewsEmptyTview);
        // The list stays hidden behind the loading spinner until filterList chooses between the
        // list and the empty text.
        currentInstance.list.setVisibility(View.GONE);
        if (User.IsXlarge)
            listLayout.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        swipeRefreshLayout = newsView.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh always drops any stock filter and reloads the current type from the
        // first page. It also collapses both search boxes and hides their result list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                clearStockCode();
                loadNews(currentInstance.type, true);
                list.setVisibility(View.GONE);
                if(User.IsXlarge)
                listLayout.setVisibility(View.GONE);
                if (getActivity() != null && ((MainActivity) getActivity()).searchBtn != null) {
                    ((MainActivity) getActivity()).searchBtn.onActionViewCollapsed();
                    currentInstance.searchResult.setVisibility(View.GONE);
                }
                if (User.IsXlarge){
                if (getActivity() != null && searchView != null) {
                    searchView.onActionViewCollapsed();
                    currentInstance.searchResult.setVisibility(View.GONE);
                }}

            }
        });
        currentInstance.list.setAdapter(currentInstance.adapter);
        currentInstance.list.addItemDecoration(decor);

        if (User.IsXlarge) {
            currentInstance.detailTxt = newsView.findViewById(R.id.newsitem_detail);
        }
        //Choose News type for Small Screen
        if (!User.IsXlarge) {
            tabLayout = newsView.findViewById(R.id.tabs);
            // Tabs are added unselected, so the select() calls in the startup branch fire
            // onTabSelected and trigger the first load.
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.News)), false);
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.Announcments)), false);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    ((MainActivity) getActivity()).searchBtn.setQuery("", false);
                    ((MainActivity) getActivity()).searchBtn.setIconified(true);
                    // Every tab selection fetches with the list cleared; unlike getNewsByType,
                    // there is no cache check here.
                    switch (tab.getPosition()) {
                        case 0:
                            currentInstance.type = 1;
                           loadNews(1, true);
                            break;

                        case 1:
                            currentInstance.type = 2;
                             loadNews(2, true);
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
        } else {
            typeListText = newsView.findViewById(R.id.typeListTxt);
            typeListArrow = newsView.findViewById(R.id.typeListArrow);
            // Dialog positions 0 and 1 go to getNewsByType, which maps them to types 1 and 2.
            final String[] listArray = getResources().getStringArray(R.array.newstype_array);
            ArrayAdapter<String> my_spinner_arr = new ArrayAdapter<String>(getActivity(), R.layout.my_spinner, listArray);
            typeListText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    dialog.setTitle("");
                    dialog.setAdapter(my_spinner_arr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            getNewsByType(which);
                        }
                    });
                    dialog.create().show();
                }
            });
            typeListArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    dialog.setTitle("");
                    dialog.setAdapter(my_spinner_arr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            getNewsByType(which);
                        }
                    });
                    dialog.create().show();
                }
            });


            typeListText.setText(getString(R.string.News));
            // Starts on news; the startup branch below may switch to a saved type.
            currentInstance.type = 1;
        }

        // On first creation with a live socket, the type saved by maximize is restored when the
        // view is maximized with User.IsXlarge, or on any other screen; otherwise the first type
        // is chosen. For example, savedType 2 on a maximized view calls getNewsByType(1), which
        // loads type 2, and savedType is then reset to 0. Without a socket, only filterList runs
        // and shows whatever is cached.
        if (isFirstLoadNews && ConnectionUtil.isSocketConnected()) {
            if (savedType != 0 && ((User.IsXlarge && MainActivity.isMaximized) || !User.IsXlarge)) {
                if (savedType == 1) {
                    if (User.IsXlarge)
                        getNewsByType(0);
                    else
                        tabLayout.getTabAt(0).select();
                } else if (savedType == 2) {
                    if (User.IsXlarge)
                        getNewsByType(1);
                    else
                        tabLayout.getTabAt(1).select();
                }
                savedType = 0;
            } else {
                if (User.IsXlarge) {
                    getNewsByType(0);
                } else {
                    tabLayout.getTabAt(0).select();
                }
                // Cleared after the first type is selected; with User.IsXlarge, getNewsByType has
                // already cleared it.
                isFirstLoadNews = false;

            }


        } else {
            filterList();

        }

        activity = (MainActivity) getActivity();

        currentInstance.list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            private int oldTop;
            private int oldFirstVisibleItem;


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem;
                int topRowVertical;

                // Holds the adapter's total item count, not the number of visible rows.
                int visibleItemCount = mLayoutmanager.getItemCount();
                firstVisibleItem = mLayoutmanager.findFirstVisibleItemPosition();
                int lastVisibleItem = mLayoutmanager.findLastCompletelyVisibleItemPosition();

                // Asks for the next page once the last item is fully visible: with 20 items,
                // position 19 fully shown starts a load. flag_loading stops repeated scroll events
                // from sending more requests until a callback clears it.
                if (visibleItemCount - 1 == lastVisibleItem && visibleItemCount != 0) {

                    // Do pagination.. i.e. fetch new data

                    if (!flag_loading) {
                        flag_loading = true;
                        footerPbar.setVisibility(View.VISIBLE);
                        loadNews(type, false);

                    }
                }

                // Pixel top of the first attached child, or 0 when there are no children; it is
                // compared with the previous event to tell the scroll direction.
                if (recyclerView == null || recyclerView.getChildCount() == 0) {
                    topRowVertical = 0;
                } else {
                    topRowVertical = (list.getChildAt(0).getTop());
                }

                // With the same first item, a smaller top (such as -40 after -10) means the
                // content moved up and counts as scrolling down. When the first item differs, its
                // position decides the direction.
                if (firstVisibleItem == this.oldFirstVisibleItem) {
                    if (topRowVertical > this.oldTop) {
                        NewsAdapterRecyclerView.isScrollDown = false;

                    } else if (topRowVertical < this.oldTop) {
                        NewsAdapterRecyclerView.isScrollDown = true;
                    }
                } else if (firstVisibleItem < this.oldFirstVisibleItem) {
                    NewsAdapterRecyclerView.isScrollDown = false;

                } else {
                    NewsAdapterRecyclerView.isScrollDown = true;
                }


                // Remembered for the next onScrolled call.
                this.oldTop = topRowVertical;
                this.oldFirstVisibleItem = firstVisibleItem;


                if (recyclerView == null || recyclerView.getChildCount() == 0) {
                    topRowVertical = 0;
                } else {
                    topRowVertical = (list.getChildAt(0).getTop());

                }

                // Pull-to-refresh works only while the first attached child is not shifted above
                // the list's top edge, so a downward drag in mid-list scrolls instead of
                // refreshing.
                swipeRefreshLayout.setEnabled(topRowVertical < 0 ? false : true);
            }
        });

        // Hands the empty text and the list view to the timed progress bar.
        progressbar.setTvEmpty(empty);
        progressbar.setListView(list);
        if (User.IsXlarge && !MainActivity.isMaximized) {
            // One params object with a 10 px top margin is applied to both the empty text and the
            // progress bar.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressbar.getLayoutParams();
            params.setMargins(0, 10, 0, 0);
            empty.setLayoutParams(params);
            progressbar.setLayoutParams(params);

        }
        // With User.IsXlarge, wires the maximize and minimize buttons.
        maxMinFunction();
        //Hide Keyboard
        setupUI(containerLayout);
        ((MainActivity) getActivity()).searchBtn.setQuery("", false);
        ((MainActivity) getActivity()).searchBtn.setIconified(true);

        // A fragment built by newInstance opens already filtered. The stock's name fills the
        // expanded activity search box, the result list stays hidden, and loadNewsforStock fetches
        // the first page.
        if (isFiltered) {
            ((MainActivity) getActivity()).searchBtn.setQuery(name, false);
            ((MainActivity) getActivity()).searchBtn.setIconified(false);
            searchResult.setVisibility(View.GONE);
            loadNewsforStock(stockCode);
        }

        return newsView;
    }

    /**
     * Maps dialog position 0 to type 1 and position 1 to type 2. It fetches only when that type's
     * first-load flag is set and otherwise refilters the cache. The flags toggle each other: News
     * loads type 1, then Announcements loads type 2 and sets isFirstLoadNews, so News loads again,
     * while a second News pick only calls filterList. In this class it is called only when
     * User.IsXlarge is true, where typeListText has been found.
     */
    public void getNewsByType(int position) {
        switch (position) {
            case 0:
                if (User.IsXlarge) {
                    // Blanks the detail pane, which is looked up only with User.IsXlarge.
                    currentInstance.detailTxt.setText("");
                }
                currentInstance.type = 1;
                if (isFirstLoadNews) {
                    loadNews(1, true);
                    isFirstLoadNews = false;
                    isFirstLoadAnnc = true;
                } else {
                    filterList();

                }
                typeListText.setText(getString(R.string.News));
                break;

            case 1:
                if (User.IsXlarge) {
                    currentInstance.detailTxt.setText("");
                }
                currentInstance.type = 2;
                if (isFirstLoadAnnc) {
                    loadNews(2, true);
                    isFirstLoadAnnc = false;
                    isFirstLoadNews = true;
                } else {
                    filterList();

                }
                typeListText.setText(getString(R.string.Announcments));
                break;

        }
    }

    /**
     * Looks up savedNewsID in the adapter. When its position is 0 or more, marks that item
     * selected and shows its body, rendered from HTML, in detailTxt. A negative position, or a
     * missing instance or adapter, changes nothing.
     */
    public static void setSelectedNewsItem(String selectedNewsId) {
        if (currentInstance != null && currentInstance.adapter != null) {
            int pos = currentInstance.adapter.getItemPostion(savedNewsID);
            if (pos >= 0) {
                NewsResult selectedNews = currentInstance.adapter.getItem(pos);
                currentInstance.adapter.setSelectedNewsItem(savedNewsID);
                currentInstance.detailTxt.setText(Html.fromHtml(selectedNews.getBody()));
            }
        }
    }

    /**
     * Per-type first-load flags read by getNewsByType, which also toggles them.
     */
    boolean isFirstLoadNews = false;
    boolean isFirstLoadAnnc = false;

    /**
     * Requests one page of the given type starting at that type's cursor: from the general feed
     * when stockCode is empty, from the stock feed otherwise. With clearList it first empties the
     * visible list and shows the loading spinner. newsList and the cursors are kept, so the reply
     * is appended to the cache and filterList rebuilds the view from all cached items of the
     * current type.
     */
    public static void loadNews(int type, boolean clearList) {

        if (clearList) {
            currentInstance.filteredNewsList.clear();
            // Notifies right after clearing so the adapter drops rows for the removed items before
            // any new page arrives.
            currentInstance.adapter.notifyDataSetChanged();
            if (User.IsXlarge)
                currentInstance.detailTxt.setText("");
            currentInstance.progressbar.setVisibility(View.VISIBLE);
            currentInstance.empty.setVisibility(View.GONE);
            footerPbar.setVisibility(View.GONE);
            if (User.IsXlarge)
                currentInstance.listLayout.setVisibility(View.GONE);
        }
        int topActiveId;
        // Picks the cursor: after a type 1 page ending at id 4812, the next type 1 call sends
        // 4812, while a cursor of 0 asks for the first page.
        if (type == 1) {
            topActiveId = currentInstance.lastIdN;
        } else {
            topActiveId = currentInstance.lastIdAn;
        }
        try {
            // The refresh indicator stays on until one of the callbacks turns it off.
            currentInstance.swipeRefreshLayout.setRefreshing(true);
            if (TextUtils.isEmpty(currentInstance.stockCode)) {
                Retro.callRetrofitGetNews(
                        new NetworkResponse<List<NewsResult>>() {
                            @Override
                            public void onSuccess(List<NewsResult> result) {
                                currentInstance.swipeRefreshLayout.setRefreshing(false);
                                int topActiveId;
                                if (type == 1) {
                                    topActiveId = currentInstance.lastIdN;
                                } else {
                                    topActiveId = currentInstance.lastIdAn;
                                }
                                Log.d(TAG, "got " + result.size() + " news");
                                for (NewsResult newsResult : result) {
                                    Log.d(TAG, newsResult.toString());
                                    // Tags each item with the requested type so filterList can
                                    // tell the types apart in the shared cache.
                                    newsResult.setType(type);
                                }

                                // An empty page leaves the cursor unchanged. Integer.parseInt
                                // throws NumberFormatException for a non-numeric id.
                                if (result.size() > 0) {
                                    if (type == 1) {
                                        currentInstance.lastIdN = Integer.parseInt(result.get(result.size() - 1).getNewsId());
                                    } else {
                                        currentInstance.lastIdAn = Integer.parseInt(result.get(result.size() - 1).getNewsId());

                                    }

                                }

                                // Appends the page, then refilters; filterList also hides the
                                // footer spinner.
                                currentInstance.newsList.addAll(result);
                                currentInstance.filterList();

                                footerPbar.setVisibility(View.GONE);
                                // Cleared once the page request completes.
                                flag_loading = false;

                            }

                            @Override
                            public void onFailure(String msg) {
                                // Stops the indicators and frees the paging guard so that a later
                                // scroll can ask again.
                                currentInstance.swipeRefreshLayout.setRefreshing(false);
                                footerPbar.setVisibility(View.GONE);
                                flag_loading = false;
                            }
                        }
                        , type, topActiveId);
            } else {
                Retro.callRetrofitGetNewsForStock(
                        new NetworkResponse<List<NewsResult>>() {
                            @Override
                            public void onSuccess(List<NewsResult> result) {
                                currentInstance.swipeRefreshLayout.setRefreshing(false);

                                Log.d(TAG, "got " + result.size() + " news");
                                for (NewsResult newsResult : result) {
                                    Log.d(TAG, newsResult.toString());
                                    // In this branch the item tag and the requested type come from
                                    // currentInstance.type, while the cursor slot below is picked
                                    // by the type parameter.
                                    newsResult.setType(currentInstance.type);
                                    currentInstance.newsList.add(newsResult);
                                }

                                currentInstance.filterList();
                                if (result.size() > 0) {
                                    if (type == 1) {
                                        currentInstance.lastIdN = Integer.parseInt(result.get(result.size() - 1).getNewsId());
                                    } else {
                                        currentInstance.lastIdAn = Integer.parseInt(result.get(result.size() - 1).getNewsId());

                                    }

                                }
                                // Cleared after the page is merged; filterList has already hidden
                                // the footer spinner.
                                flag_loading = false;

                            }

                            @Override
                            public void onFailure(String msg) {
                                currentInstance.swipeRefreshLayout.setRefreshing(false);
                                footerPbar.setVisibility(View.GONE);
                                flag_loading = false;
                            }
                        }
                        , currentInstance.type,
                        currentInstance.stockCode,
                        topActiveId);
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

    private static boolean isFirstStockNews;

    /**
     * Always starts from cursor 0 and empties newsList both before the request and on success, so
     * only this stock's items remain. This path does not touch flag_loading. On success it sets
     * the current type's cursor.
     */
    public static void loadNewsforStock(String stockCode) {
        isFirstStockNews = true;
        currentInstance.filteredNewsList.clear();
        currentInstance.adapter.notifyDataSetChanged();
        if (User.IsXlarge)
            currentInstance.detailTxt.setText("");
        currentInstance.progressbar.setVisibility(View.VISIBLE);
        currentInstance.empty.setVisibility(View.GONE);
        if (User.IsXlarge)
            currentInstance.listLayout.setVisibility(View.GONE);

        try {
            currentInstance.swipeRefreshLayout.setRefreshing(true);
            currentInstance.newsList.clear();
            // The cursor argument is 0, so the first page of the stock is requested.
            Retro.callRetrofitGetNewsForStock(
                    new NetworkResponse<List<NewsResult>>() {
                        @Override
                        public void onSuccess(List<NewsResult> result) {
                            currentInstance.swipeRefreshLayout.setRefreshing(false);

                            Log.d(TAG, "got " + result.size() + " news");
                            currentInstance.newsList.clear();
                            for (NewsResult newsResult : result) {
                                Log.d(TAG, newsResult.toString());
                                newsResult.setType(currentInstance.type);
                                currentInstance.newsList.add(newsResult);

                            }
                            if (result.size() > 0) {
                                // The cursor slot is picked by currentInstance.type, the same type
                                // that was requested.
                                if (currentInstance.type == 1) {
                                    currentInstance.lastIdN = Integer.parseInt(result.get(result.size() - 1).getNewsId());
                                } else {
                                    currentInstance.lastIdAn = Integer.parseInt(result.get(result.size() - 1).getNewsId());
                                }
                            }
                            currentInstance.filterList();


                        }

                        @Override
                        public void onFailure(String msg) {
                            currentInstance.swipeRefreshLayout.setRefreshing(false);
                        }
                    }, currentInstance.type,
                    stockCode, 0);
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
    public void propertyChange(PropertyChangeEvent evt) {
        // Casts the event source to ObjectChange and acts only on the id "network"; a null id is
        // ignored.
        ObjectChange obj = (ObjectChange) evt.getSource();
        String id = (obj).getId();
        if (id != null && id.equals("network")) {
            if (evt.getNewValue().toString().equals("3")) {
                if (!User.AppIsInBackground && getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
            } else {
                // Any status value other than "3" stops both the loading spinner and the refresh
                // indicator.
                progressbar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Rebuilds filteredNewsList from newsList, keeping items whose type equals this.type, then
     * shows either the list or the empty text and hides both spinners. For example, a cache of 3
     * news and 2 announcements with type 2 shows 2 rows. When no activity is attached, the refill
     * is skipped but the visibility updates still run.
     */
    private void filterList() {
        if(getActivity()!=null) {
            filteredNewsList.clear();
            for (NewsResult result : newsList) {
                if (result.getType() == this.type)
                    filteredNewsList.add(result);
            }
        }
        adapter.notifyDataSetChanged();
        footerPbar.setVisibility(View.GONE);
        if (filteredNewsList.isEmpty()) {
            list.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            list.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }

            progressbar.setVisibility(View.GONE);
            if (User.IsXlarge)
                listLayout.setVisibility(View.VISIBLE);
    }



    @Override
    public void onStop() {


        super.onStop();

    }

    @Override
    public void onDestroyView() {
        // Removed here to match the registration made in onCreateView.
        Messages.networkStatusChange.removePropertyChangeListener(this);
        super.onDestroyView();
    }

    /**
     * Asks InputMethodManager to hide the soft keyboard for the window that holds v.
     */
    public void hideKeboard(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().
                getSystemService(getActivity().getBaseContext().INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    /**
     * Walks the view tree depth first, giving every view except EditText a touch listener that
     * hides the keyboard. Returning false lets the touch reach the view's normal handling. The
     * listener replaces any touch listener set earlier on that view.
     */
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeboard(v);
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
     * Before asking the activity to maximize, records the current type and, when non-empty, the
     * open item id. The startup branch of onCreateView and setSelectedNewsItem read them.
     */
    public void maximize(View view) {
        MainActivity.currentFragment = R.id.getNews;
        ((MainActivity) getActivity()).maximize();
        if (User.IsXlarge) {
            savedType = currentInstance.type;
            if (newsID != null && !newsID.equals(""))
                savedNewsID = newsID;
        }
    }


    /**
     * Forgets the item to reselect, then asks the activity to minimize.
     */
    public void minimize(View view) {
        savedNewsID = "";
        MainActivity.currentFragment = R.id.getNews;
        ((MainActivity) getActivity()).minimize();
    }


    /**
     * With User.IsXlarge, shows only the button that changes the current state: minimize when
     * maximized, maximize otherwise.
     */
    private void maxMinFunction() {

        if (User.IsXlarge) {
            maxBtn = newsView.findViewById(R.id.MaximizeBtn);
            minBtn = newsView.findViewById(R.id.MinimizeBtn);
            if (MainActivity.isMaximized) {
                minBtn.setVisibility(View.VISIBLE);
                maxBtn.setVisibility(View.GONE);
            } else {
                minBtn.setVisibility(View.GONE);
                maxBtn.setVisibility(View.VISIBLE);
            }

            maxBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    maximize(view);
                }
            });
            minBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    minimize(view);
                }
            });

        }

    }

    /**
     * Sets the stock filter, resets both cursors and the cache, and reloads from the first page.
     */
    public static void filterByStock(String stockCode) {
        currentInstance.stockCode = stockCode;
        currentInstance.lastIdN = 0;
        currentInstance.lastIdAn = 0;
        currentInstance.newsList.clear();
        loadNews(currentInstance.type, true);

    }

    /**
     * An empty stockCode sends later loadNews calls to the general feed. It reloads nothing
     * itself, so callers follow it with loadNews.
     */
    public static void clearStockCode() {
        currentInstance.stockCode = "";
        currentInstance.lastIdN = 0;
        currentInstance.lastIdAn = 0;
        currentInstance.newsList.clear();
        currentInstance.isFiltered = false;

    }
}
