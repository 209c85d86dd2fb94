/*
 * Shows a list of custodians in an ArrayAdapter, using each custodian's id as the row id and
 * looking up a row position from an id.
 */
package tea1.mobile.view.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import tea1.mobile.RetrofitAndSignalR.Reply.CustodiantData;

public class ClientCustodainListAdapter extends ArrayAdapter<CustodiantData>
{
    private List<CustodiantData> resultList;

    public ClientCustodainListAdapter(Context context, int resource, List<CustodiantData> data )
    {
        super(context, resource, data);

        // The same list goes to the superclass and into this field, so both refer to one object.
        this.resultList =data;


    }

    @Override
    public int getCount() {

        return resultList.size();

    }

    @Override
    public CustodiantData getItem(int pos)
    {

        // Gives null only when the list is null; pos must still be in range.
        if(resultList != null)
        return resultList.get(pos);

        return null;
    }

    @Override
    public long getItemId(int pos)
    {

        return resultList.get(pos).getCustodianId();
    }

    /**
     * Scans from the start and returns the first index whose id matches, or -1 when none does; ids
     * [4, 7] with 7 give 1.
     */
    public int getPosition(long custodianId)
    {
        for(int i=0;i<resultList.size();i++) {
            if (resultList.get(i).getCustodianId()==(custodianId))
            {
                return i;
            }
        }

      return  -1;
    }

}
