/*
 * A DialogFragment that ignores a second show while it is open and publishes its state through the
 * static User.OrdersFragmentIsOpened flag. The flag is set to "OPENED" in onCreate and
 * onCreateView and to "CLOSED" in dismiss and onCancel. The instance is retained across activity
 * recreation, and onDestroyView clears the dismiss message, so tearing down the view does not send
 * it.
 */
package tea1.mobile.view.control;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tea1.mobile.view.User;

public class teaDialogFragment extends DialogFragment {
    boolean isOpened = false;

    @Override
    public void show(FragmentManager manager, String tag) {
        // isOpened becomes true in onCreate, so further show calls on this instance do nothing
        // until dismiss or onCancel sets it back to false.
        if (!isOpened) {
            super.show(manager, tag);
        }
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps isOpened with it when the activity is recreated.
        setRetainInstance(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        User.OrdersFragmentIsOpened = "OPENED";
        isOpened = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        User.OrdersFragmentIsOpened = "OPENED";
        isOpened = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void dismiss() {
        // The shared flag and isOpened are reset before the base call, so they already read closed
        // while the dismissal runs.
        User.OrdersFragmentIsOpened = "CLOSED";
        isOpened = false;
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        User.OrdersFragmentIsOpened = "CLOSED";
        isOpened = false;
        // Cancelling, for example with the back key or an outside touch, goes through here rather
        // than dismiss, so the flags are reset here too.
        super.onCancel(dialog);
    }
}
