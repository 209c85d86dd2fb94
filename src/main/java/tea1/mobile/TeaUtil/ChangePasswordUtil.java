/*
 * Sets up one of two recovery forms inside a shared root view, chosen by the threeQ flag: three
 * security questions with answers, or a second password with confirmation. setView builds the
 * three row adapters, finds both layouts, shows one of them through setLayout and prepares the
 * wait spinner. For the question form, the full question list is fetched from the server. s1, s2
 * and s3 keep each row's chosen index into that list, and setLists rebuilds every row's adapter
 * without the other rows' choices, so one question cannot be picked twice. Either form posts
 * through Retro and shows the reply with showAlertDialog, where only a success restarts
 * LoginActivity.
 */
package tea1.mobile.TeaUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Body.SecondPasswordInsertBody;
import tea1.mobile.RetrofitAndSignalR.Body.ThreeQInsertBody;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.QuestionResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.ReplyMessage;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.view.LoginActivity;
import tea1.mobile.view.control.LoadingProgressBar;

public class ChangePasswordUtil {

    /**
     * This static state is shared by every handler below, and a later setView call replaces it for
     * all of them.
     */
    static View rootView;
    static Activity activity;

    static ConstraintLayout passwordLayout;
    static LinearLayout threeQuestionsLayout;
    static Button q1Btn, q2Btn, q3Btn, send, clear;

    static EditText answer1, answer2, answer3, newET, newConET;

    /**
     * Holds the full question list in server order; the adapters hold subsets of the same objects.
     */
    static List<QuestionResponse> questionResponseList;
    static ArrayAdapter<QuestionResponse> firstAdapter;
    static ArrayAdapter<QuestionResponse> secondAdapter;
    static ArrayAdapter<QuestionResponse> thirdAdapter;

    /**
     * These are indices into questionResponseList, not adapter positions, of the question chosen
     * in rows one, two and three.
     */
    static int s1;
    static int s2;
    static int s3;

    static int sold1;
    static int sold2;
    static int sold3;

    static String r1;
    static String r2;
    static String r3;

    static LoadingProgressBar progessDialogSpinner;

    public static void setView(View rootView, boolean threeQ, Activity activity)
    {
        ChangePasswordUtil.activity = activity;
        ChangePasswordUtil.rootView = rootView;

        // A fresh list on each setView keeps questions from an earlier fetch from piling up, since
        // onSuccess appends with addAll.
        questionResponseList = new ArrayList<>();


        
        // ArrayAdapter renders each QuestionResponse with toString in the my_spinner layout, which
        // is what the pick dialogs list; the row buttons show getDescription instead.
        firstAdapter = new ArrayAdapter<QuestionResponse>(ChangePasswordUtil.activity, R.layout.my_spinner);
        firstAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        secondAdapter = new ArrayAdapter<QuestionResponse>(ChangePasswordUtil.activity, R.layout.my_spinner);
        secondAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        thirdAdapter = new ArrayAdapter<QuestionResponse>(ChangePasswordUtil.activity, R.layout.my_spinner);
        thirdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        passwordLayout = ChangePasswordUtil.rootView.findViewById(R.id.password);
        threeQuestionsLayout = ChangePasswordUtil.rootView.findViewById(R.id.threeQuestions);

        // Only one form's handlers are wired: the question rows for threeQ, the password button
        // otherwise.
        setLayout(threeQ);
        
        initProgressBar();
    }
    static void setLayout(boolean threeQ)
    {
        // When threeQ is true, the password layout is hidden and the questions are shown; when
        // false it is the opposite, and only then is the password button bound.
        if (threeQ) {
            setThreeQuestions();
            passwordLayout.setVisibility(View.GONE);
            threeQuestionsLayout.setVisibility(View.VISIBLE);
        } else {
            passwordLayout.setVisibility(View.VISIBLE);
            threeQuestionsLayout.setVisibility(View.GONE);

            setPassword();
        }
    }
    /**
     * Wires the three answer fields, the three row pickers and the done button, and starts the
     * question fetch, which returns later through the callback.
     */
    static void setThreeQuestions()
    {
        answer1 = rootView.findViewById(R.id.Q1Answer);
        answer2 = rootView.findViewById(R.id.Q2Answer);
        answer3 = rootView.findViewById(R.id.Q3Answer);

        //row 1
        q1Btn = rootView.findViewById(R.id.btnQ1);
        q1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                builder.setTitle(R.string.choose);
                // Each row dialog lists its own adapter, which holds this row's current pick plus
                // the questions no other row uses.
                builder.setAdapter(firstAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        q1Btn.setText(firstAdapter.getItem(which).getDescription());
                        // Adapter positions differ from list positions because two entries were
                        // removed. With list [A, B, C, D] and picks 0, 1, 2, the second adapter
                        // holds [B, D], so tapping D at position 1 stores indexOf 3. The adapters
                        // hold the list's own objects, so indexOf finds them.
                        s1 = questionResponseList.indexOf(firstAdapter.getItem(which));
                        // Rebuilding all three adapters makes the new pick disappear from the
                        // other rows and brings the old pick back to them.
                        setLists();
                    }
                });
                builder.create().show();
            }
        });

        //row 2
        q2Btn = rootView.findViewById(R.id.btnQ2);
        q2Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                builder.setTitle(R.string.choose);
                builder.setAdapter(secondAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        q2Btn.setText(secondAdapter.getItem(which).getDescription());
                        s2 = questionResponseList.indexOf(secondAdapter.getItem(which));
                        setLists();
                    }
                });
                builder.create().show();
            }
        });

        //row 3
        q3Btn = rootView.findViewById(R.id.btnQ3);
        q3Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                builder.setTitle(R.string.choose);
                builder.setAdapter(thirdAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        q3Btn.setText(thirdAdapter.getItem(which).getDescription());
                        s3 = questionResponseList.indexOf(thirdAdapter.getItem(which));
                        setLists();
                    }
                });
                builder.create().show();
            }
        });

        try {
            // The fetch is asynchronous, so s1 to s3 and the button texts are set only once the
            // reply arrives. The defaults 0, 1 and 2 need at least three questions in the reply.
            Retro.callRetrofitGetAllQuestions(new NetworkResponse<List<QuestionResponse>>() {
                @Override
                public void onSuccess(List<QuestionResponse> response) {
                    questionResponseList.addAll(response);
                    // setLists runs after the defaults are assigned, so the adapters exclude the
                    // right entries from the first display.
                    s1 = 0;
                    s2 = 1;
                    s3 = 2;
                    setLists();
                    q1Btn.setText(questionResponseList.get(s1).getDescription());
                    q2Btn.setText(questionResponseList.get(s2).getDescription());
                    q3Btn.setText(questionResponseList.get(s3).getDescription());
                }

                // On failure the row buttons keep their layout text and the list stays empty, so
                // pressing Done only shows a prompt.
                @Override
                public void onFailure(String s) {

                }
            });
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

        //ButtonDone
        send = rootView.findViewById(R.id.ButtonDone);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThreeQInsertBody threeQInsertBody = new ThreeQInsertBody();
                try {
                    threeQInsertBody.setAnswer1(answer1.getText().toString());
                    threeQInsertBody.setAnswer2(answer2.getText().toString());
                    threeQInsertBody.setAnswer3(answer3.getText().toString());
                } catch (Exception e){
                    Toast.makeText(activity, R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (threeQInsertBody.hasEmptyAnswer()) {
                    Toast.makeText(activity, R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty list means the questions never loaded and s1 to s3 would index nothing,
                // so the submit stops here with the same prompt.
                if (questionResponseList.isEmpty()) {
                    Toast.makeText(activity, R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Question ids arrive as strings and are parsed to int for the request; the picks
                // map to ids through the full list.
                threeQInsertBody.setQuestionId1(Integer.parseInt(questionResponseList.get(s1).getQuestionId()));
                threeQInsertBody.setQuestionId2(Integer.parseInt(questionResponseList.get(s2).getQuestionId()));
                threeQInsertBody.setQuestionId3(Integer.parseInt(questionResponseList.get(s3).getQuestionId()));

                try {
                    // The spinner is shown before the call, and each callback dismisses it before
                    // showing the reply.
                    progessDialogSpinner.show();


                    Retro.callRetrofitInsertThreeQ(new NetworkResponse<ReplyMessage>() {
                        @Override
                        public void onSuccess(ReplyMessage response) {
                            progessDialogSpinner.dismiss();
                            showAlertDialog(response.getMessage(), true );
                        }

                        @Override
                        public void onFailure(String s) {
                            progessDialogSpinner.dismiss();
                            showAlertDialog(s, false );
                        }
                    }, threeQInsertBody);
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
     * Resets each adapter to the full list, then removes the picks of the other two rows by
     * object. Example with questions Q0 to Q4 and picks 0, 1, 2: row one offers [Q0, Q3, Q4], row
     * two [Q1, Q3, Q4] and row three [Q2, Q3, Q4]. It reads the list by index, so it is reached
     * only after the questions have loaded: from onSuccess, or from a pick, which needs a filled
     * adapter.
     */
    static void setLists()
    {
        firstAdapter.clear();
        firstAdapter.addAll(questionResponseList);

        secondAdapter.clear();
        secondAdapter.addAll(questionResponseList);

        thirdAdapter.clear();
        thirdAdapter.addAll(questionResponseList);

        firstAdapter.remove(questionResponseList.get(s2));
        firstAdapter.remove(questionResponseList.get(s3));

        secondAdapter.remove(questionResponseList.get(s1));
        secondAdapter.remove(questionResponseList.get(s3));

        thirdAdapter.remove(questionResponseList.get(s1));
        thirdAdapter.remove(questionResponseList.get(s2));

        firstAdapter.notifyDataSetChanged();
    }
    /**
     * Binds the password form and reuses the send field for its button, which has a different id
     * from the question form's.
     */
    static void setPassword(){
        newET = rootView.findViewById(R.id.newPassET);
        newConET = rootView.findViewById(R.id.newConPassET);
        send = rootView.findViewById(R.id.loginBtn);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecondPasswordInsertBody secondPasswordInsertBody = new SecondPasswordInsertBody();
                String newCon;
                try {
                    secondPasswordInsertBody.setPassword(newET.getText().toString());
                    newCon = newConET.getText().toString();
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only equality is checked here, so two empty fields pass and an empty password is
                // sent.
                if (!newCon.equals(secondPasswordInsertBody.getPassword())){
                    Toast.makeText(activity, R.string.new_confirm_not_the_same, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    progessDialogSpinner.show();

                    // Success and failure both hide the spinner; only success passes true, so that
                    // OK leaves for LoginActivity.
                    Retro.callRetrofitInsertSecondPassword(new NetworkResponse<ReplyMessage>() {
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
                    }, secondPasswordInsertBody);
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
     * On OK with exitChildActivity true, finishes the current LoginActivity and starts a new one
     * through LoginActivity.context with NEW_TASK. If that throws, it pops this activity's
     * fragment back stack and ignores any further error. The dialog closes either way.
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
     * Keeps a spinner that is currently showing; otherwise builds a fresh non-cancelable one for
     * the current activity, which setView must assign first.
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
