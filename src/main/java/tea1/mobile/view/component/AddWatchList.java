/*
 * A dialog fragment where the user types to search stocks, picks one suggestion and asks the
 * server to add that stock to the watch list. onCreateView inflates the layout, attaches the
 * autocomplete adapter and wires the cancel button. Picking a suggestion fills the two labels and
 * sets up the add button. The add request goes through Retro with a NetworkResponse callback. On
 * success the reply body is shown in a confirmation alert and the fragment closes. On failure the
 * error text is shown and the fragment stays open for another attempt.
 */
package tea1.mobile.view.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.AddWatchlist;
import tea1.mobile.Result.WatchListResult;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.adapter.AutoCompleteStocksAdapter;
import tea1.mobile.view.adapter.WatchListAdaptor;
import tea1.mobile.view.control.teaDialogFragment;

public class AddWatchList extends teaDialogFragment {

    View addwatchlist;
    AutoCompleteStocksAdapter stockAdaptor;
    AutoCompleteTextView stockAutoCompleteTextView;
    TextView stockname;
    TextView stockvalue;
    Button addstock;
    Button cancelstok;
    AddWatchlist addstockresult;
    List<WatchListResult> WatchListToView = new ArrayList<>();
    WatchListAdaptor adapter;
    String stockid;
    String ConfirmAddStock;
    int watchlist;
    /**
     * This class only stores the value. Callers read and write it through the accessor pair below.
     */
    int prevFragment;

    public int getPrevFragment() {
        return prevFragment;
    }

    public void setPrevFragment(int i) {
        this.prevFragment = i;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        addwatchlist = inflater.inflate(R.layout.fragment_addwatchlist, container, false);
        stockAutoCompleteTextView = (AutoCompleteTextView) addwatchlist.findViewById(R.id.autostockview);
        stockname = (TextView) addwatchlist.findViewById(R.id.stockname);
        stockvalue = (TextView) addwatchlist.findViewById(R.id.stockvalue);
        addstock = (Button) addwatchlist.findViewById(R.id.addwatchlist);
        cancelstok = (Button) addwatchlist.findViewById(R.id.cancelwatchlist);

        stockAdaptor = new AutoCompleteStocksAdapter(getActivity(), R.layout.autocompletelist_item, true);
        stockAutoCompleteTextView.setAdapter(stockAdaptor);
        // A threshold of 1 makes suggestions appear after the first typed character.
        stockAutoCompleteTextView.setThreshold(1);


        cancelstok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideKeboard(v);
                dissmiss();

            }
        });


        stockAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current suggestion list. The same position is
                // read three times: for the getReuterCode label, the ISIN label and the captured
                // ISIN.
                stockname.setText(stockAdaptor.getItem(position).getReuterCode());
                stockvalue.setText(stockAdaptor.getItem(position).getISINCODE());
                final String isin = stockAdaptor.getItem(position).getISINCODE();

                // The add button gets its listener only here, after a suggestion is picked, so
                // tapping it before any pick does nothing. Each new pick replaces the listener,
                // and the request then uses that latest pick.
                addstock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getActivity()).hideKeboard(v);

                        try {
                            // The ISIN is taken when the stock is picked, so later refiltering of
                            // the adapter does not change which stock is added.
                            Retro.callRetrofitAddWatchListItem(new NetworkResponse<ResponseBody>() {
                                @Override
                                public void onSuccess(ResponseBody result) {
                                    // The reply arrives asynchronously, and the fragment may
                                    // already be detached by then. Without this check the builder
                                    // would get a null context.
                                    if (getActivity() == null) {
                                        return;
                                    }

                                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                                    alert.setTitle("Confirmation adding");
                                    try {
                                        // If reading the body fails, the exception is printed and
                                        // the alert still shows, with the title but no message.
                                        alert.setMessage(result.string());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();


                                        }
                                    });

                                    alert.show();
                                    // The alert is built on the activity, not on this fragment, so
                                    // it stays visible after the fragment is dismissed right after
                                    // showing it.
                                    dissmiss();

                                }

                                @Override
                                public void onFailure(String errorMsg) {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    // Unlike the success path, the fragment is not dismissed here.
                                    // The user can retry or pick another stock.
                                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                                    alert.setTitle("Error");
                                    alert.setMessage(errorMsg);
                                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alert.show();
                                }
                            }, isin);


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
        });


        return addwatchlist;
    }


    /**
     * Delegates to the fragment's dismiss. It is called from the cancel button and the success
     * callback.
     */
    public void dissmiss() {
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before the dialog gets its content. The dialog from
        // super has no content view yet at this point.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }


    /**
     * The empty body adds no items to the options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item closes the dialog and reports the event as handled. Every other item
        // goes to the parent.
        if (item.getItemId() == android.R.id.home) {
            dismiss();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
