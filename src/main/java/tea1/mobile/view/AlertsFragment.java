/*
 * Shows the user's alerts in a pull-to-refresh list and lets the user open a form to add one.
 * Every instance shares one static alert list, and a static adapter points at the most recently
 * created view. onCreateView builds a new adapter over that shared list and starts loadAlert,
 * whose Retro callback refills the list and switches between the list and an empty layout.
 * Pull-to-refresh and the onRefesh listener callback run the same load. The static updateAlerts
 * can be called from any thread: it posts to the main thread, marks cached alerts valid from a
 * pushed list of maps and updates the main activity's badge.
 */
package tea1.mobile.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.internal.LinkedTreeMap;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.Alert;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.TeaUtil.CustomSwipeRefreshLayout;
import tea1.mobile.view.adapter.AlertsRecyclerViewAdapter;
import tea1.mobile.view.control.LoadingProgressBar;

public class AlertsFragment extends Fragment implements AlertRefreshListner {
    /**
     * Static, so updateAlerts and every fragment instance see one list. loadAlert clears and
     * refills it in place, and the adapter holds this same reference, so calling
     * notifyDataSetChanged after a change is what redraws the view.
     */
    static List<Alert> alerts = new ArrayList<>();
    private OnFragmentInteractionListener mListener;
    private RecyclerView recyclerView;
    /**
     * Static so that updateAlerts can reach it without an instance. It is replaced on each
     * onCreateView and stays null until the first view exists, which is why callers check for
     * null.
     */
    private static AlertsRecyclerViewAdapter adapter;
    private ImageButton addButton;
    private FloatingActionButton addFloatingBtn;
    private CustomSwipeRefreshLayout alertsRecyclerViewLayout;

    public static LoadingProgressBar loader;
    private LinearLayout emptyLayout;

    public static AlertsFragment newInstance() {
        AlertsFragment fragment = new AlertsFragment();

        return fragment;
    }

    /**
     * Runs on the main thread: marks as valid each cached alert whose id appears in the pushed
     * list, then sets the badge count to the number of pushed (valid) alerts. Alerts are never set
     * invalid here.
     */
    public static void updateAlerts(final ArrayList<LinkedTreeMap> alerted) {
        // Posting to the main looper means the shared list and the adapter are touched only on the
        // UI thread, even when the caller runs on a background thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
        try {
            for (int i = 0; i < alerts.size(); i++) {
                for (LinkedTreeMap item : alerted) {
                    // The map value is cast to double because Gson's LinkedTreeMap holds JSON
                    // numbers as Double, so an id of 7 matches 7.0. A missing "Alert_id" key
                    // unboxes null and throws, which the catch below swallows.
                    if (alerts.get(i).getAlertId() == (double) item.get("Alert_id")) {
                        alerts.get(i).setValid(true);
                        break;
                    }
                }
            }

            // The badge shows the size of the pushed list, not how many cached alerts matched. For
            // example, 3 pushed maps that match 1 cached alert still give a count of 3.
            User.alertsCount = alerted.size();
            MainActivity.currentInstance.setupBadge();

            if (AlertsFragment.adapter != null) {
                AlertsFragment.adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_alerts, container, false);

        // A new adapter is created before loadAlert so that the early clear inside loadAlert
        // notifies this adapter and not the one from an earlier view.
        adapter = new AlertsRecyclerViewAdapter(alerts, getActivity());

        // Both callbacks use alertsRecyclerViewLayout, addFloatingBtn and emptyLayout, which are
        // assigned further down in this method. They therefore rely on the response arriving after
        // onCreateView returns.
        loadAlert();

        recyclerView = (RecyclerView) v.findViewById(R.id.alertsRecyclerview);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        addButton = (ImageButton) v.findViewById(R.id.addButton);
        alertsRecyclerViewLayout = (CustomSwipeRefreshLayout) v.findViewById(R.id.alertsRecyclerviewLayout);
        addFloatingBtn = (FloatingActionButton) v.findViewById(R.id.fab_add);
        emptyLayout = (LinearLayout) v.findViewById(R.id.emptyLayout);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddAletFragment();
            }
        });

        addFloatingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddAletFragment();
            }
        });

        addFloatingBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The clip data is empty. The button itself is passed as the drag's local state,
                // so a drop target can identify what was dragged.
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder();
                view.startDrag(data, shadowBuilder, view, 0);
                return true;
            }
        });


        alertsRecyclerViewLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAlert();
            }
        });

        return v;
    }

    /**
     * Adds AddAlertFragment over the activity's content view and pushes it on the back stack. This
     * fragment is passed in as refresh listener and set as target. The static count blocks a
     * second copy while it is nonzero; it is only incremented here.
     */
    private void openAddAletFragment() {

        if (AddAlertFragment.count == 0) {
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            AddAlertFragment mFragmentTwo = AddAlertFragment.newInstance(this);
            mFragmentTwo.setTargetFragment(AlertsFragment.this, 0);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.add(android.R.id.content, mFragmentTwo).addToBackStack(null).commit();
            AddAlertFragment.count++;
        }
    }

    /**
     * Empties the shared list and notifies the adapter right away, so the list shows blank while
     * the request is in flight. Checked exceptions thrown while Retro sets up the call are printed
     * and swallowed, and then neither callback runs.
     */
    private List<Alert> loadAlert() {
        try {
            alerts.clear();
            // The adapter is still null only if this runs before the first onCreateView, for
            // example through refreshFragment.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            Retro.callRetrofitGetAlerts(new NetworkResponse<List<Alert>>() {
                @Override
                public void onSuccess(List<Alert> result) {
                    // Cleared again so that the response replaces the list instead of adding to
                    // whatever it holds when the response lands, for example after overlapping
                    // refreshes.
                    alerts.clear();
                    alerts.addAll(result);
                    adapter.notifyDataSetChanged();


                    // A non-empty result shows the list and the floating add button. An empty
                    // result hides both and shows emptyLayout instead.
                    if (alerts.size() > 0) {
                        alertsRecyclerViewLayout.setVisibility(View.VISIBLE);
                        addFloatingBtn.show();
                        emptyLayout.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        alertsRecyclerViewLayout.setRefreshing(false);

                    } else {
                        alertsRecyclerViewLayout.setVisibility(View.GONE);
                        addFloatingBtn.hide();
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    alertsRecyclerViewLayout.setRefreshing(false);

                }

                @Override
                public void onFailure(String e) {
                    // getActivity() is null once the fragment is detached. The toast is then
                    // skipped, but the refresh spinner is still stopped.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), e, Toast.LENGTH_LONG).show();
                    }
                    alertsRecyclerViewLayout.setRefreshing(false);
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Returns the shared list as it stands now, which is normally still empty because the
        // response has not arrived.
        return alerts;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void refreshFragment() {
        loadAlert();
    }

    @Override
    public void onRefesh() {
        refreshFragment();
    }


}
