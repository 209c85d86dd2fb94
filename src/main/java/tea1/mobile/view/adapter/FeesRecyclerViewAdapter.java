/*
 * Shows a list of fees in a RecyclerView, one fee_row per fee with its name and its value.
 * RecyclerView asks for the count, creates holders that look up the two text views once, and binds
 * each position's fee into a holder.
 */
package tea1.mobile.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.FeeInfo;
import tea1.mobile.view.control.DecimalNumberTextView;

public class FeesRecyclerViewAdapter extends RecyclerView.Adapter<FeesRecyclerViewAdapter.ViewHolder>
{
    ArrayList<FeeInfo> fees;

    public FeesRecyclerViewAdapter(ArrayList<FeeInfo> fees)
    {
        // The caller's list is kept by reference; changes to it appear only after RecyclerView is
        // told through a notify call.
        this.fees=fees;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.fee_row,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        FeeInfo fee=fees.get(position);
        holder.feeName.setText(fee.getFee());

        // Concatenating with an empty string converts the value to text, whatever its numeric
        // type.
        holder.feeValue.setText(""+fee.getValue());

    }

    @Override
    public int getItemCount()
    {
        return fees.size();
    }

    /**
     * Looks up the row's two views once, so binding only sets their text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {

        TextView feeName;
        DecimalNumberTextView feeValue;
        public ViewHolder(View itemView)
        {
            super(itemView);

            feeName=(TextView)itemView.findViewById(R.id.txt_feeName);
            feeValue=(DecimalNumberTextView)itemView.findViewById(R.id.txt_feeValue);
        }
    }
}
