/*
 * A click listener whose click hides the held dialog's snack bar and nothing else. The dialog and
 * its button stay as they were.
 */
package tea1.mobile.view.component;

import android.view.View;

class AddUpdateOrderDialogDismissSnackbarListener implements View.OnClickListener {
    final AddUpdateOrderDialogAction parent;
    AddUpdateOrderDialogDismissSnackbarListener(final AddUpdateOrderDialogAction o) {
        super();
        parent = o;
    }
    @Override
    public void onClick(View v) {
        parent.dialog.snackBar.dismiss();
    }
}
