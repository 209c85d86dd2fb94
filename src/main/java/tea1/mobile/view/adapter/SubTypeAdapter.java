/*
 * Backs a list of symbol types from a shared CopyOnWriteArrayList and maps a symbol string back to
 * its index, for example to preselect an entry.
 */
package tea1.mobile.view.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.concurrent.CopyOnWriteArrayList;

import tea1.mobile.RetrofitAndSignalR.Reply.SymbolType;

public class SubTypeAdapter extends ArrayAdapter<SymbolType> {

    private CopyOnWriteArrayList<SymbolType> resultList;

    public SubTypeAdapter(Context context, int textViewResourceId, CopyOnWriteArrayList<SymbolType> resultList) {

        super(context, textViewResourceId, resultList);
        this.resultList = resultList;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    /**
     * Compares symbols ignoring case and returns 0 when nothing matches, which the caller cannot
     * tell apart from a match on the first entry.
     */
    public int getPositionOfValue(String value) {
        for (int i = 0; i < getCount(); i++) {
            if (resultList.get(i).getSYMBOL().equalsIgnoreCase(value)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public SymbolType getItem(int position) {
        // A position past the end gives null instead of throwing.
        if (position < resultList.size()) {
            return resultList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return (position < resultList.size()) ? position : -1;
    }

    /**
     * Unlike getPositionOfValue, the match is case-sensitive and a miss gives -1.
     */
    public int getPosition(String value) {
        for (int i = 0; i < resultList.size(); i++) {

            if (resultList.get(i).getSYMBOL().equals(value)) {
                return i;
            }
        }
        return -1;
    }



}
