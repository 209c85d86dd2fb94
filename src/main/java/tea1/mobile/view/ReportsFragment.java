/*
 * Shows report files in two groups, fundamental and technical, fetched through Retro either for
 * all stocks or for one stock code, and lets the user browse into folders and open files in
 * ViewPDFActivity. onCreateView wires up the activity's search view, a stock suggestion list, the
 * tabs, pull-to-refresh and the two group buttons, then starts the first load. Each load refills
 * both lists and then clicks the button for the selected tab, and that click handler swaps the
 * adapter data and shows or hides the empty view. The static loaders reach views and lists only
 * through the static currentInstance, which onCreateView sets, so a view must exist before either
 * loader runs. Folder taps move the static currentPath one level down, and the toolbar back label
 * moves it up one backslash-separated segment.
 */
package tea1.mobile.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.FileData;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.ReportData;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.TeaUtil.StockInfo;
import tea1.mobile.view.adapter.NewsSearchAdapter;
import tea1.mobile.view.adapter.ReportsAdapter;

/**
 * Listens both for taps on the two group buttons and for adapter item taps, so file and folder
 * taps come back to onItemClicked.
 */
public class ReportsFragment extends Fragment implements View.OnClickListener, ReportsAdapter.OnItemClickedListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_ISIN = "isin";
    private static final String ARG_FUND= "fund";
    private static final String ARG_NAME= "name";
    private String stockCode;
    boolean fund;
    String name;
    /**
     * True while reports are limited to stockCode; arguments or a suggestion pick set it and the
     * search close button clears it, and folder navigation uses it to choose loadReportsForStock
     * or loadReports.
     */
    boolean isFiltered = false;
    /**
     * Stops pull-to-refresh from starting a second load while one is pending; both loaders reset
     * it when a response or failure arrives.
     */
    boolean isRefreshing = false;

    RecyclerView recyclerView;
    /**
     * Both lists are refilled in place by the loaders, and onClick points the single adapter at
     * one of them.
     */
    List<FileData> dataListFundamental,dataListTechnical;
    ReportsAdapter adapter;
    Activity activity;


    /**
     * Set to true when the activity's search field opens and never reset within this class.
     */
    public static boolean isSearchButtonClicked = false;




    TabLayout tabs;
    SwipeRefreshLayout swipeRefreshLayout;

    LinearLayout buttonLayout;
    FrameLayout empty;
    Button fundamental,technical;

    /**
     * Captured from the two buttons before any click and then swapped between them to mark which
     * group is on screen.
     */
    Drawable pressedBackGround,normalBackGround;

    View rootView;

    ListView searchResult;
    NewsSearchAdapter searchAdapter;
    /**
     * The fragment whose view was created last; static loaders and listeners touch views and lists
     * only through this reference, so responses always land in the newest instance.
     */
    public static ReportsFragment currentInstance;
    private Button backLabel;
    private Toolbar toolbar;
    private SearchView searchView;
    /**
     * currentPath is the folder path sent with every load, displayedPath the readable path the
     * back label walks up, and label the back label's text; being static, they outlive a single
     * fragment, but onCreate resets only currentPath.
     */
    static String currentPath="",displayedPath="",label="";
    public ReportsFragment() {
        // Required empty public constructor
    }

    /**
     * Any fragment built here starts in filtered mode, because onCreate sees non-null arguments
     * and sets isFiltered.
     */
    public static ReportsFragment newInstance(String stockCode ,boolean fund,String name) {
        ReportsFragment fragment = new ReportsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ISIN, stockCode);
        args.putBoolean(ARG_FUND, fund);
        args.putString(ARG_NAME, name);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made with the empty constructor has no arguments, so it stays unfiltered and
        // loads all reports.
        if (getArguments() != null) {
            isFiltered = true;
            stockCode = getArguments().getString(ARG_ISIN);
            fund = getArguments().getBoolean(ARG_FUND);
            name = getArguments().getString(ARG_NAME);
        }
        activity=getActivity();
        // Starts each new fragment at the root folder, since the static path would otherwise keep
        // the previous instance's folder.
        currentPath="";
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // After inflating, the activity's shared search view is cleared and collapsed so no query
        // from another screen remains.
        rootView= inflater.inflate(R.layout.fragment_reports, container, false);
        ((MainActivity)getActivity()).searchBtn.setQuery("",false);
        ((MainActivity) getActivity()).searchBtn.setIconified(true);
        buttonLayout=rootView.findViewById(R.id.buttonLayout);


        //ListView for search
        searchResult=rootView.findViewById(R.id.stocksAc);




        //Singleton Instance


        currentInstance = this;

        //Pull To Refresh
        swipeRefreshLayout=rootView.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Repeated pull gestures are ignored while a load is pending; a refresh always
                // goes through loadReports with the current folder, whatever isFiltered holds.
                if (!isRefreshing) {
                    isRefreshing = true;

                    ((MainActivity)getActivity()).searchBtn.setQuery("",false);
                    ((MainActivity) getActivity()).searchBtn.setIconified(true);
                    loadReports();


                    }
            }
        });



        //Empty Tab
        empty=rootView.findViewById(R.id.empty);


        //Tab Layout ID
            tabs=rootView.findViewById(R.id.tabs);



        //Buttons
        fundamental = rootView.findViewById(R.id.FundamentalButton);
        technical = rootView.findViewById(R.id.TechnicalButton);
        fundamental.setOnClickListener(this);
        technical.setOnClickListener(this);

        //Recycler View Declaration
        recyclerView=rootView.findViewById(R.id.recycler);
        // The adapter starts on the empty fundamental list; onClick later rebinds it to the list
        // of the chosen group.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        dataListFundamental=new ArrayList<>();
        dataListTechnical = new ArrayList<>();
        adapter =new ReportsAdapter(dataListFundamental, activity,this);
        recyclerView.setAdapter(adapter);


        //List View For Searching
        searchAdapter=new NewsSearchAdapter(getActivity().getApplicationContext(), User.stocks);
        if (!User.stocksLoaded) {
            loadStocks();
        }
        searchResult.setAdapter(searchAdapter);
        searchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion switches to filtered mode for that stock's ISIN code and
                // mirrors the choice in the fragment's own searchView on extra-large screens that
                // are not maximized, or in the activity's searchBtn otherwise.
                stockCode=((StockInfo) searchAdapter.getItem(position)).getISINCODE();
                isFiltered = true;

                loadReportsForStock(stockCode);
                if(User.IsXlarge && !MainActivity.isMaximized)
                    searchView.setQuery(searchAdapter.getItem(position).toString(),false);
                else {
                    ((MainActivity)getActivity()).searchBtn.setQuery(searchAdapter.getItem(position).toString(),false);
                }
                // Swaps the suggestion list back for the reports; buttonLayout is only toggled on
                // screens that are not extra-large.
                searchResult.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if(!User.IsXlarge) {
                    buttonLayout.setVisibility(View.VISIBLE);
                }
                hideKeboard(((MainActivity)getActivity()).searchBtn);

            }
        });
        //Search Button
            ((MainActivity) getActivity()).searchBtn.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ((MainActivity)getActivity()).searchBtn.setQuery("",false);

                    // Opening the search field hides the reports and shows the suggestion list in
                    // their place.
                    currentInstance.recyclerView.setVisibility(View.GONE);
                    if(!User.IsXlarge) {
                        currentInstance.buttonLayout.setVisibility(View.GONE);
                    }
                    currentInstance.searchResult.setVisibility(View.VISIBLE);


                    isSearchButtonClicked=true;

                }
            });

        // The framework's search close button id is looked up by name at run time, and the
        // returned view is used directly.
        int searchCloseButtonId = getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeButton=((ImageView) ((MainActivity)getActivity()).searchBtn.findViewById(searchCloseButtonId));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).searchBtn.setQuery("", false);
                ((MainActivity) getActivity()).searchBtn.setIconified(true);
                // Closing search only leaves filtered mode; the loaded lists stay on screen until
                // the next load.
                ReportsFragment.this.isFiltered = false;
            }
        });

        ((MainActivity) getActivity()).searchBtn.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView's default.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Each keystroke trims the text and filters the suggestion adapter; returning true
                // marks the change as handled.
                String text = newText.toString().trim();
                searchAdapter.filter(text);
                currentInstance.searchResult.invalidate();
                return true;
            }
        });

        // Tabs are added unselected, so the first selection happens further down, after the
        // listener exists, and that selection draws the first group.
        tabs.addTab(tabs.newTab().setText(getString(R.string.fundamental)),false);
        tabs.addTab(tabs.newTab().setText(getString(R.string.technical)),false);

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 maps to fundamental and 1 to technical; the tabs drive the buttons
                // through performClick, so onClick holds the only display logic.
                switch (tab.getPosition()) {
                    case 0:
                        fundamental.performClick();
                        break;
                    case 1:
                        technical.performClick();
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

        //Loading Reports from server
        pressedBackGround=fundamental.getBackground();
        // Both backgrounds must be read before any tab is selected, because the first onClick
        // overwrites them; the fundamental button's starting look is treated as the pressed one.
        normalBackGround=technical.getBackground();

        // Filtered start: the tab comes from the fund flag, for example fund true selects tab 0
        // (fundamental) and false selects tab 1 (technical). Selecting it runs performClick on
        // lists that are still empty, so the empty frame shows until the response redraws.
        if (isFiltered) {
            loadReportsForStock(stockCode);
            tabs.getTabAt(fund ? 0: 1).select();
            ((MainActivity) getActivity()).searchBtn.setIconified(false);
            ((MainActivity) getActivity()).searchBtn.setQuery(name, false);
            hideKeboard(((MainActivity) getActivity()).searchBtn);
            searchResult.setVisibility(View.GONE);
            if (!User.IsXlarge) {
                buttonLayout.setVisibility(View.VISIBLE);
            }
        }
        else {

            // Unfiltered start on the fundamental tab, loading every stock's reports for the
            // current folder.
            tabs.getTabAt(0).select();
            loadReports();
        }

        return rootView;
    }

    /**
     * On success the contents of User.stocks are replaced in place, so the adapter holding that
     * list sees new items after notify, and stocksLoaded stops later fragments from asking again.
     * On failure the flag stays false, so the next onCreateView retries, and checked exceptions
     * from setting up the request are only printed.
     */
    private void loadStocks() {
        try {
            Retro.callRetrofitGetAllStocks(new NetworkResponse<List<StockInfo>>() {
                @Override
                public void onSuccess(List<StockInfo> response) {
                    User.stocksLoaded = true;
                    User.stocks.clear();
                    User.stocks.addAll(response);
                    searchAdapter.notifyDataSetChanged();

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
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    /**
     * Both branches follow the same steps: mark the pressed button, point the adapter at that
     * group's list, show either the recycler or the empty frame, and set the adapter again before
     * notifying so the list is rebound. The loaders reuse this through performClick to redraw.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.FundamentalButton:
                fundamental.setBackground(pressedBackGround);
                technical.setBackground(normalBackGround);
                adapter.setData(dataListFundamental);
                if(dataListFundamental.isEmpty())
                {
                    recyclerView.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                }
                else
                {
                    recyclerView.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);
                }

                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;



            case R.id.TechnicalButton:
                fundamental.setBackground(normalBackGround);
                technical.setBackground(pressedBackGround);
                adapter.setData(dataListTechnical);
                if(dataListTechnical.isEmpty())
                {
                    recyclerView.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                }
                else
                {
                    recyclerView.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);
                }

                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;



        }
    }
    /**
     * The argument is forwarded to the request together with the static currentPath. The spinner
     * is turned on only if it is not already on, since a pull gesture shows it itself.
     */
    public static void loadReportsForStock(String label) {
        if (!currentInstance.swipeRefreshLayout.isRefreshing()) {
            currentInstance.swipeRefreshLayout.setRefreshing(true);
        }
        try {
            Retro.callGetReportsByStockNew(new NetworkResponse<ReportData>() {
                @Override
                public void onSuccess(ReportData response) {
                    // Both lists are cleared before the null check, so a null response leaves them
                    // empty, although the early return then skips the redraw.
                    currentInstance.dataListFundamental.clear();
                    currentInstance.dataListTechnical.clear();
                    if (currentInstance.swipeRefreshLayout.isRefreshing()) {
                        currentInstance.swipeRefreshLayout.setRefreshing(false);
                        currentInstance.isRefreshing = false;
                    }
                    if(response == null)
                        return;
                    // Each group is copied only when present; a missing group leaves its list
                    // empty, which onClick shows as the empty frame.
                    if (response.getFundmental() != null) {
                        for (int i = 0; i < response.getFundmental().size(); i++) {
                            currentInstance.dataListFundamental.add(response.getFundmental().get(i));

                        }
                    }
                    if (response.getTechnical() != null) {
                        for (int i = 0; i < response.getTechnical().size(); i++) {
                            currentInstance.dataListTechnical.add(response.getTechnical().get(i));

                        }
                    }

                    // Redraws through the selected tab's button; for example, with tab 1 selected
                    // technical.performClick runs and the adapter shows dataListTechnical.
                    if (currentInstance.tabs.getSelectedTabPosition() == 0) {
                        currentInstance.fundamental.performClick();
                    } else {
                        currentInstance.technical.performClick();
                    }

                }

                @Override
                public void onFailure(String error) {
                    // Nothing is cleared on failure, so the previous lists stay visible under the
                    // toast.
                    currentInstance.swipeRefreshLayout.setRefreshing(false);
                    currentInstance.isRefreshing = false;
                    Toast.makeText(currentInstance.activity, "failed: "+ error, Toast.LENGTH_SHORT).show();
                }
            }, label, currentPath);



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
     * Same flow as loadReportsForStock, but the request carries only currentPath and no stock
     * code.
     */
    public static void loadReports() {
        if (!currentInstance.swipeRefreshLayout.isRefreshing()) {
            currentInstance.swipeRefreshLayout.setRefreshing(true);
        }
        try {
            Retro.callGetReportsNew(new NetworkResponse<ReportData>() {
                @Override
                public void onSuccess(ReportData response) {
                    currentInstance.dataListFundamental.clear();
                    currentInstance.dataListTechnical.clear();
                    if (currentInstance.swipeRefreshLayout.isRefreshing()) {
                        currentInstance.swipeRefreshLayout.setRefreshing(false);
                        currentInstance.isRefreshing = false;
                    }
                    if(response == null)
                        return;
                    if (response.getFundmental() != null) {
                        for (int i = 0; i < response.getFundmental().size(); i++) {
                            currentInstance.dataListFundamental.add(response.getFundmental().get(i));

                        }
                    }
                    if (response.getTechnical() != null) {
                        for (int i = 0; i < response.getTechnical().size(); i++) {
                            currentInstance.dataListTechnical.add(response.getTechnical().get(i));

                        }
                    }
                    // Notifies after the in-place refill, then performClick rebinds the adapter to
                    // the selected group's list.
                    currentInstance.adapter.notifyDataSetChanged();
                    if (currentInstance.tabs.getSelectedTabPosition() == 0) {
                        currentInstance.fundamental.performClick();
                    } else {
                        currentInstance.technical.performClick();
                    }
                }

                @Override
                public void onFailure(String error) {
                    // This failure path clears the refresh guard and stops the spinner.
                    currentInstance.swipeRefreshLayout.setRefreshing(false);
                    currentInstance.isRefreshing = false;
                    Toast.makeText(currentInstance. activity, "failed: "+ error, Toast.LENGTH_SHORT).show();
                }
            }, currentPath);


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
     * Only clears stockCode on the current instance; isFiltered keeps its value.
     */
    public static void clearStockCode() {
        currentInstance.stockCode = "";
    }

    /**
     * Hides the soft keyboard of the window that holds the given view; flag 0 asks for no extra
     * behavior.
     */
    public void hideKeboard(View x)
    {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(x.getWindowToken(), 0);
    }


    /**
     * Items whose type is "folder", in any letter case, are opened as folders; any other item goes
     * to the viewer. Any exception thrown while handling the tap is caught and dropped.
     */
    @Override
    public void onItemClicked(FileData f) {


        try {
            if (f.getType() != null && f.getType().equalsIgnoreCase("folder")  ) {
               // The next load sends the folder's path and keeps the current filter, so a filtered
               // stock stays filtered inside subfolders.
               currentPath = f.getPath();
               displayedPath = f.getDisplayedPath();
               label = f.getDisplayedPath();

               if (isFiltered) {
                   loadReportsForStock(stockCode);
               }
               else {
                   loadReports();

               }
                // Inside a folder, the toolbar's navigation icon is replaced by a back label
                // showing the readable path.
                toolbar =getActivity().findViewById(R.id.newstoolbar);
                toolbar.setNavigationIcon(null);

                backLabel = toolbar.findViewById(R.id.backLabel);
                backLabel.setText(label);
                backLabel.setVisibility(View.VISIBLE);
                backLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each back tap drops the last backslash segment: "A\B\C" becomes "A\B",
                        // and "A" becomes "". At the root the navigation icon comes back, the
                        // label hides and currentPath becomes "". Otherwise currentPath is cut the
                        // same way, so "x\y" becomes "x".
                        displayedPath = (displayedPath.contains("\\") ? displayedPath.substring(0,displayedPath.lastIndexOf("\\")): "");
                        label = displayedPath;
                        if (displayedPath.equals("")) {
                            toolbar.setNavigationIcon(R.drawable.toolbar_nav_ico);
                            backLabel.setVisibility(View.GONE);
                            currentPath = displayedPath;
                                     }
                        else
                        {
                            currentPath = (currentPath.contains("\\") ? currentPath.substring(0,currentPath.lastIndexOf("\\")) : "");

                            toolbar.setNavigationIcon(null);
                            backLabel.setVisibility(View.VISIBLE);

                            backLabel.setText(label);

                        }


                        // Reloads the parent folder with the same filter choice as before.
                        if (isFiltered) {
                            loadReportsForStock(stockCode);
                        }
                        else {
                            loadReports();

                        }

                    }
                });
            }
            else
            {
                try {
                    // Backslashes become forward slashes before the path is passed as the "path"
                    // extra, so "a\b.pdf" is sent as "a/b.pdf", with the item's name as "name".
                    String tempPath = f.getPath().replace("\\", "/");

                    Intent objIntent = new Intent(getActivity(), ViewPDFActivity.class);

                    objIntent.putExtra("path", tempPath);
                    objIntent.putExtra("name",f.getName());
                    getActivity().startActivity(objIntent);

                }
                catch (ActivityNotFoundException e)
                {
                }
            }



        }
        catch(Exception e)
        {
        }
    }

}
