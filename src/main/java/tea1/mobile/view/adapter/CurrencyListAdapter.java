/*
 * Shows currencies in an ArrayAdapter, using each currency's CURRENCYID, a string parsed as a
 * long, as the row id and looking up a row position from an id.
 */
package tea1.mobile.view.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import tea1.mobile.Result.CurrencyResult;

public class CurrencyListAdapter extends ArrayAdapter<CurrencyResult> {

    private ArrayList<CurrencyResult> resultList;


    public CurrencyListAdapter(Context context, int resource, ArrayList<CurrencyResult> data) {
        super(context, resource, data);

        this.resultList = data;


    }

    @Override
    public int getCount() {

        return resultList.size();

    }

    @Override
    public CurrencyResult getItem(int pos) {
        // Positions at or past the end give null instead of an item.
        if (pos < resultList.size())
            return resultList.get(pos);

        return null;
    }

    @Override
    public long getItemId(int pos)
    {
        if(pos < resultList.size())
            return Long.parseLong(resultList.get(pos).getCURRENCYID());

        // -1 marks a position past the end.
        return -1;
    }

    /**
     * Returns the first index whose parsed id equals currencyId, or -1 when none does.
     */
    public int getPosition(long currencyId)
    {
        for(int i=0;i<resultList.size();i++) {
            if (Long.parseLong(resultList.get(i).getCURRENCYID())==(currencyId))
            {
                return i;
            }
        }

        return  -1;
    }

}
