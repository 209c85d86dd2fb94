/*
 * Filters the user's watch list for an autocomplete view, keeping each entry whose stock, found in
 * User.stocks by matching ISIN, has a name or reuter code containing the typed text. The Filter
 * from getFilter calls autocomplete, keeps the matches in its own tempList, and publishResults
 * moves that list into resultList. getCount and getItem read only resultList. A search with no
 * matches leaves resultList as it was and only invalidates the data set.
 */
package tea1.mobile.view.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.concurrent.CopyOnWriteArrayList;

import tea1.mobile.Result.WatchListResult;
import tea1.mobile.TeaUtil.StockInfo;
import tea1.mobile.view.User;

public class AutoCompleteStocksInWatchListAdapter extends ArrayAdapter<WatchListResult> implements Filterable
{
    /**
     * Starts empty, so getCount is 0 until a search finds something, and is replaced whole rather
     * than added to.
     */
    private CopyOnWriteArrayList<WatchListResult> resultList = new CopyOnWriteArrayList<>();

    public AutoCompleteStocksInWatchListAdapter(Context context, int resource)
    {
        // No list goes to the superclass, so every count and item comes from resultList through
        // the overrides below.
        super(context, resource);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public WatchListResult getItem(int pos) {
        // A position at or past the end gives null instead of an item.
        if(resultList.size()>0 && pos < resultList.size())
        return resultList.get(pos);

        return null;
    }

    public CopyOnWriteArrayList<WatchListResult> autocomplete(String filter)
    {
        CopyOnWriteArrayList<WatchListResult> stocksInPorfolio = User.watchListResults;
        CopyOnWriteArrayList<WatchListResult> filterList = new CopyOnWriteArrayList<>();
        // Any failure, such as a null filter, is printed and whatever matched so far is
        // returned; a stock with no ISIN is skipped.
        try {
            // Both sides are lowercased, so matching ignores case: "ban" matches the name "Bank X"
            // or the code "BAN.X".
            filter = filter.toLowerCase();
            for (WatchListResult s : stocksInPorfolio)
            {
                boolean stockFound = false;
                // Only the first stock with the same ISIN is checked; entries without a known stock are skipped
                for(StockInfo stockInfo :User.stocks)
                {
                    if(stockInfo.getISINCODE() != null && stockInfo.getISINCODE().equalsIgnoreCase(s.getStockisin())) {
                        stockFound = false;
                        if (stockInfo.getReuterCode() != null && stockInfo.getReuterCode().toLowerCase().contains(filter))
                            stockFound = true;

                        if (stockInfo.getStockName() != null && stockInfo.getStockName().toLowerCase().contains(filter))
                            stockFound = true;

                        // One entry is added at most once, even when both its name and its reuter
                        // code match.
                        if (stockFound)
                            filterList.add(s);
                        break;
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return filterList;
    }


    @Override
    public Filter getFilter()
    {
        // Each call builds a new Filter with its own tempList, so the list passed between the two
        // callbacks belongs to that Filter only.
        return new Filter() {
            CopyOnWriteArrayList<WatchListResult> tempList=new CopyOnWriteArrayList<>();
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {


                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    CopyOnWriteArrayList<WatchListResult> filterList=new CopyOnWriteArrayList<>();
                    filterList=autocomplete(constraint.toString());
                    // publishResults reads tempList rather than results.values, so the list must
                    // be stored here before the results return.
                    tempList=filterList;

                    filterResults.values = filterList;
                    filterResults.count = filterList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results)
            {
                // A null constraint leaves count at 0, so it takes the same branch as a search
                // with no matches.
                if (results != null && results.count > 0)
                {
                    resultList=tempList;
                    notifyDataSetChanged();
                }
                else
                {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
