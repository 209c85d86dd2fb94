/*
 * An ArrayAdapter that inflates a new news_row on every getView call and fills in the subject and
 * a date converted from yyyy-MM-dd HH:mm:ss to dd-MM-yyyy HH:mm:ss in the user's locale. newsList
 * keeps the full set and filteredNewsList what is shown. getCount, getItem and getView all read
 * the filtered list, which getFilter replaces with the items whose stock code matches a prefix.
 */
package tea1.mobile.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.NewsResult;
import tea1.mobile.view.User;

public class NewsListAdapter extends ArrayAdapter<NewsResult> implements Filterable {
    private TextView newsSubject;
    private TextView newsDate;
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", User.UserLocal );

    ArrayList<NewsResult> newsList ;
    ArrayList<NewsResult> filteredNewsList;
    Activity context;

    public NewsListAdapter(Activity context, int resource, int textViewResourceId, ArrayList<NewsResult> newsList) {
        super(context, resource, textViewResourceId, newsList);
        this.newsList = newsList;
        this.filteredNewsList = newsList;
        this.context = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The convertView parameter is ignored, so every call inflates a fresh row.
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.news_row, null, true);
         try {
             newsSubject = (TextView) rowView.findViewById(R.id.newsHeadettextView);
             newsDate = (TextView) rowView.findViewById(R.id.dateText);
             newsSubject.setText(filteredNewsList.get(position).getSubject());
             try {
                 SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en"));
                 // Input must match the English-locale pattern in f. Output uses sdf, so it keeps
                 // the time of day.
                 newsDate.setText(sdf.format(f.parse(filteredNewsList.get(position).getNewsDate())));
             }catch (ParseException e){
                 e.printStackTrace();
                 // An unparseable date is shown as the raw string.
                 newsDate.setText(filteredNewsList.get(position).getNewsDate());
             }}catch (Exception e)
         {}

        return rowView;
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
        // The id is the position, so ids shift when filtering changes the list.
        return position;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Only filteredNewsList changes, and newsList stays the source for the next
                // filter.
                filteredNewsList = (ArrayList<NewsResult>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList<NewsResult> FilteredArrList = new ArrayList<NewsResult>();

                // Case-insensitive prefix match against the full newsList. Items whose stock code
                // is null never match, and an empty constraint keeps every item that has one.
                constraint = constraint.toString().toLowerCase();
                for (int i = 0; i < newsList.size(); i++) {
                    NewsResult dataNames = newsList.get(i);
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

}
