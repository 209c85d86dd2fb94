/*
 * Adapts NewsResult items into news_row rows that show the subject, the stock code and a
 * reformatted date. A date header appears above the first row of each day and reads Today,
 * Yesterday or the date. Row views are cached in a static map keyed by news id, so each item keeps
 * one view across calls. The static isScrollDown flag chooses how a row decides whether to show
 * its header: against the previously bound row, or against the item above it in the list.
 * getFilter narrows filteredNewsList by stock-code prefix, while newsList keeps the full set.
 */
package tea1.mobile.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.NewsResult;
import tea1.mobile.view.User;

public class NewsAdapterDateGroupedAdapterTablet extends ArrayAdapter<NewsResult> implements Filterable {
    /**
     * Static, so every instance shares it, and each constructor clears it. Because it is keyed by
     * news id, items with duplicate ids share one row view.
     */
    public static HashMap<String, View> views = new HashMap<String, View>();
    private ViewHolder holder;
    /**
     * Display format in the user's locale. getView declares a local sdf that shadows this field,
     * so the places that need this one write this.sdf.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", User.UserLocal);
    private TextView dateLabel;
    private RelativeLayout dateSectionHeaderView;

    ArrayList<NewsResult> newsList ;
    ArrayList<NewsResult> filteredNewsList;
    /**
     * Day key, as yyyy-MM-dd, of the row bound last while scrolling down. It persists between
     * getView calls, so header visibility depends on the order in which rows are bound.
     */
    String prevDate=null ;
    private String upDate ;
    Activity context;
    /**
     * Static flag that each constructor resets to true. getView reads it to pick the header rule.
     */
    public static boolean isScrollDown;
    private Boolean firstTimeStartup = true;
    private TextView newsSubject;
    private TextView newsDate;


    public NewsAdapterDateGroupedAdapterTablet(Activity context, int resource, int textViewResourceId, ArrayList<NewsResult> newsList) {
        super(context, resource, textViewResourceId, newsList);
        this.newsList = newsList;
        // Both fields start as the same list object. The filter later swaps in a new list for
        // filteredNewsList and leaves newsList as the full source.
        this.filteredNewsList = newsList;
        this.context = context;
        isScrollDown = true;
        views.clear();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView;
        // The recycled view parameter is ignored; reuse goes by news id through the static map.
        if (!views.containsKey(filteredNewsList.get(position).getNewsId())) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.news_row, null, true);
            holder = new ViewHolder();
            holder.newsSubject = (TextView) rowView.findViewById(R.id.newsHeadettextView);
            holder.newsDate = (TextView) rowView.findViewById(R.id.dateText);
            holder.newsStock = (TextView) rowView.findViewById(R.id.stock);
            rowView.setTag(holder);
            views.put(filteredNewsList.get(position).getNewsId(), rowView);
        }else {
            rowView = views.get(filteredNewsList.get(position).getNewsId());
            holder = (ViewHolder) rowView.getTag();
        }
         try {
             holder.newsSubject.setText(filteredNewsList.get(position).getSubject());
             holder.newsStock.setText(filteredNewsList.get(position).getStockCode());
             // Input dates must match yyyy-MM-dd HH:mm:ss. The row shows only the day part, as
             // dd-MM-yyyy through the field sdf.
             SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en"));
                 try {
                     holder.newsDate.setText(sdf.format(f.parse(filteredNewsList.get(position).getNewsDate())));
                 }catch (ParseException e){
                     e.printStackTrace();
                     // The raw string is shown when parsing fails. The header parse below then
                     // throws as well, the outer catch takes it, and header and highlight are left
                     // as they were on a reused view.
                     holder.newsDate.setText(filteredNewsList.get(position).getNewsDate());}
             dateSectionHeaderView = (RelativeLayout) rowView.findViewById(R.id.headerSection);
             dateLabel = (TextView) rowView.findViewById(R.id.headertest);
             // The local yyyy-MM-dd format with an English locale gives day keys that do not
             // depend on the user's locale, so they compare reliably as strings.
             SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
                     String newsDate = sdf.format(f.parse(filteredNewsList.get(position).getNewsDate()));

                     if (isScrollDown) {
                         // The header is hidden only when the previously bound row falls on the
                         // same day. When prevDate is null, as for the first bound row, a header
                         // always shows.
                         if (prevDate != null && prevDate.equals(newsDate)) {
                             dateSectionHeaderView.setVisibility(View.GONE);

                         } else {
                             // Expand
                             dateSectionHeaderView.setVisibility(View.VISIBLE);
                             Calendar cal = Calendar.getInstance();
                             // Today and yesterday are formatted with the same local pattern, so
                             // matching them is a plain string comparison of day keys.
                             cal.add(Calendar.DAY_OF_YEAR, -1);

                             String todayDate = sdf.format(Calendar.getInstance().getTime());
                             String yesterdayDate = sdf.format(cal.getTime());
                             if (newsDate.equals(todayDate)) {
                                 dateLabel.setText(dateLabel.getResources().getString(R.string.Today));
                             } else if (newsDate.equals(yesterdayDate)) {
                                 dateLabel.setText(dateLabel.getResources().getString(R.string.Yesterday));
                             } else {
                                 dateLabel.setText(this.sdf.format(f.parse(filteredNewsList.get(position).getNewsDate())));
                             }
                         }
                         // Recorded after every row, so the next row bound while scrolling down
                         // compares against this one.
                         prevDate = newsDate;

                     } else {

                         // When scrolling up, rows are not bound in list order, so the row
                         // compares with the item directly above it in the filtered list instead
                         // of prevDate.
                         int upPos = position - 1;
                         if (upPos >= 0) {
                             upDate = sdf.format(f.parse(filteredNewsList.get(upPos).getNewsDate()));
                         } else {
                             // Position 0 has no item above it, so it always shows a header.
                             upDate = null;
                         }
                         if (upDate != null && upDate.equals(newsDate)) {
                             dateSectionHeaderView.setVisibility(View.GONE);
                         } else {
                             // Expand
                             dateSectionHeaderView.setVisibility(View.VISIBLE);
                             Calendar cal = Calendar.getInstance();
                             cal.add(Calendar.DAY_OF_YEAR, -1);

                             String todayDate = sdf.format(Calendar.getInstance().getTime());
                             String yesterdayDate = sdf.format(cal.getTime());
                             if (newsDate.equals(todayDate)) {
                                 dateLabel.setText(dateLabel.getResources().getString(R.string.Today));
                             } else if (newsDate.equals(yesterdayDate)) {
                                 dateLabel.setText(dateLabel.getResources().getString(R.string.Yesterday));
                             } else {
                                 dateLabel.setText(this.sdf.format(f.parse(filteredNewsList.get(position).getNewsDate())));
                             }
                         }

                     }


             // Only position 0 is highlighted while firstTimeStartup is set. Every other row is
             // made transparent, which also clears a highlight left on a cached view.
             if (firstTimeStartup && position == 0) {
                 highlightCurrentRow(rowView);
             }else {
                     unhighlightCurrentRow(rowView);
             }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return rowView;
    }

    private void highlightCurrentRow(View view) {
        view.setBackgroundColor(getContext().getResources().getColor(R.color.list_row_selected_bg));
    }

    private void unhighlightCurrentRow(View view) {

        view.setBackgroundColor(0);
    }

    @Override
    public int getCount() {
        return filteredNewsList.size();
    }

    @Override
    public NewsResult getItem(int position) {
        return filteredNewsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever the filter changes the list.
        return position;
    }

    static class ViewHolder {
        TextView newsSubject;
        TextView newsDate;
        TextView newsStock;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Only the shown list is replaced. newsList is untouched, so the next filter
                // starts from the full set again.
                filteredNewsList = (ArrayList<NewsResult>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList<NewsResult> FilteredArrList = new ArrayList<NewsResult>();

                // Lowercased once, which makes the match a case-insensitive prefix test on the
                // stock code. Items with a null stock code never match, and an empty constraint
                // matches every item that has a stock code.
                constraint = constraint.toString().toLowerCase();
                for (int i = 0; i < newsList.size(); i++) {
                    NewsResult dataNames = newsList.get(i);
                    if (dataNames.getStockCode() != null && dataNames.getStockCode().toLowerCase().startsWith(constraint.toString())) {
                        FilteredArrList.add(dataNames);
                    }
                }

                results.count = FilteredArrList.size();
                results.values = FilteredArrList;
                // The filtered list is assigned only in publishResults, on the UI thread.
                return results;
            }
        };
        return filter;
    }

}
