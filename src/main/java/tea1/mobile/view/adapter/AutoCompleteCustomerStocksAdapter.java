/*
 * Supplies an autocomplete drop-down over a fixed list of customer stocks, matching typed text
 * against ISIN code and stock name without regard to case. The filter runs autocomplete in
 * performFiltering and stores the matches, and publishResults swaps them into resultList.
 * getCount, getItem and getView read only resultList. Each search copies the source list given to
 * the constructor and never changes it.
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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.CustomerStockResponse;

public class AutoCompleteCustomerStocksAdapter extends ArrayAdapter<CustomerStockResponse> implements Filterable {

    List<CustomerStockResponse> source;
    /**
     * Starts empty, so nothing is listed until a filter result is published.
     */
    private CopyOnWriteArrayList<CustomerStockResponse> resultList = new CopyOnWriteArrayList<CustomerStockResponse>();

    Activity context;

    public AutoCompleteCustomerStocksAdapter(Activity context, int textViewWatchlistItem, List<CustomerStockResponse> source){

        // The superclass gets no list; counts and items come from the overridden methods, which
        // read resultList.
        super(context , textViewWatchlistItem);
        this.context = context ;
        this.source = source ;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public CustomerStockResponse getItem(int position) {

        // A position outside the results gives null instead of throwing.
        if(resultList.size() > 0 && position < resultList.size())
        return resultList.get(position);
        else
            return null ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated for every position; convertView is not reused.
        View rowView = inflater.inflate(R.layout.search_list_row, null, true);

        CustomerStockResponse item = resultList.get(position);


        TextView stockName = (TextView) rowView.findViewById(R.id.stockName);
        stockName.setText(item.getStockName());
        return rowView;
    }

       public CopyOnWriteArrayList<CustomerStockResponse> autocomplete(String input) {
        // The search runs over a copy, so changes to source during a search do not affect it.
        CopyOnWriteArrayList<CustomerStockResponse> myList = new CopyOnWriteArrayList<CustomerStockResponse>(source);
        CopyOnWriteArrayList<CustomerStockResponse> resultCopyOnWriteArrayList = new CopyOnWriteArrayList<CustomerStockResponse>() ;
         boolean isMatched = false ;

        try{

            input = input.toLowerCase();
                 for (CustomerStockResponse object : myList){
                     isMatched = false ;
                     // A stock matches if either field contains the input. For example, "bank"
                     // matches the name "National Bank", and an empty input matches every stock
                     // with a non-null ISIN or name.
                     if(object.getISINCode() != null && object.getISINCode().toLowerCase().contains(input))
                         isMatched = true ;
                     if(object.getStockName() != null && object.getStockName().toLowerCase().contains(input))
                         isMatched = true ;
                     if(isMatched)
                         resultCopyOnWriteArrayList.add(object);
                 }
            }catch(Exception e){
                // On an exception, the matches found before it are returned.
                e.printStackTrace();
            }
        return resultCopyOnWriteArrayList;
        }

    @Override
    public Filter getFilter() {
        Filter myFilter = new Filter() {
            // Shared by the two callbacks: performFiltering stores the matches here and
            // publishResults installs them.
            CopyOnWriteArrayList<CustomerStockResponse> tempBestMatches= new CopyOnWriteArrayList<CustomerStockResponse>();

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults() ;
                // A null constraint runs no search and leaves tempBestMatches as it was.
                if(constraint !=null){
                    tempBestMatches = autocomplete(constraint.toString()) ;
                    filterResults.values = tempBestMatches;
                    filterResults.count = tempBestMatches.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                if(results != null) {

                    resultList = tempBestMatches;
                    notifyDataSetChanged();
                }
                else
                    notifyDataSetInvalidated();
            }
        };
        return myFilter ;
    }

}
