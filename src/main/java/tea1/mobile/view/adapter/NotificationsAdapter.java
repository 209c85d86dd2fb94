/*
 * Binds notification records into a RecyclerView with sticky date headers. onBindViewHolder cleans
 * each subject and splits the send timestamp at 'T' into a date and an hours:minutes time. It also
 * marks each item read or unread and lets a tap open the full subject in a dialog, but only when
 * the one-line title was cut off. getHeaderId reduces each send date to its day, so items from the
 * same day share an id. onBindHeaderViewHolder labels that header Today, Yesterday or a dd-MM-yyyy
 * date by comparing it with User.sysDate.
 */
package tea1.mobile.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.NotificationResponse;
import tea1.mobile.TeaUtil.TeaTextUtil;
import tea1.mobile.view.User;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.Holder> implements StickyHeaderAdapter<NotificationsAdapter.HeaderHolder> {

    List<NotificationResponse> list;
    Context context;

    /**
     * This day format is shared by the header labels. User.sysDate must use the same dd-MM-yyyy
     * form, because it is parsed and compared as a string with this format.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", User.UserLocal);

    /**
     * The flag is static, so one value is shared by every adapter instance, and each new adapter
     * resets it to false.
     */
    public static boolean isScrollDown = false;

    public NotificationsAdapter(List<NotificationResponse> notificationRequest, Context context) {
        this.list = notificationRequest;
        this.context = context;
        isScrollDown = false;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notrow, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The HTML-stripped subject is written back into the record, so the dialog later shows the
        // same cleaned text and later binds start from already-clean text.
        list.get(position).setSubject(TeaTextUtil.removeHtmlFromText(list.get(position).getSubject()));

        // Newlines become ".. " so that a multi-line subject reads as one line in the title.
        holder.title.setText(list.get(position).getSubject().replaceAll("\n", ".. "));
        // Truncation can only be measured after the title is laid out, so the check is posted to
        // run after layout. The arrow then shows only on titles that were cut off.
        holder.title.post(() -> {
            if (TeaTextUtil.isTextTruncated(holder.title))
                holder.arrow.setVisibility(View.VISIBLE);
            else
                holder.arrow.setVisibility(View.INVISIBLE);
        });

        holder.idTV.setText(list.get(position).getAccountId());
        String sendDate = list.get(position).getSendDate();
        // sendDate must contain 'T' followed by a time with at least two colon-separated fields;
        // for example "...T14:30:00" gives the time "14:30".
        String responseDate = sendDate.substring(0, sendDate.indexOf('T'));
        String responseTime = sendDate.substring(sendDate.indexOf('T') + 1);
        String[] tmp = responseTime.split(":");
        responseTime = tmp[0] + ":" + tmp[1];


        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only for truncated titles, which it detects through the arrow
                // visibility set by the posted check.
                if (holder.arrow.getVisibility() == View.VISIBLE) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                    builder.setMessage(list.get(position).getSubject());
                    builder.setPositiveButton(context.getString(R.string.Done), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });

        try {
            format.parse(responseDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.time.setText(responseTime);
        holder.date.setText(responseDate);
        holder.name.setText(list.get(position).getName());
        holder.type.setText(list.get(position).getType());

        // For any language other than English the arrow is turned half a circle.
        if (!User.UserLocal.getLanguage().equals("en"))
            holder.arrow.setRotation(180);

        // Exactly one of the two icons is visible, chosen by the record's opened flag.
        if (list.get(position).isOpened()) {
            holder.readIV.setVisibility(View.VISIBLE);
            holder.unreadIV.setVisibility(View.INVISIBLE);
        } else {
            holder.readIV.setVisibility(View.INVISIBLE);
            holder.unreadIV.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getHeaderId(int i) {
        // Parsing with "yyyy-MM-dd" stops after the date part of the send timestamp. Every item
        // from the same day therefore gets that day's midnight in milliseconds as its header id,
        // and a parse failure gives -1.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));

        Date date;
        try {
            date = format.parse(list.get(i).getSendDate());
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.header_test, viewGroup, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder headerHolder, int i) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", new Locale("en"));
        Date date;
        try {
            // The full timestamp is reformatted to dd-MM-yyyy so it can be compared as a string
            // with User.sysDate and with the day before it.
            String inputDate = sdf.format(format.parse(list.get(i).getSendDate()));

            Calendar yesterdayCal = Calendar.getInstance();
            yesterdayCal.setTime(sdf.parse(User.sysDate));
            // Subtracting one day through Calendar rolls back across month and year boundaries, so
            // the first day of a month yields the last day of the previous one.
            yesterdayCal.add(Calendar.DAY_OF_YEAR, -1);

            if (inputDate.equals(User.sysDate))
                headerHolder.header.setText(context.getResources().getString(R.string.Today));
            else if (inputDate.equals(sdf.format(yesterdayCal.getTime())))
                headerHolder.header.setText(context.getResources().getString(R.string.Yesterday));
            else {
                date = format.parse(list.get(i).getSendDate());
                headerHolder.header.setText(sdf.format(date));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView title, date, time, name, type, idTV;
        ImageView unreadIV, readIV, arrow;
        View view;

        public Holder(View itemView) {
            super(itemView);
            view = itemView;
            title = itemView.findViewById(R.id.titleTV);
            idTV = itemView.findViewById(R.id.messId);
            time = itemView.findViewById(androidx.media.R.id.time);
            date = itemView.findViewById(R.id.date);
            name = itemView.findViewById(R.id.name);
            type = itemView.findViewById(R.id.typeText);
            unreadIV = itemView.findViewById(R.id.unreadImage);
            readIV = itemView.findViewById(R.id.readImage);
            arrow = itemView.findViewById(R.id.arrow);
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView header;

        public HeaderHolder(View itemView) {
            super(itemView);

            header = itemView.findViewById(R.id.headertest);
        }
    }

}
