/*
 * Lets the user change their second authentication factor, either a second password or three
 * security questions, depending on User.secondFactorType. onCreateView inflates the screen, builds
 * three empty question adapters and calls setLayout, which shows one of the two forms and wires
 * only that form's buttons. For questions, two server calls load the full question list and the
 * user's current three questions. setLists and question keep the three pickers disjoint using the
 * shared ids s1, s2 and s3. Send builds a PasswordBody or ThreeQBody, shows the spinner, and
 * reports the reply through showAlertDialog, which pops the screen after a success.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Body.PasswordBody;
import tea1.mobile.RetrofitAndSignalR.Body.ThreeQBody;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.QuestionResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.ReplyMessage;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.User;
import tea1.mobile.view.control.LoadingProgressBar;
import tea1.mobile.view.control.teaDialogFragment;

public class ChangeSecondPasswordFragment extends teaDialogFragment {

    /**
     * Inflated layout; setLayout and the setup methods it calls look up their views here, so it
     * must be set before setLayout runs.
     */
    View rootView;
    /**
     * Activity captured at creation and used as the Context for adapters, dialogs and toasts,
     * including inside later callbacks.
     */
    private Activity activity;

    /**
     * Created by initProgressBar right after setLayout, so it exists before any Send click can
     * show it.
     */
    LoadingProgressBar progessDialogSpinner;

    // Second Factor Auth
    ConstraintLayout passwordLayout;
    EditText oldET, newET, newConET;

    LinearLayout threeQuestionsLayout;
    Button q1Btn, q2Btn, q3Btn;
    /**
     * Full question list from the server; starts empty, is filled by the all-questions reply, and
     * is where question looks ids up.
     */
    List<QuestionResponse> questionResponseList;
    EditText answer1, answer2, answer3;
    /**
     * Each adapter backs one picker dialog and holds the full list minus the questions chosen in
     * the other two slots.
     */
    ArrayAdapter<QuestionResponse> firstAdapter,secondAdapter, thirdAdapter;
    Button clear, send;

    /**
     * Question ids currently chosen for slots one to three. All start at 0, which matches no
     * loaded question unless one has id 0, until the user's questions arrive.
     */
    int s1=0,s2=0,s3=0;
    /**
     * Row ids of the user's three stored answers, taken in reply order and sent back unchanged
     * with the new choices.
     */
    String r1,r2,r3;

    /**
     * Question ids the user had before any edit, sent alongside s1 to s3 as the old ids.
     */
    int sold1,sold2,sold3;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_change_second_password, container, false);
        this.activity = getActivity();

        Toolbar toolbar = rootView.findViewById(R.id.appbar);
        toolbar.setTitle(R.string.change_second_password);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this screen, then re-checks the drawer item for
                // MainActivity.currentFragment and minimizes when that is the dashboard. Any
                // failure in the drawer update, such as a host that is not a MainActivity, is
                // swallowed after the pop has already happened.
                getFragmentManager().popBackStack();
                try {
                    ((MainActivity)getActivity()).getNavigationView().getMenu().findItem(MainActivity.currentFragment).setChecked(true);
                    if (MainActivity.currentFragment == R.id.dashboard)
                        ((MainActivity)getActivity()).minimize();
                }
                catch (Exception e){/*Fail Safe*/}
            }
        });

        questionResponseList= new ArrayList<>();
        // Init Array Adapters
        firstAdapter= new ArrayAdapter<>(activity,R.layout.my_spinner);
        firstAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        secondAdapter= new ArrayAdapter<>(activity,R.layout.my_spinner);
        secondAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        thirdAdapter= new ArrayAdapter<>(activity,R.layout.my_spinner);
        thirdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        passwordLayout = rootView.findViewById(R.id.password);
        threeQuestionsLayout = rootView.findViewById(R.id.threeQuestions);

        // Needs passwordLayout and threeQuestionsLayout looked up first, since both branches
        // change their visibility.
        setLayout();

        initProgressBar();

        return rootView;
    }

    void setLayout(){
        // A type other than the two cases below leaves both layouts as inflated and wires no
        // buttons.
        switch (User.secondFactorType){

            case password:
                passwordLayout.setVisibility(View.VISIBLE);
                threeQuestionsLayout.setVisibility(View.GONE);
                setPassword();
                break;

            case threeQuestions:
                // Both forms share the clear and send buttons by id; only one setup method runs,
                // so each button gets a single listener.
                setThreeQuestions();
                passwordLayout.setVisibility(View.GONE);
                threeQuestionsLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    void setThreeQuestions(){
        answer1= rootView.findViewById(R.id.Q1Answer);
        answer2= rootView.findViewById(R.id.Q2Answer);
        answer3= rootView.findViewById(R.id.Q3Answer);

        q1Btn = rootView.findViewById(R.id.btnQ1);
        q1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Refreshes the adapters before showing them so the list leaves out what slots two
                // and three hold. Before the lists load this throws, and the dialog opens with
                // whatever the adapter already holds.
                try {
                    setLists();
                }
                catch (IndexOutOfBoundsException e){}

                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                builder.setTitle(R.string.choose);

                // Example: with questions 1 to 5 and slots holding 1, 2 and 3, this dialog offers
                // 1, 4 and 5. Picking 4 sets s1 to 4, and the next setLists gives slot two 1, 2
                // and 5.
                builder.setAdapter(firstAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        q1Btn.setText(firstAdapter.getItem(i).getDescription());
                        // Stores the question's id, not the adapter position i. The adapter has
                        // the other two questions removed, so i and the id differ.
                        s1= Integer.parseInt(firstAdapter.getItem(i).getQuestionId());

                        try {
                            // Re-run so the other two pickers drop the newly chosen question and
                            // regain the one it replaced.
                            setLists();
                        }
                        catch (IndexOutOfBoundsException e){}
                    }
                });

                AlertDialog dialog= builder.create();
                dialog.show();
            }
        });

        q2Btn = rootView.findViewById(R.id.btnQ2);
        q2Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    setLists();
                }
                catch (IndexOutOfBoundsException e){}

                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                builder.setTitle(R.string.choose);

                // Same flow as slot one; the pick updates s2 and is then excluded from slots one
                // and three.
                builder.setAdapter(secondAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        q2Btn.setText(secondAdapter.getItem(i).getDescription());
                        s2= Integer.parseInt(secondAdapter.getItem(i).getQuestionId());

                        try {
                            setLists();
                        }
                        catch (IndexOutOfBoundsException e){}
                    }
                });

                AlertDialog dialog= builder.create();
                dialog.show();
            }
        });

        q3Btn = rootView.findViewById(R.id.btnQ3);
        q3Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    setLists();
                }
                catch (IndexOutOfBoundsException e){}

                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                builder.setTitle(R.string.choose);

                builder.setAdapter(thirdAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        q3Btn.setText(thirdAdapter.getItem(i).getDescription());
                        s3= Integer.parseInt(thirdAdapter.getItem(i).getQuestionId());

                        try {
                            setLists();
                        }
                        catch (IndexOutOfBoundsException e){}
                    }
                });

                AlertDialog dialog= builder.create();
                dialog.show();
            }
        });

        try {
            // The code does not assume which reply comes first: each handler fills the button
            // labels only when both the list and the ids are present.
            Retro.callRetrofitGetAllQuestions(
                    new NetworkResponse<List<QuestionResponse>>() {
                        @Override
                        public void onSuccess(List<QuestionResponse> message) {
                            // Labels are set here only after the user's questions have set
                            // distinct ids; before that s1, s2 and s3 are all 0 and so equal, and
                            // the block is skipped.
                            questionResponseList.addAll(message);

                            if (s1!= s2 && s1 != s3 && s2 != s3){
                                q1Btn.setText(question(s1).getDescription());
                                q2Btn.setText(question(s2).getDescription());
                                q3Btn.setText(question(s3).getDescription());
                            }

                        }

                        // On failure the list stays empty, so the pickers stay empty and labels
                        // are not filled.
                        @Override
                        public void onFailure(String message) {
                        }
                    }
            );
            Retro.callRetrofitGetUserQuestions(
                    new NetworkResponse<List<QuestionResponse>>() {
                        @Override
                        public void onSuccess(List<QuestionResponse> message) {

                            // Expects at least three entries, read in order as slots one to three;
                            // fewer entries throw here.
                            r1= message.get(0).getRowId();
                            r2= message.get(1).getRowId();
                            r3= message.get(2).getRowId();

                            // The s values hold question ids. A non-numeric id throws
                            // NumberFormatException here.
                            s1=Integer.parseInt(message.get(0).getQuestionId());
                            s2=Integer.parseInt(message.get(1).getQuestionId());
                            s3=Integer.parseInt(message.get(2).getQuestionId());

                            // Remember the user's current questions
                            sold1=s1;
                            sold2=s2;
                            sold3=s3;

                            // If the full list has not arrived yet, question throws and the labels
                            // are left for the all-questions handler to set.
                            try {
                                q1Btn.setText(question(s1).getDescription());
                                q2Btn.setText(question(s2).getDescription());
                                q3Btn.setText(question(s3).getDescription());
                            }
                            catch (IndexOutOfBoundsException e){}

                            try {
                                setLists();
                            }
                            catch (IndexOutOfBoundsException e){}
                        }

                        @Override
                        public void onFailure(String message) {

                        }
                    }
            );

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

        clear = rootView.findViewById(R.id.clear);
        send = rootView.findViewById(R.id.send);

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the answers; the chosen questions and their ids stay as they are.
                answer1.setText("");
                answer2.setText("");
                answer3.setText("");
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreeQBody body = new ThreeQBody();
                try {
                    body.setAnswer1(answer1.getText().toString());
                    body.setAnswer2(answer2.getText().toString());
                    body.setAnswer3(answer3.getText().toString());

                }
                catch (Exception e){
                    Toast.makeText(activity, R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
                    return;
                }

                // All three answers must be non-empty; the chosen questions themselves are not
                // checked here.
                if (TextUtils.isEmpty(body.getAnswer1()) ||
                        TextUtils.isEmpty(body.getAnswer2()) ||
                        TextUtils.isEmpty(body.getAnswer3())){

                    Toast.makeText(activity, R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Old ids come from sold1 to sold3 and new ids from s1 to s3; when nothing was
                // re-picked they are equal slot by slot.
                body.setQuestionIdOld1(sold1);
                body.setQuestionIdOld2(sold2);
                body.setQuestionIdOld3(sold3);

                body.setQuestionIdNew1(s1);
                body.setQuestionIdNew2(s2);
                body.setQuestionIdNew3(s3);

                // These stay null if the user-questions reply never arrived.
                body.setRowId1(r1);
                body.setRowId2(r2);
                body.setRowId3(r3);

                try {
                    // Shown before the call and dismissed in both callbacks below.
                    progessDialogSpinner.show();
                    Retro.callRetrofitChangeThreeQuestions(new NetworkResponse<ReplyMessage>() {

                        @Override
                        public void onSuccess(ReplyMessage message) {
                            progessDialogSpinner.dismiss();
                            // Passing true makes the dialog pop this screen once the user taps OK.
                            showAlertDialog(message.getMessage(), true);
                        }

                        @Override
                        public void onFailure(String message) {
                            progessDialogSpinner.dismiss();
                            showAlertDialog(message, false);
                        }
                    }, body);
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
     * Rebuilds all three pickers so that no question can be picked twice: each adapter holds the
     * full list minus the questions held by the other two slots. s1, s2 and s3 are question ids,
     * so this throws IndexOutOfBoundsException until the list holding them is loaded. Every
     * caller catches that and goes on.
     */
    void setLists()throws IndexOutOfBoundsException{
        firstAdapter.clear();
        firstAdapter.addAll(questionResponseList);

        secondAdapter.clear();
        secondAdapter.addAll(questionResponseList);

        thirdAdapter.clear();
        thirdAdapter.addAll(questionResponseList);

        // question returns the same instance that addAll put in, so remove finds it by reference.
        firstAdapter.remove(question(s2));
        firstAdapter.remove(question(s3));

        secondAdapter.remove(question(s1));
        secondAdapter.remove(question(s3));

        thirdAdapter.remove(question(s1));
        thirdAdapter.remove(question(s2));

        firstAdapter.notifyDataSetChanged();
    }

    /**
     * The loaded question with the given id; IndexOutOfBoundsException when it is not loaded.
     */
    QuestionResponse question(int id) {
        // Ids are stored as strings and parsed on each comparison, so a non-numeric id throws
        // NumberFormatException.
        for (QuestionResponse q : questionResponseList)
            if (Integer.parseInt(q.getQuestionId()) == id)
                return q;
        // This is also the result for 0, the value s1 to s3 hold before anything loads, unless a
        // loaded question has id 0.
        throw new IndexOutOfBoundsException("question " + id);
    }

    void setPassword(){
        oldET = rootView.findViewById(R.id.oldPassET);
        newET = rootView.findViewById(R.id.newPassET);
        newConET = rootView.findViewById(R.id.newConPassET);
        clear = rootView.findViewById(R.id.clear);
        send = rootView.findViewById(R.id.send);

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldET.setText("");
                newET.setText("");
                newConET.setText("");
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasswordBody body = new PasswordBody();
                String confirm;
                try {
                    body.setOldPass(oldET.getText().toString());
                    body.setNewPass(newET.getText().toString());
                    confirm= newConET.getText().toString();
                }
                catch (Exception e){
                    Toast.makeText(activity, R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only old and new are checked for emptiness; an empty confirmation then fails the
                // match below whenever new is filled.
                if (TextUtils.isEmpty(body.getOldPass()) ||
                        TextUtils.isEmpty(body.getNewPass())){
                    Toast.makeText(activity, R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Example: new password abc with confirmation abd shows the mismatch toast and
                // sends nothing.
                if (!confirm.equals(body.getNewPass())){
                    Toast.makeText(activity, R.string.new_confirm_not_the_same, Toast.LENGTH_SHORT).show();
                    return;
                }

                try{
                    progessDialogSpinner.show();
                    Retro.callRetrofitChangeSecondPass(new NetworkResponse<ReplyMessage>() {

                        @Override
                        public void onSuccess(ReplyMessage message) {
                            progessDialogSpinner.dismiss();
                            showAlertDialog(message.getMessage(), true);
                        }

                        @Override
                        public void onFailure(String message) {
                            progessDialogSpinner.dismiss();
                            showAlertDialog(message,false);
                        }
                    }, body);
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

    void showAlertDialog(String msg, boolean pop){
        // A reply that arrives after the screen was left or rebuilt shows nothing.
        if (getActivity() == null)
            return;
        // Built on the activity captured at creation, since the callback may run well after
        // onCreateView.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Pops through the activity's fragment manager, closing this screen after a
                // successful change; on failure the form stays for another try.
                if (pop)
                    activity.getFragmentManager().popBackStack();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void initProgressBar(){
        // Makes a new spinner only when none exists or the current one is hidden, so a showing
        // spinner is never replaced and lost.
        if (progessDialogSpinner==null || !progessDialogSpinner.isShowing())
            progessDialogSpinner= new LoadingProgressBar(activity);
    }
}
