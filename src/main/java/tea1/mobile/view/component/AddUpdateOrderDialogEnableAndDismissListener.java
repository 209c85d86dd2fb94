/*
 * A click listener that first re-enables the dialog's add/update button and then hides the snack
 * bar. The dialog stays open and can be submitted again.
 */
package tea1.mobile.view.component;

import android.view.View;

class AddUpdateOrderDialogEnableAndDismissListener implements View.OnClickListener {
    final AddUpdateOrderDialogAction parent;
    AddUpdateOrderDialogEnableAndDismissListener(final AddUpdateOrderDialogAction o) {
        super();
        parent = o;
    }
    @Override
    public void onClick(View v) {
        parent.dialog.addUpdateBtn.setEnabled(true);
        parent.dialog.snackBar.dismiss();
    }
}
