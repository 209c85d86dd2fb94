/*
 * A RecyclerView adapter that binds NewsResult items to news_row views and, through
 * StickyHeaderAdapter, supplies sticky date headers. Items that parse to the same day share a
 * header id, and the header text is Today, Yesterday or the date, judged against User.sysDate. The
 * constructor publishes the full list to the static Messages.newsList, which the filter reads,
 * while filteredNewsList holds what is shown. Tapping a row requests that item's details through
 * Retro. On success, a non-xlarge screen opens NewsDetailsFragment, while an xlarge screen shows
 * the body in NewsListFragment's detail text and moves the row highlight, which is tracked by
 * currentSelectedView and selectedNewsID.
 */
package tea1.mobile.view.adapter;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import tea.mobile.view.publish.R;

import tea1.mobile.MessagUtil.Messages;
import tea1.mobile.Result.NewsResult;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.TeaUtil.TeaTextUtil;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.NewsDetailsFragment;
import tea1.mobile.view.NewsListFragment;
import tea1.mobile.view.User;

public class NewsAdapterRecyclerView extends RecyclerView.Adapter<NewsAdapterRecyclerView.NewsViewHolder> implements StickyHeaderAdapter<NewsAdapterRecyclerView.HeaderHolder> {
    /**
     * Static and shared by every instance. deSelectedNewsItem looks up the selected row here by
     * news id.
     */
    public static HashMap<String, View> views = new HashMap<String, View>();

    /**
     * Holds whichever item was bound last and is overwritten on every bind, so it is meaningful
     * only inside onBindViewHolder.
     */
    NewsResult NEW;
    ArrayList<NewsResult> filteredNewsList;
    private View currentSelectedView;

    /**
     * Time-of-day format in the user's locale, used for each row's date text.
     */
    private SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a", User.UserLocal );
     private Context context;
    private LayoutInflater mInflater;

    /**
     * Static, so it is shared across instances. A row selection on xlarge screens clears it to
     * empty.
     */
    public static String savedNewsID ="";
    public String type="News";
    public String newsID = "";
    public static boolean isScrollDown;

    public NewsAdapterRecyclerView(Activity context, int resource, int textViewResourceId, ArrayList<NewsResult> newsList) {
        this.filteredNewsList = newsList;
        // The full list is shared statically. The filter always starts from Messages.newsList and
        // not from filteredNewsList, so successive filters do not narrow each other.
        Messages.newsList = newsList;
        this.context = context;
        isScrollDown = true;
        this.mInflater = LayoutInflater.from(context);

    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.news_row, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, final int position) {
        try {
            // Row dates are parsed as dd-MM-yyyy hh:mm:ss a with English AM/PM markers. When
            // parsing fails, the raw string is shown.
            SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", new Locale("en"));

             NEW = filteredNewsList.get(position);

            holder.newsSubject.setText(TeaTextUtil.removeHtmlFromText(NEW.getSubject()));

            try {
                holder.newsDate.setText(sdf1.format(f.parse(NEW.getNewsDate())));
            } catch (ParseException e) {
                e.printStackTrace();
                holder.newsDate.setText(NEW.getNewsDate());
            }

            Log.d("NEWSDATE:", position + " " + filteredNewsList.get(position).getNewsDate());

            // If the body is null, the outer catch swallows the exception and the detail, stock
            // and click listener stay as they were on the recycled view.
            String temp = NEW.getBody();

            // Line breaks become spaces and center tags are dropped, so the body previews as
            // running text.
            temp = temp.replace("<br>", " ");
            temp = temp.replace("<br />", " ");
            temp = temp.replace("<BR>", " ");
            temp = temp.replace("<BR />", " ");
            temp = temp.replace("<center>", "");
            temp = temp.replace("</center>", "");


            // Only the first anchor is removed, from "<a" up to and including "</a>". Example:
            // "x<a href=..>y</a>z" becomes "xz".
            if (temp.contains("<a")) {
                int iStart = temp.indexOf("<a");
                String aHead = temp.substring(0, iStart);
                int index = temp.indexOf("</a>") + 4;
                int iEnd = index;
                temp = temp.substring(iEnd);
                temp = aHead + temp;
            }

            holder.newsDetail.setText(temp);
            holder.newsStock.setText(NEW.getStockCode());



            // The captured position is used to index NewsListFragment.currentInstance.adapter, not
            // filteredNewsList directly.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    NewsListFragment.currentInstance.adapter.getItem(position);

                    try {
                        // The news id string is parsed as an int for the request, and only the
                        // first result in the reply is used.
                        Retro.callRetrofitGetNewsDetails(new NetworkResponse<List<NewsResult>>() {

                            @Override
                            public void onSuccess(List<NewsResult> newsResults) {
                                // On phones, MainActivity's static fragment ids are set to the
                                // details screen, the title changes, and the fragment is added
                                // over android.R.id.content on the back stack, so Back returns to
                                // the list.
                                if (!User.IsXlarge) {
                                    MainActivity.prevCurrentFragment = R.id.getNewsDetails;
                                    MainActivity.currentFragment = R.id.getNewsDetails;
                                    ((MainActivity) context).setActivityTilte(context.getString(R.string.NewsDetails));
                                    NewsDetailsFragment account_details = NewsDetailsFragment.newInstance(newsResults.get(0), type);
                                    FragmentTransaction fragmentTransaction = ((MainActivity) context).getFragmentManager().beginTransaction();
                                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                    fragmentTransaction.add(android.R.id.content, account_details).addToBackStack(null).commit();
                                }else {
                                    // On tablets, the body is rendered as HTML in the list
                                    // fragment's detail pane and the highlight moves to the tapped
                                    // row.
                                    NewsListFragment.currentInstance.detailTxt.setText(Html.fromHtml(newsResults.get(0).getBody()));
                                    view.setBackgroundColor(context.getResources().getColor(R.color.list_row_selected_bg));
                                    NewsListFragment.currentInstance.adapter.notifyDataSetChanged();
                                    newsID = NewsListFragment.currentInstance.adapter.getItem(position).getNewsId();
                                    savedNewsID = "";
                                    // The order matters: unhighlight the previous row, clear any
                                    // selection set by setSelectedNewsItem, then highlight the
                                    // tapped view, so only one row stays highlighted.
                                    if (currentSelectedView != null && currentSelectedView != view) {
                                        unhighlightCurrentRow(currentSelectedView);
                                    }
                                    deSelectedNewsItem();
                                    currentSelectedView = view;
                                    highlightCurrentRow(currentSelectedView);
                                }
                            }

                            // A failed request changes nothing on screen.
                            @Override
                        public void onFailure(String errorString) {

                        }
                    },Integer.parseInt(NewsListFragment.currentInstance.adapter.getItem(position).getNewsId()));

                } catch (CertificateException e) {
                    // Each checked exception is only printed, so a failed call leaves the screen
                    // unchanged.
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

        }catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return filteredNewsList.size();
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the millisecond time of the leading dd-MM-yyyy part. parse ignores the
        // trailing time text, so all items from one day share an id. An unparseable date gives -1,
        // so all such items share one header.
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy", new Locale("en"));
        long h= -1;
        try {
            h = f.parse(filteredNewsList.get(position).getNewsDate()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return h;
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent){
        final View view = mInflater.inflate(R.layout.header_test, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        // Only the day part of the parsed date reaches the header. A ParseException leaves the
        // header text unchanged.
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", new Locale("en"));

        try {
            String newsDate = sdf.format(f.parse(filteredNewsList.get(position).getNewsDate()));
            Calendar cal = Calendar.getInstance();
            // User.sysDate must be in sdf's dd-MM-yyyy form in the user's locale, because it is
            // compared directly as today's key and also parsed to derive yesterday.
            cal.setTime(sdf.parse(User.sysDate));
            cal.add(Calendar.DAY_OF_YEAR, -1);
            if (newsDate.equals(User.sysDate)) {
                holder.header.setText(context.getResources().getString(R.string.Today));
            } else if(newsDate.equals(sdf.format(cal.getTime()))){
                holder.header.setText(context.getResources().getString(R.string.Yesterday));
            }else{
                holder.header.setText(sdf.format(f.parse(filteredNewsList.get(position).getNewsDate())));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    static class NewsViewHolder extends RecyclerView.ViewHolder{
        TextView newsSubject;
        TextView newsDate;
        TextView newsStock;
        TextView newsDetail;

        public NewsViewHolder(View itemView) {
            super(itemView);
            newsSubject = (TextView) itemView.findViewById(R.id.newsHeadettextView);
            newsDate = (TextView) itemView.findViewById(R.id.dateText);
            newsStock = (TextView) itemView.findViewById(R.id.stock);
            newsDetail = (TextView) itemView.findViewById(R.id.newsDetailtextView);
        }
    }
    ////// F I L T E R /////////
    public android.widget.Filter getFilter() {
        android.widget.Filter filter = new android.widget.Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Replaces the shown list and redraws it. Messages.newsList keeps the full set.
                filteredNewsList = (ArrayList<NewsResult>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList<NewsResult> FilteredArrList = new ArrayList<NewsResult>();


                // Case-insensitive prefix match on the stock code. Items with a null stock code
                // are skipped.
                constraint = constraint.toString().toLowerCase();
                for (int i = 0; i < Messages.newsList.size(); i++) {
                    NewsResult dataNames = Messages.newsList.get(i);
                    if (dataNames.getStockCode() != null && dataNames.getStockCode().toLowerCase().startsWith(constraint.toString())) {
                        FilteredArrList.add(dataNames);
                    }
                }

                results.count = FilteredArrList.size();
                results.values = FilteredArrList;
                return results;
            }
        };
        return filter;
    }

    /**
     * Indexes the shown, filtered list, not the full one.
     */
    public NewsResult getItem(int position) {
        return filteredNewsList.get(position);
    }

    static class HeaderHolder extends RecyclerView.ViewHolder{
        public TextView header;
        public HeaderHolder(View view){
            super(view);
            header = ((TextView) view.findViewById(R.id.headertest));
        }
    }

    /**
     * Declared after the methods, but field initializers run before the constructor body, so it is
     * ready before any binding.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", User.UserLocal );

    private void highlightCurrentRow(View view) {
        view.setBackgroundColor(context.getResources().getColor(R.color.list_row_selected_bg));
    }

    /**
     * Linear scan of the shown list. It returns the first index whose id matches, or -1 when none
     * does.
     */
    public int getItemPostion(String newsID){
        int postion = -1;
        for(int i =0;i< filteredNewsList.size();i++){
            if(filteredNewsList.get(i).getNewsId().equals(newsID)){
                postion=i;
                break;
            }
        }

        return postion;
    }

    /**
     * Id of a row selected from outside through setSelectedNewsItem; an empty string means no
     * selection.
     */
    private String selectedNewsID = "";
    public void setSelectedNewsItem(String newsID) {
        selectedNewsID = newsID;
    }

    /**
     * Removes the highlight from the cached view for selectedNewsID, if there is one, and then
     * clears the id.
     */
    public void deSelectedNewsItem() {
        if(!selectedNewsID.equals("")){

                if (views.size() > 0 && views.containsKey(selectedNewsID)) {
                    unhighlightCurrentRow(views.get(selectedNewsID));
                }

                selectedNewsID = "";
            }
    }

    /**
     * The unhighlighted background differs by screen: transparent on phones, and on xlarge the
     * value Utils.getAttributeColor returns for DashBoardBoxBackGroundColor, passed as a
     * background resource.
     */
    private void unhighlightCurrentRow(View view) {
        if(!User.IsXlarge)
            view.setBackgroundColor(0);
        else
            view.setBackgroundResource(Utils.getAttributeColor(view.getContext(), R.attr.DashBoardBoxBackGroundColor) );

    }
}
