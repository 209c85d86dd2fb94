/*
 * A click listener that only hides the held dialog's snack bar and leaves the dialog open. The
 * holder's dialog must be set before any click.
 */
package tea1.mobile.view.component;

import android.view.View;

class AddUpdateOrderDialogDismissOnlyListener implements View.OnClickListener {
    final AddUpdateOrderDialogAction parent;
    AddUpdateOrderDialogDismissOnlyListener(final AddUpdateOrderDialogAction o) {
        super();
        parent = o;
    }
    @Override
    public void onClick(View v) {
        parent.dialog.snackBar.dismiss();
    }
}
