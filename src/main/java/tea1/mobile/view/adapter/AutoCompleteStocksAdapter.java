/*
 * Offers autocomplete over the stock lists kept in User. Lower-cased input is matched against the
 * reuter code and the name, or against the name alone for the ICS list. When the adapter is built
 * for the watch list, stocks whose ISIN is already in User.watchListResults are dropped. Both
 * constructors fill resultList with an empty-input search, so every eligible stock shows before
 * typing, and the filter replaces that list for each constraint. Lookups by ISIN and by trade id
 * search User.stocks without changing the displayed list.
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

import java.util.concurrent.CopyOnWriteArrayList;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.WatchListResult;
import tea1.mobile.TeaUtil.StockInfo;
import tea1.mobile.view.User;

public class AutoCompleteStocksAdapter extends ArrayAdapter<StockInfo> implements Filterable {

    /**
     * True when the list feeds watch list additions. When set, autocomplete ignores isIcs.
     */
    boolean formWatchList;
    /**
     * Switches the search to User.icsStocks, matched on name only, unless formWatchList is set.
     */
    boolean isIcs = false;
    private CopyOnWriteArrayList<StockInfo> resultList = new CopyOnWriteArrayList<StockInfo>();
    Activity context;

    public AutoCompleteStocksAdapter(Activity context, int textViewWatchlistItem, boolean formWatchList) {

        super(context, textViewWatchlistItem);
        this.context = context;
        this.formWatchList = formWatchList;
        // An empty input matches every stock with a non-null reuter code or name, so the full list
        // is shown at the start.
        resultList = autocomplete("");
    }

    public AutoCompleteStocksAdapter(Activity context, int textViewWatchlistItem, boolean formWatchList, boolean isIcs) {

        super(context, textViewWatchlistItem);
        this.context = context;
        this.formWatchList = formWatchList;
        this.isIcs = isIcs;
        resultList = autocomplete("");
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public StockInfo getItem(int position) {
        if (resultList.size() > 0 && position < resultList.size())
            return resultList.get(position);
        else
            return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated each time and shows the stock name and reuter code.
        View rowView = inflater.inflate(R.layout.search_list_row, null, true);

        StockInfo item = resultList.get(position);
        TextView stockName = (TextView) rowView.findViewById(R.id.stockName);
        TextView reuterCode = (TextView) rowView.findViewById(R.id.reuterCode);

        stockName.setText(item.getStockName());
        reuterCode.setText(item.getReuterCode());

        return rowView;
    }

    @Override
    public long getItemId(int position) {
        // Uses the stock id as the item id. A position outside resultList throws here, whereas
        // getItem returns null.
        StockInfo item = resultList.get(position);
        return item.getSTOCKID();
    }

    public CopyOnWriteArrayList<StockInfo> autocomplete(String input) {

        // The lists in User are read directly, not copied. Iterating a CopyOnWriteArrayList walks
        // a snapshot, so changes made during the loop do not disturb it.
        CopyOnWriteArrayList<StockInfo> myList = User.stocks;
        CopyOnWriteArrayList<tea1.mobile.Result.WatchListResult> watchListResults = User.watchListResults;
        CopyOnWriteArrayList<StockInfo> candidates = new CopyOnWriteArrayList<StockInfo>();

        try {


            input = input.toLowerCase();


                // With isIcs true and formWatchList false, the input "alu" matches the ICS name
                // "Alumina" by name only.
                if (isIcs && !formWatchList) {
                    for (StockInfo object : User.icsStocks) {

                        boolean isMatched = false;
                        if (object.getStockName() != null && object.getStockName().toLowerCase().contains(input))
                            isMatched = true;

                        if (isMatched)
                            candidates.add(object);

                    }
                } else {
                    for (StockInfo object : myList) {

                        boolean isMatched = false;
                        if (object.getReuterCode() != null && object.getReuterCode().toLowerCase().contains(input))
                            isMatched = true;
                        if (object.getStockName() != null && object.getStockName().toLowerCase().contains(input))
                            isMatched = true;

                        // stocks already in the watch list are left out
                        if (formWatchList)
                            for (WatchListResult watchlistObject : watchListResults) {

                                // A stock whose ISIN equals a watch list entry, ignoring case, is
                                // dropped even when its name matched; a stock with no ISIN is kept.
                                if (object.getISINCODE() != null && object.getISINCODE().equalsIgnoreCase(watchlistObject.getStockisin()))
                                    isMatched = false;
                            }

                        if (isMatched)
                            candidates.add(object);

                    }
                }

            }catch(Exception e){
                e.printStackTrace();
            }
            return candidates;
        }

    /**
     * Searches User.stocks by ISIN substring, ignoring case; the watch list and ICS flags are not
     * applied.
     */
    public CopyOnWriteArrayList<StockInfo> autocompleteByISINCode(String input) {
        CopyOnWriteArrayList<StockInfo> myList = User.stocks;
        CopyOnWriteArrayList<StockInfo> candidates = new CopyOnWriteArrayList<StockInfo>();

        try {
            input = input.toLowerCase();
            for (StockInfo object : myList) {

               // Concatenating with an empty string makes a null ISIN read as "null" instead of
               // throwing.
               if ( ((object.getISINCODE()+"").toLowerCase()).contains(input))
                    candidates.add(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return candidates;
    }

    public CopyOnWriteArrayList<StockInfo> autocompleteById(String input) {

        CopyOnWriteArrayList<StockInfo> myList = User.stocks;
        CopyOnWriteArrayList<StockInfo> candidates = new CopyOnWriteArrayList<StockInfo>();

        try {
            input = input.toLowerCase();
            for (StockInfo object : myList) {

               // The trade id is turned into text by concatenation so it can be matched as a
               // substring, e.g. the input "12" matches trade id 3125.
               if ( ((object.getSTOCKTRADEID()+"").toLowerCase()).contains(input))
                    candidates.add(object);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return candidates;
    }


    @Override
    public Filter getFilter() {
        Filter myFilter = new Filter() {
            CopyOnWriteArrayList<StockInfo> tempBestMatches = new CopyOnWriteArrayList<StockInfo>();

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults() ;
                // A null constraint is treated as empty, so clearing the text brings back the full
                // eligible list.
                if(constraint == null){
                    constraint ="";
                }
                if(constraint !=null){
                    tempBestMatches = autocomplete(constraint.toString()) ;
                    filterResults.values = tempBestMatches;
                    filterResults.count = tempBestMatches.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {


                    // Installs the tempBestMatches stored by performFiltering; the results
                    // argument itself is not read.
                    resultList = tempBestMatches;
                    notifyDataSetChanged();

            }
        };
        return myFilter ;
    }

}
