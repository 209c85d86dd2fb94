/*
 * Backs an ArrayAdapter with a list of AccountsResult rows and uses each row's customer account id
 * as its item id. A reverse lookup turns an account id back into a row position. The list passed
 * in is kept and read directly, so later changes to it show in the count and in the lookups.
 */
package tea1.mobile.view.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import tea1.mobile.Result.AccountsResult;

public class AccountListAdapter extends ArrayAdapter<AccountsResult> {

    private ArrayList<AccountsResult> resultList ;


    public AccountListAdapter(Context context, int textViewWatchlistItem, ArrayList<AccountsResult> resultList){
        super(context , textViewWatchlistItem , resultList);
        this.resultList = resultList ;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public AccountsResult getItem(int position) {
        // A position at or past the end of the list gives null instead of throwing.
        if(position < resultList.size())
            return resultList.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        if(position < resultList.size())
        {
            AccountsResult res = resultList.get(position);
            return res.getCustomeraccountid();
        }
        // -1 marks a position past the end of the list, where there is no account.
        return -1;
    }

    /**
     * Used to return the position of an accountId
     */
    public int getPosition(long  accountId) {
        // Linear scan that returns the first row whose account id equals accountId, or -1 when no
        // row matches.
        for (int i =0 ; i<resultList.size() ;i++) {
            if(resultList.get(i).getCustomeraccountid() == accountId)
                return i;
        }
        return -1;
    }
}
