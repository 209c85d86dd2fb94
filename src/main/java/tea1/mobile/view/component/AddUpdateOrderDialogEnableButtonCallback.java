/*
 * A snack-bar callback that re-enables the dialog's add/update button whenever the snack bar is
 * dismissed, whatever the dismissal event. The parent callback runs first.
 */
package tea1.mobile.view.component;

import com.google.android.material.snackbar.Snackbar;

class AddUpdateOrderDialogEnableButtonCallback extends Snackbar.Callback{
    final AddUpdateOrderDialogAction parent;
    AddUpdateOrderDialogEnableButtonCallback(final AddUpdateOrderDialogAction o) {
        super();
        parent = o;
    }
    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
        super.onDismissed(transientBottomBar, event);
        parent.dialog.addUpdateBtn.setEnabled(true);
    }
}
