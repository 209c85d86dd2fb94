/*
 * Callback that hands a FragmentType together with its FormData to the implementer.
 */
package tea1.mobile.view;

import tea1.mobile.RetrofitAndSignalR.Reply.FormData;

public interface OnFragmentInteractionListener {
    public void onFragmentInteraction(FragmentType type, FormData formData);
}
