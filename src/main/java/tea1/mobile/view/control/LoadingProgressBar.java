/*
 * Shows a progress dialog that the user cannot cancel and that closes itself with a message if
 * nothing dismisses it in time. show starts a countdown after displaying the dialog, and dismiss
 * cancels that countdown, so a normal dismiss before it ends prevents the timeout alert. When the
 * countdown finishes, the alert text depends on whether User.OpenActivity is LOGIN and on
 * fragmentId. For a new-ticket screen, the alert's OK button also re-enables and closes the parent
 * order dialog.
 */
package tea1.mobile.view.control;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;

import tea.mobile.view.publish.R;

import tea1.mobile.MessagUtil.Messages;
import tea1.mobile.view.User;
import tea1.mobile.view.component.AddUpdateOrderDialog;

public class LoadingProgressBar extends ProgressDialog {

    CountDownTimer timer;
    Context context;
    /**
     * Set to true when the timeout, rather than a caller, closed the dialog; nothing here resets
     * it.
     */
    public boolean  isOwnDismiss = false;
    /**
     * Chooses the timeout message; it stays 0 with the first two constructors.
     */
    int fragmentId;
    DialogFragment parentDialog;
    public LoadingProgressBar(Context context) {
        super(context);
        this.context = context;
        // Non-cancelable, so the back key and outside touches don't close it; only dismiss or the
        // timeout does.
        setCancelable(false);
    }

    public LoadingProgressBar(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setCancelable(false);
    }

    public LoadingProgressBar(Context context, int theme, int fragmentId) {
        super(context, theme);
        this.context = context;
        setCancelable(false);
        this.fragmentId = fragmentId;
    }

    public LoadingProgressBar(Context context, DialogFragment parentDialog, int theme, int fragmentId) {
        super(context, theme);
        this.context = context;
        setCancelable(false);
        this.fragmentId = fragmentId;
        this.parentDialog = parentDialog;

    }

    @Override
    public void show() {
        // If super.show throws, the exception is logged and no countdown starts.
        try {
            super.show();
            // Give up waiting after five minutes and tell the user there was no response
            timer = new CountDownTimer(300000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {

                    try {
                        dismiss();
                        isOwnDismiss = true;
                        if (User.OpenActivity.equalsIgnoreCase("LOGIN")) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                            builder.setMessage(R.string.TryAgain);
                            builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                            // With no authentication key on the login screen, the close-connection
                            // state is set to 1 and then back to 0.
                            if (User.authenticationkey == null) {
                                Messages.closeConnection.setStateChange(1);
                                Messages.closeConnection.setStateChange(0);
                            }
                        }else{
                             AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                            // The two ticket screens get their own no-response text; every other
                            // fragmentId gets the general one.
                            if(fragmentId == R.id.AddNewTicket || fragmentId == R.id.getPendingOrders) {
                                builder.setMessage(R.string.NoResponseMsgForTicket);

                            }else{
                                builder.setMessage(R.string.NoResponseMsg);
                            }
                            builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Only the new-ticket screen acts on its parent, which must
                                    // then be an AddUpdateOrderDialog or the cast throws.
                                    if(fragmentId == R.id.AddNewTicket || fragmentId == R.id.getPendingOrders){
                                        if(fragmentId == R.id.AddNewTicket){
                                            if(parentDialog != null){
                                                ((AddUpdateOrderDialog)parentDialog).enableAddBtn();
                                                ((AddUpdateOrderDialog)parentDialog).dismissMe();
                                            }
                                        }
                                    }
                                }
                            });
                            builder.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void dismiss() {
        try{
            // The timer is null until show has run, so dismissing a dialog that was never shown
            // only calls the superclass.
            if(timer != null){
                timer.cancel();
            }
            super.dismiss();
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
