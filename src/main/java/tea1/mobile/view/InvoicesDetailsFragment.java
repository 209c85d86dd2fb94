/*
 * Shows one invoice in a dialog. The serialized invoice passed in the arguments supplies the
 * title, the colored type, the average price and the total fees. Creating the view starts a server
 * request keyed by the invoice's execution date, id and type id. When it succeeds, the request
 * fills in quantity, total amount, amount due and the fee rows. The fees list is created in the
 * constructor, handed to the recycler adapter, and refilled in place, so the adapter always reads
 * the current data.
 */
package tea1.mobile.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.FeeInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.InvoiceDetailsReply;
import tea1.mobile.RetrofitAndSignalR.Reply.InvoicesReply;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.view.adapter.FeesRecyclerViewAdapter;
import tea1.mobile.view.control.DecimalNumberTextView;
import tea1.mobile.view.control.teaDialogFragment;

public class InvoicesDetailsFragment extends teaDialogFragment {

    /**
     * The argument key under which newInstance stores the serialized invoice.
     */
    private static final String ARG_PARAM1 = "param1";

    private InvoicesReply invoice;

    private TextView txtType;
    private DecimalNumberTextView txtQuantity;
    private DecimalNumberTextView txtAvgPrice;
    private DecimalNumberTextView txtTotalAmount;
    private DecimalNumberTextView txtTotalFees;
    private DecimalNumberTextView txtTotalAmountDue;

    FeesRecyclerViewAdapter adapter;
    ArrayList<FeeInfo> fees;

    private OnFragmentInteractionListener mListener;

    public InvoicesDetailsFragment() {
        // Created once per instance. The adapter later holds this same list object, which
        // loadInvoiceDetails refills.
        fees = new ArrayList<>();

    }

    /**
     * Puts the invoice into the arguments bundle so onCreate can read it back.
     */
    public static InvoicesDetailsFragment newInstance(InvoicesReply param1) {
        InvoicesDetailsFragment fragment = new InvoicesDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // onCreateView reads invoice directly, so the fragment needs arguments that contain
            // one.
            invoice = (InvoicesReply) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_invoices_details, container, false);
        final Toolbar fragmentToolBar = (Toolbar) view.findViewById(R.id.dialogToolBar);
        // The string resource formats the invoice id into the title.
        fragmentToolBar.setTitle(getString(R.string.InvoiceTitle, invoice.getInvoiceId()));
        fragmentToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        txtType = view.findViewById(R.id.txt_type);
        txtQuantity = view.findViewById(R.id.txt_quantity);
        txtAvgPrice = view.findViewById(R.id.txt_avgprice);
        txtTotalAmount = view.findViewById(R.id.txt_totalAmount);
        txtTotalFees = view.findViewById(R.id.txt_totalFees);
        txtTotalAmountDue = view.findViewById(R.id.txt_amountDue);

        txtType.setText(invoice.getInvoiceType());
        // The text "buy" in any letter case gets the up color; every other type text gets the down
        // color.
        if (invoice.getInvoiceType().equalsIgnoreCase("buy"))
            txtType.setTextColor(txtType.getResources().getColor(R.color.upColor));
        else
            txtType.setTextColor(txtType.getResources().getColor(R.color.downColor));


        // Concatenating with "" turns the numbers into text, as String.valueOf would.
        txtAvgPrice.setText("" + invoice.getAveragePrice());
        txtTotalFees.setText("" + invoice.getTotalFees());

        RecyclerView feesRecyclerView = view.findViewById(R.id.feesRecyclerView);
        adapter = new FeesRecyclerViewAdapter(fees);
        feesRecyclerView.setAdapter(adapter);
        feesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The request starts after the adapter is attached, so the success callback can notify it.
        loadInvoiceDetails();
        return view;
    }

    /**
     * Asks the server for the invoice details and, on success, fills the amount views and replaces
     * the fee rows. Errors raised while building the request are only printed, and the views keep
     * their layout values.
     */
    private void loadInvoiceDetails() {
        try {
            Retro.callRetrofitGetInvoiceDetails(new NetworkResponse<InvoiceDetailsReply>() {
            @Override
            public void onSuccess(InvoiceDetailsReply response) {
                txtQuantity.setText("" + response.getBaseInvoiceInfo().getTotalQuantity());

                txtTotalAmount.setText("" + response.getBaseInvoiceInfo().getTotalExecutionsAmount());
                txtTotalAmountDue.setText("" + response.getBaseInvoiceInfo().getAmountDue());

                // Refilling the list in place keeps the adapter's reference valid for
                // notifyDataSetChanged.
                fees.clear();
                fees.addAll(response.getFees());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {

            }
        }, invoice.getExecutionDate(), invoice.getInvoiceId(), invoice.getInvoiceTypeId());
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

    /**
     * Forwards the Uri only when a listener is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener on detach means onButtonPressed does nothing afterwards.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
