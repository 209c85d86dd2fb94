/*
 * Filters a stock list given by the caller for an autocomplete view, keeping stocks whose name or
 * reuter code contains the typed text. The Filter from getFilter calls autocomplete, keeps the
 * matches in its tempList, and publishResults moves them into resultList, which getCount, getItem
 * and getItemId read. autocompleteByISINCode and autocompleteById run the same kind of search on
 * the ISIN or on the trade id, but the Filter uses only autocomplete. When any search fails, the
 * exception is printed and the matches found so far are returned.
 */
package tea1.mobile.view.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.concurrent.CopyOnWriteArrayList;

import tea1.mobile.TeaUtil.StockInfo;

public class AutoCompleteStocksInfoAdapter extends ArrayAdapter<StockInfo> implements Filterable
{
    private CopyOnWriteArrayList<StockInfo> resultList = new CopyOnWriteArrayList<>();

    /**
     * The constructor stores the caller's list reference, so later changes to that list show in
     * later searches.
     */
    CopyOnWriteArrayList<StockInfo> stocksList;

    public AutoCompleteStocksInfoAdapter(Context context, int resource,CopyOnWriteArrayList<StockInfo> ls )
    {
        super(context, resource);

        stocksList=ls;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public StockInfo getItem(int pos) {
        if(resultList.size()>0 && pos < resultList.size())
        return resultList.get(pos);

        return null;
    }

    @Override
    public long getItemId(int pos)
    {

        // Reads resultList directly, so pos must be a valid index of the current matches, and the
        // stock's id becomes the row id.
        return resultList.get(pos).getSTOCKID();
    }

    public CopyOnWriteArrayList<StockInfo> autocomplete(String filter)
    {
        CopyOnWriteArrayList<StockInfo> stocksInPorfolio = stocksList;

        CopyOnWriteArrayList<StockInfo> filterList = new CopyOnWriteArrayList<>();

        try {

            // A null filter fails here, so the method returns an empty list.
            filter = filter.toLowerCase();

            for (StockInfo s : stocksInPorfolio)
            {
                boolean stockFound = false;

                // Matching ignores case, and null fields are skipped; "bnk" matches the code
                // "BNK.L".
                if(s.getReuterCode()!=null && s.getReuterCode().toLowerCase().contains(filter))
                    stockFound = true;

                if (s.getStockName()!=null && s.getStockName().toLowerCase().contains(filter))
                    stockFound = true;

                if(s.getStockName()!=null && s.getStockName().toLowerCase().contains(filter))
                    stockFound = true;

                // A stock is added at most once, however many of its fields match.
                if (stockFound)
                    filterList.add(s);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

       return filterList;
    }

    public CopyOnWriteArrayList<StockInfo> autocompleteByISINCode(String filter)
    {
        CopyOnWriteArrayList<StockInfo> stocksInPorfolio = stocksList;

        CopyOnWriteArrayList<StockInfo> filterList = new CopyOnWriteArrayList<>();

        try
        {
            filter = filter.toLowerCase();

            for (StockInfo s : stocksInPorfolio)
            {
                // String concatenation turns a null ISIN into the text "null", so this check never
                // meets a null value.
                if (("" + s.getISINCODE()).toLowerCase().contains(filter))
                    filterList.add(s);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return filterList;
    }

    public CopyOnWriteArrayList<StockInfo> autocompleteById(String filter)
    {
        CopyOnWriteArrayList<StockInfo> stocksInPorfolio = stocksList;

        CopyOnWriteArrayList<StockInfo> filterList = new CopyOnWriteArrayList<>();

        try
        {
            filter = filter.toLowerCase();

            for (StockInfo s : stocksInPorfolio)
            {

                // The trade id is compared as text, so the filter "12" matches ids such as 12, 312
                // and 1200.
                if (("" + s.getSTOCKTRADEID()).toLowerCase().contains(filter))
                    filterList.add(s);
            }



        } catch (Exception e) {
            e.printStackTrace();
        }

        return filterList;
    }


    @Override
    public Filter getFilter()
    {
        return new Filter() {
            CopyOnWriteArrayList<StockInfo> tempList=new CopyOnWriteArrayList<>();

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    CopyOnWriteArrayList<StockInfo> filterList=new CopyOnWriteArrayList<>();
                    filterList=autocomplete(constraint.toString());
                    // publishResults reads tempList, not results.values, so it must be set before
                    // returning.
                    tempList=filterList;

                    filterResults.values = filterList;
                    filterResults.count = filterList.size();
               }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results)
            {
                // A null constraint leaves count at 0 and only invalidates the view, so the
                // previous matches stay in resultList.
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
