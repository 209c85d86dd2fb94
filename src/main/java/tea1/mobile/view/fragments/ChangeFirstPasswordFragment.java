/*
 * Runs the screen where the user changes their first password. It collects the old password, the
 * new one and a confirmation, checks them on the device, then sends them through Retro and shows
 * the server's reply in a dialog. onCreate stores the host activity, which the toasts, the spinner
 * and the dialogs all use, so it has to run before onCreateView. After a successful reply,
 * pressing OK in the dialog leaves the screen; after a failure the form stays open so the user can
 * try again.
 */
package tea1.mobile.view.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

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
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.control.LoadingProgressBar;
import tea1.mobile.view.control.teaDialogFragment;

public class ChangeFirstPasswordFragment extends teaDialogFragment {
        private Activity activity;
        EditText oldET,newET,newConET;
        Button clear,send;
        LoadingProgressBar progessDialogSpinner;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This is cached here because initProgressBar, called from onCreateView, builds the
            // spinner with it.
            activity=getActivity();
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_change_first_password, container, false);
            // A spinner that is still showing is kept rather than replaced, so rebuilding the view
            // during a request does not leave a second spinner behind.
            initProgressBar();
            Toolbar toolbar=(Toolbar)view.findViewById(R.id.appbar);
            toolbar.setTitle(R.string.change_first_pass);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The screen is popped first, so even if the menu update below fails, the user
                    // still gets back.
                    getFragmentManager().popBackStack();
                    // Any exception here is swallowed, for example when the host is not a
                    // MainActivity or the menu has no item with the stored id.
                    try {
                        ((MainActivity) getActivity()).getNavigationView().getMenu().findItem(MainActivity.currentFragment).setChecked(true);
                        // Only returning to the dashboard calls minimize; other screens just get
                        // their menu item checked again.
                        if(MainActivity.currentFragment==R.id.dashboard)
                            ((MainActivity) getActivity()).minimize();
                    }
                    catch (Exception e)
                    {}
                }
            });

            oldET=view.findViewById(R.id.oldPassET);
            newET=view.findViewById(R.id.newPassET);
            newConET=view.findViewById(R.id.newConPassET);
            clear=view.findViewById(R.id.clear);
            send=view.findViewById(R.id.send);
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    oldET.setText("");
                    newET.setText("");
                    newConET.setText("");
                }
            });
            send.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    PasswordBody passwordBody = new PasswordBody();
                    String passToConfirm;
                    // If reading any of the three fields throws, the user gets the same
                    // fill-all-fields toast as for an empty field.
                    try {
                        passwordBody.setOldPass(oldET.getText().toString());
                        passwordBody.setNewPass(newET.getText().toString());
                        passToConfirm=newConET.getText().toString();
                    }
                    catch (Exception e){
                        Toast.makeText(activity,R.string.fill_all_fields,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The confirmation field is not tested for emptiness here. A non-empty new
                    // password with an empty confirmation, such as "b" and "", fails the equality
                    // check below and shows the mismatch toast instead.
                    if(TextUtils.isEmpty(passwordBody.getOldPass()) || TextUtils.isEmpty(passwordBody.getNewPass()))
                    {
                        Toast.makeText(activity,R.string.fill_all_fields,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The comparison is exact and case-sensitive, so "Pass1" and "pass1" count as
                    // different.
                    if(!passToConfirm.equals(passwordBody.getNewPass()))
                    {
                        Toast.makeText(activity,R.string.new_confirm_not_the_same,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        // The spinner is shown before the call, and both callbacks dismiss it
                        // before showing their dialog.
                        progessDialogSpinner.show();
                        Retro.callRetrofitChangeFirstPass(new NetworkResponse<ReplyMessage>() {
                            @Override
                            public void onSuccess(ReplyMessage reply) {
                                progessDialogSpinner.dismiss();
                                // Passing true makes the dialog's OK button also pop this screen
                                // off the back stack.
                                showAlertDialog(reply.getMessage(),true);
                            }
                            @Override
                            public void onFailure(String message) {
                                progessDialogSpinner.dismiss();
                                // Passing false keeps the form on screen, with whatever the user
                                // typed still in the fields.
                                showAlertDialog(message,false);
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
            return view;
        }

        /**
         * Shows s in a themed dialog with an OK button. When pop is true, pressing OK also pops
         * the activity's fragment back stack.
         */
        void showAlertDialog(String s,boolean pop) {
            // A reply that arrives after the screen was left or rebuilt shows nothing.
            if (getActivity() == null)
                return;
            // The activity cached in onCreate is used here, after the null check above confirms
            // the fragment is still attached.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
            builder.setMessage(s);
            builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if(pop)
                        activity.getFragmentManager().popBackStack();
                    dialog.dismiss();
                }
            });
            builder.show();
        }
        /**
         * Builds a new spinner only when there is none yet or the current one is not showing.
         */
        private void initProgressBar(){
        if (progessDialogSpinner == null || !progessDialogSpinner.isShowing())
            progessDialogSpinner = new LoadingProgressBar(activity);
    }
    }
