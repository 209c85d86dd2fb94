/*
 * A snack-bar callback whose onDismissed, after calling the parent, enables the held dialog's
 * add/update button for every dismissal event it receives.
 */
package tea1.mobile.view.component;

import com.google.android.material.snackbar.Snackbar;

class AddUpdateOrderDialogEnableButtonOnDismissCallback extends Snackbar.Callback{
    final AddUpdateOrderDialogAction parent;
    AddUpdateOrderDialogEnableButtonOnDismissCallback(final AddUpdateOrderDialogAction o) {
        super();
        parent = o;
    }
    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
        super.onDismissed(transientBottomBar, event);
        parent.dialog.addUpdateBtn.setEnabled(true);
    }
}
