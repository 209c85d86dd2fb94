/*
 * Shows price alerts as swipeable rows, each with a stock name, a condition and a validity icon.
 * Swiping a row reveals a delete area, and tapping it or the delete button asks for confirmation
 * before a delete request is sent through Retro. A successful delete removes the alert from the
 * list and redraws the rows. Whether a row is swiped open is stored on the Alert itself, so a
 * recycled row is reopened for the alert it shows. The shared AlertsFragment.loader shows progress
 * while the request runs.
 */
package tea1.mobile.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;

import okhttp3.ResponseBody;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.Alert;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.view.AlertsFragment;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.User;
import tea1.mobile.view.control.LoadingProgressBar;

public class AlertsRecyclerViewAdapter extends RecyclerView.Adapter<AlertsRecyclerViewAdapter.ViewHolder> {

    /**
     * This is the list given to the constructor, and a successful delete removes items from it.
     */
    List<Alert> alerts;
    Context context;
    /**
     * Read by the swipe denier: while false, the denier blocks rightward moves in English and
     * leftward moves in other languages.
     */
    private boolean isSwipeOpened = false;
    public AlertsRecyclerViewAdapter(List<Alert> alerts, Activity context) {
        this.alerts = alerts;
        this.context =  context ;
        }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alert_row, parent, false);


        return new ViewHolder(view) ;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    // The icon is set to INVISIBLE rather than GONE for an alert that is not valid, so it keeps
    // its space. onBind then rewires the row's listeners for this alert.
    final Alert item = alerts.get(position);
    holder.stockValue.setText(item.getStockName());
    holder.notificationImg.setVisibility(item.isValid() ? View.VISIBLE : View.INVISIBLE);
    // A field "Price" and an operator ">" show as "Price >", with the value in its own view.
    holder.alertCondition.setText(item.getAlertField() + " " + item.getAlertOpr());
    holder.alertConditionValue.setText(item.getAlertValue() );
    holder.onBind(item);
    }

    @Override
    public int getItemCount() {
        return alerts.size();
    }

    /**
     * Holds one row's views and the listeners attached to its swipe layout, which stay with the
     * row across rebinds when it is recycled.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView stockValue , alertCondition , alertConditionValue ;
        ImageView notificationImg ;
        SwipeLayout alertItemSwipwLayout;
        SwipeLayout.SwipeListener swipeListener;
        ViewTreeObserver.OnGlobalLayoutListener layoutListener;
        Alert boundItem;

        public ViewHolder(View itemView) {

            super(itemView);

            notificationImg = (ImageView) itemView.findViewById(R.id.notificationIcon);
            stockValue = (TextView) itemView.findViewById(R.id.stockValue);
            alertCondition = (TextView) itemView.findViewById(R.id.alertCodition) ;
            alertConditionValue = (TextView) itemView.findViewById(R.id.alertCoditionValue);
            alertItemSwipwLayout = (SwipeLayout) itemView.findViewById(R.id.AlertItemSwipeLayout);

            // The bottom_wrapper view is revealed by dragging from the left edge.
            alertItemSwipwLayout.addDrag(SwipeLayout.DragEdge.Left, alertItemSwipwLayout.findViewById(R.id.bottom_wrapper));

        }

        public void onBind(final Alert item) {
        // Both the revealed wrapper and the delete button open the same confirmation for the alert
        // bound now; each bind replaces the click listeners set by the previous bind.
        alertItemSwipwLayout.findViewById(R.id.bottom_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlertDeleteClick(v , context , item);
            }
        });

        alertItemSwipwLayout.findViewById(R.id.deleteFromListBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlertDeleteClick(v , context , item);
            }
        });

        // The swipe listener of the previous bind is removed before a new one is added, so only
        // the alert bound now is updated.
        alertItemSwipwLayout.removeSwipeListener(swipeListener);
        swipeListener = new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                }
                @Override
                public void onOpen(SwipeLayout layout) {
                    item.setSwipedOpened(true);
                    }
                @Override
                public void onStartClose(SwipeLayout layout) {
                }

                @Override
                public void onClose(SwipeLayout layout) {
                    item.setSwipedOpened(false);
                }
                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                }
                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                }
            };
            alertItemSwipwLayout.addSwipeListener(swipeListener);
            // After layout, a row whose alert was left open is reopened without animation, so
            // scrolling does not close it. The row's one layout listener is added at its first
            // bind and reads the alert bound now.
            boundItem = item;
            if (layoutListener == null) {
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(boundItem.isSwipedOpened())
                        alertItemSwipwLayout.open(false);
                    }
                };
                alertItemSwipwLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }

            // Swipes are refused on extra-large screens unless the main activity is maximized.
            alertItemSwipwLayout.addSwipeDenier(new SwipeLayout.SwipeDenier() {
            @Override
            public boolean shouldDenySwipe(MotionEvent ev) {

                if(User.IsXlarge && !MainActivity.isMaximized){
                    return true ;}

                // With no historical samples the direction of the move is unknown, so the swipe is
                // allowed. Otherwise the current x is compared with the first historical x of
                // pointer 0.
                int historySize = ev.getHistorySize();

                ev.getPointerCount();

                if (historySize < 1) {
                    return false;}

                float firstMoveX = ev.getHistoricalX(0, 0);

                // If the first x is 100 and the current x is 140 in English, the move is rightward
                // and is denied while isSwipeOpened is false.
                if ((ev.getX() > firstMoveX) && User.UserLocal.getLanguage().equals("en")
                        && !isSwipeOpened) {

                    return true;
                } else if ((ev.getX() < firstMoveX) && !User.UserLocal.getLanguage().equals("en")
                        && !isSwipeOpened) {
                    return true;
                } else {
                    return false;
                }
            }});
        }
    }
    /**
     * Shows a confirmation that names the alert id. Confirm sends the delete and Cancel only
     * dismisses the dialog, and both clear the alert's swipe state so the row is not reopened on
     * its next layout.
     */
    public void onAlertDeleteClick(View v , final Context context , final Alert item) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context , R.style.MyDialogTheme);
            builder.setTitle((CharSequence) v.getResources().getString(R.string.DeleteAlert));
            builder.setMessage(String.format(v.getResources().getString(R.string.DeleteAlertConfirm), item.getAlertId()));
            builder.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    try {
                        // The callbacks read AlertsFragment.loader when they run, and that field
                        // is assigned just after the request is issued.
                        Retro.callRetrofitDeleteAlert(new NetworkResponse<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody obj) {
                                // On success the alert is removed from the shared list by object,
                                // and the whole list redraws.
                                alerts.remove(item);
                                AlertsFragment.loader.dismiss();
                                notifyDataSetChanged();
                            }
                            @Override
                            public void onFailure(String errMsg) {
                                AlertsFragment.loader.dismiss();
                            }
                        }, item.getAlertId());

                        AlertsFragment.loader = new LoadingProgressBar(context);
                        AlertsFragment.loader.show();
                    } catch (CertificateException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (KeyStoreException e) {
                        e.printStackTrace();
                    } catch (KeyManagementException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The swipe state is cleared right after the request is issued, not when the
                    // response arrives.
                    item.setSwipedOpened(false);
                }});

            builder.setNegativeButton(R.string.CancelBtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                    item.setSwipedOpened(false);
                }});
            builder.show();

    }
}
