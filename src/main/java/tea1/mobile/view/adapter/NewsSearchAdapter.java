/*
 * Backs a searchable stock list. The constructor keeps the caller's list as the full source and
 * copies it into a second list that the adapter displays. getCount, getItem, getItemId and getView
 * all read the displayed copy, and filter rebuilds that copy from the source, then tells the view
 * to redraw.
 */
package tea1.mobile.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tea.mobile.view.publish.R;

import tea1.mobile.TeaUtil.StockInfo;

public class NewsSearchAdapter extends BaseAdapter {

    Context mContext;
    /**
     * This is the same list object the caller passed in. filter only reads it, so it stays the
     * unfiltered source for every new search.
     */
    private List<StockInfo> Stockslist = null;
    /**
     * This is the displayed subset. It starts as a full copy, so every stock shows before any
     * filter call.
     */
    private ArrayList<StockInfo> Stocksarraylist;

    public NewsSearchAdapter(Context context, List<StockInfo> Stockslist) {
        mContext = context;
        this.Stockslist = Stockslist;
        this.Stocksarraylist = new ArrayList<StockInfo>();
        this.Stocksarraylist.addAll(Stockslist);
    }

    public class ViewHolder {
        TextView name;
    }

    @Override
    public int getCount() {
        return Stocksarraylist.size();
    }

    @Override
    public Object getItem(int position) {
        return Stocksarraylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each stock's id, not its position, so an id stays with its stock when
        // filtering moves rows.
        return Stocksarraylist.get(position).getSTOCKID();
    }

    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listviewitem, null);
            // Locate the TextViews in listviewitem.xml
            holder.name = (TextView) view.findViewById(R.id.namesearch);
            // Storing the holder on a newly inflated row lets recycled rows skip the findViewById
            // lookup in the else branch.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set the results into TextViews
        holder.name.setText(Stocksarraylist.get(position).toString());

        return view;
    }

    // Filters the list by Reuters code or stock name
    public void filter(String charText) {
        // Both the query and the stock fields are lowercased, so matching ignores case; for
        // example "ab" matches a name containing "AB".
        charText = charText.toLowerCase(Locale.getDefault());
        Stocksarraylist.clear();
        // An empty query restores the whole source list.
        if (charText.length() == 0) {
            Stocksarraylist.addAll(Stockslist);
        } else {
            for (StockInfo stockInfo : Stockslist) {
                if ((charText.length() != 0 && stockInfo.getReuterCode().toLowerCase().contains(charText.toLowerCase())) || stockInfo.getStockName().toLowerCase().contains(charText.toLowerCase())) {
                    Stocksarraylist.add(stockInfo);
                }
            }
        }
        notifyDataSetChanged();
    }

}
