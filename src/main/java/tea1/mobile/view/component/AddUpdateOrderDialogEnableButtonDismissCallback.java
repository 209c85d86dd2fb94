/*
 * A snack-bar callback that turns the held dialog's add/update button back on after any dismissal
 * of the snack bar. The event code passed in is ignored.
 */
package tea1.mobile.view.component;

import com.google.android.material.snackbar.Snackbar;

class AddUpdateOrderDialogEnableButtonDismissCallback extends Snackbar.Callback{
    final AddUpdateOrderDialogAction parent;
    AddUpdateOrderDialogEnableButtonDismissCallback(final AddUpdateOrderDialogAction o) {
        super();
        parent = o;
    }
    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
        super.onDismissed(transientBottomBar, event);
        parent.dialog.addUpdateBtn.setEnabled(true);
    }
}
