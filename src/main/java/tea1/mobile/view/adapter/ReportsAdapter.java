/*
 * Shows a list of report entries in a RecyclerView, one row per FileData, with a folder or file
 * icon, the name and the created date. Rows are inflated in onCreateViewHolder and filled in
 * onBindViewHolder from the shared list. A tap on a row hands that row's entry to the listener
 * given at construction.
 */
package tea1.mobile.view.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.FileData;
import tea1.mobile.TeaUtil.Utils;

public class ReportsAdapter extends RecyclerView.Adapter<ReportsAdapter.Holder> {
    View view;
    List<FileData> reportDataList;
    Context context;
    OnItemClickedListener listener;

    public ReportsAdapter(List<FileData> reportDataList, Context context, OnItemClickedListener listener) {
        this.reportDataList = reportDataList;
        this.context = context;
        this.listener = listener;

    }

    /**
     * Swaps the backing list without notifying the RecyclerView, so the caller must trigger a
     * refresh such as notifyDataSetChanged for the new rows to appear.
     */
    public void setData(List<FileData> reportDataList) {
        this.reportDataList = reportDataList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reports_list_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // The type check ignores case, so "Folder" or "FOLDER" also get the folder icon; a null
        // type falls through to the file branch.
        if (reportDataList.get(position).getType() != null && reportDataList.get(position).getType().equalsIgnoreCase("folder")) {
            holder.typeImg.setImageResource(R.drawable.ic_folder);

        } else {
            holder.typeImg.setImageResource(R.drawable.ic_file);
            // Only file icons are tinted, by multiplying the icon with the theme's accent color
            // looked up through Utils.
            holder.typeImg.setColorFilter(Utils.getAttributeColor(holder.typeImg.getContext(), R.attr.accent), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
        holder.textView.setText(reportDataList.get(position).getName());
        holder.createdDateText.setText(reportDataList.get(position).getCreatedDate());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time picks the entry, so the item passed is
                // whatever the list holds at that index when the row is tapped.
                listener.onItemClicked(reportDataList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return reportDataList.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView typeImg;
        TextView textView;
        TextView createdDateText;

        public Holder(View view) {
            super(view);
            // Each new holder overwrites the adapter's view field, which therefore refers to the
            // last row inflated.
            ReportsAdapter.this.view = view;
            typeImg = view.findViewById(R.id.typeImg);
            textView = view.findViewById(R.id.form_row);
            createdDateText = view.findViewById(R.id.createdDateText);
        }
    }

    public interface OnItemClickedListener {
        void onItemClicked(FileData fileData);
    }
}
