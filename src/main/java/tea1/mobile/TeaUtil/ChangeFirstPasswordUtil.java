/*
 * Runs a first-login password change form through static state. setView binds the old, new and
 * confirm fields in the given root view, builds the wait spinner and attaches the done button
 * handler. On click, the handler checks the input, shows the spinner and sends the old and new
 * passwords through Retro; either callback hides the spinner and shows the reply in a dialog. Only
 * a success reply makes the dialog's OK button restart LoginActivity. The fields are read when the
 * button is pressed, so the latest setView call decides which views and activity are used.
 */
package tea1.mobile.TeaUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Body.PasswordBody;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.ReplyMessage;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.view.LoginActivity;
import tea1.mobile.view.control.LoadingProgressBar;

public class ChangeFirstPasswordUtil {

    /**
     * These fields are shared by setView, the click handler and showAlertDialog, and each setView
     * call replaces them.
     */
    static View rootView;
    static Activity activity; 
    static EditText newET, oldET, newConET;
    static LoadingProgressBar progessDialogSpinner;

    public static void setView(View rootView, Activity activity){
    	ChangeFirstPasswordUtil.activity = activity;
        ChangeFirstPasswordUtil.rootView = rootView;
        newET = rootView.findViewById(R.id.newPassET);
        oldET = ChangeFirstPasswordUtil.rootView.findViewById(R.id.oldPassET);
        newConET = ChangeFirstPasswordUtil.rootView.findViewById(R.id.newConPassET);

        // This must follow the activity assignment above, since the spinner is built with that
        // activity and takes its title from it.
        initProgressBar();

        Button doneBT = ChangeFirstPasswordUtil.rootView.findViewById(R.id.loginBtn);
        doneBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PasswordBody passwordBody = new PasswordBody();
                String newCon;
                // A missing field view makes getText throw here, which is reported as unfilled
                // fields instead of crashing the click.
                try {
                    passwordBody.setOldPass(oldET.getText().toString());
                    passwordBody.setNewPass(newET.getText().toString());
                    newCon = newConET.getText().toString();
                } catch (Exception e){
                    Toast.makeText(activity, R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(passwordBody.getOldPass()) ||
                        TextUtils.isEmpty(passwordBody.getNewPass())){
                    Toast.makeText(activity, R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The confirm text is not checked for emptiness on its own; it must equal the new
                // password, which is already known to be non-empty.
                if (!newCon.equals(passwordBody.getNewPass())){
                    Toast.makeText(activity, R.string.new_confirm_not_the_same, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The checked exceptions come from Retro setting up the call and are only printed.
                try {
                    progessDialogSpinner.show();

                    Retro.callRetrofitChangeFirstPass(new NetworkResponse<ReplyMessage>() {
                        @Override
                        public void onSuccess(ReplyMessage response) {
                            progessDialogSpinner.dismiss();
                            showAlertDialog(response.getMessage(), true);
                        }

                        @Override
                        public void onFailure(String s) {
                            progessDialogSpinner.dismiss();
                            showAlertDialog(s, false);
                        }
                    }, passwordBody);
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
            }
        });
    }
    /**
     * When exitChildActivity is true, OK finishes the current LoginActivity instance and starts a
     * fresh one through LoginActivity.context, adding NEW_TASK for a start from that context. If
     * any of that throws, it pops this activity's fragment back stack instead and ignores a second
     * failure. The dialog is dismissed in every case.
     */
    static void showAlertDialog(String message, final boolean exitChildActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (exitChildActivity){
                    try {
                        Intent intent = new Intent(LoginActivity.context,LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LoginActivity.currentInstance.finish();
                        LoginActivity.context.startActivity(intent);
                    }catch (Exception e){
                        try{
                            activity.getFragmentManager().popBackStack();
                        } catch (Exception e1){

                        }
                    }
                }
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }
    /**
     * A spinner that is on screen is kept, so a request in progress keeps its indicator; otherwise
     * a new non-cancelable spinner is built for the current activity.
     */
    private static void initProgressBar() {
        if (progessDialogSpinner == null ||
                !progessDialogSpinner.isShowing()) {
            progessDialogSpinner = new LoadingProgressBar(activity);
            progessDialogSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progessDialogSpinner.setProgressNumberFormat(null);
            progessDialogSpinner.setTitle(activity.getString(R.string.PleaseWait));
            progessDialogSpinner.setCancelable(false);
        }
    }
}
