/*
 * A base Fragment that asks to be retained across activity recreation and, before creating its
 * view, passes the activity and the container to User.overrideFonts.
 */
package tea1.mobile.view.control;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tea1.mobile.view.User;

public class teaFragment extends Fragment {

    @Override
    public void onActivityCreated (Bundle savedInstanceState){
        setRetainInstance(true);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fonts are applied to the container, the parent the view will join, and not to the view
        // returned below. The container can be null when there is no parent, and the base
        // onCreateView returns null.
        User.overrideFonts(getActivity(), container);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
