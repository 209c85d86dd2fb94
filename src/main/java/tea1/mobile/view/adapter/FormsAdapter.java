/*
 * Lists forms in a RecyclerView with each form's title, its description and an arrow, and passes
 * the tapped form to the listener. Creating a holder inflates forms_list_item and looks up its
 * views. Binding fills them from formsDataList, turns the arrow when the user's language is not
 * "en", and sets a click handler. The handler calls onFragmentInteraction with FragmentType.Forms
 * and the form at that position.
 */
package tea1.mobile.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.FormData;
import tea1.mobile.view.FragmentType;
import tea1.mobile.view.OnFragmentInteractionListener;
import tea1.mobile.view.User;

public class FormsAdapter extends RecyclerView.Adapter<FormsAdapter.Holder> {

    List<FormData>formsDataList;
    Context context;
    OnFragmentInteractionListener listener ;
    /**
     * Each Holder constructor overwrites this field, so it always refers to the row created last.
     */
    View view;

    public FormsAdapter(List<FormData> formsDataList, Context context,OnFragmentInteractionListener listener) {
        this.formsDataList = formsDataList;
        this.context = context;
        this.listener=listener;

    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.forms_list_item, parent, false);

        Holder holder = new Holder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {

        holder.textView.setText(formsDataList.get(position).getTitle());
        holder.description.setText(formsDataList.get(position).getDescription());

        // Mirror the arrow for right-to-left languages
        if(!User.UserLocal.getLanguage().equals("en"))
        {
            holder.arrow.setRotation(180);
        }


        // A new handler is set on every bind, replacing the one a recycled row had for its earlier
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position saved at bind time is read again when the row is clicked, so the
                // form passed is whatever the list holds at that index then; listener must not be
                // null.
                listener.onFragmentInteraction(FragmentType.Forms, formsDataList.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return formsDataList.size();
    }

    public class Holder extends RecyclerView.ViewHolder{
        TextView textView,description;
        ImageView arrow;

        public Holder(View itemView) {
            super(itemView);
            // Sets the adapter's shared view field, not a field of this holder.
            view = itemView;
            textView = (TextView) itemView.findViewById(R.id.form_row);
            description = (TextView) itemView.findViewById(R.id.form_desc);
            arrow = (ImageView) itemView.findViewById(R.id.forms_arrow);
        }
    }
}
