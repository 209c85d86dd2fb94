/*
 * Shows the screen for creating a second authentication factor. It inflates its layout, sets the
 * toolbar's back action to pop the screen and re-check the drawer item, and hands the rest of the
 * form to ChangePasswordUtil.setView.
 */
package tea1.mobile.view.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import tea.mobile.view.publish.R;

import tea1.mobile.TeaUtil.ChangePasswordUtil;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.User;

public class CreasteSecondPasswordFragment extends Fragment {

    /**
     * Attaches an empty arguments bundle; the fragment reads no values from it.
     */
    public static CreasteSecondPasswordFragment newInstance() {
        CreasteSecondPasswordFragment fragment = new CreasteSecondPasswordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_creaste_second_password, container, false);

        Toolbar toolbar = rootView.findViewById(R.id.appbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same back behaviour as the change screen; failures of the drawer update are
                // swallowed.
                getFragmentManager().popBackStack();
                try {
                    ((MainActivity)getActivity()).getNavigationView().getMenu().findItem(MainActivity.currentFragment).setChecked(true);
                    if (MainActivity.currentFragment == R.id.dashboard)
                        ((MainActivity)getActivity()).minimize();
                }
                catch (Exception e){}
            }
        });

        // The flag is true only for the three-questions type; password and any other type pass
        // false.
        ChangePasswordUtil.setView(
                rootView,
                User.secondFactorType == User.SecondFactorType.threeQuestions,
                getActivity()
        );

        return rootView;
    }
}
