/*
 * Click listener that first dismisses the given AlertDialog and then passes the same clicked view
 * to the wrapped listener, so the wrapped action runs after the dialog closes.
 */
package app.dialog;

import android.app.AlertDialog;
import android.view.View;

public class AlertDismissClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final View.OnClickListener listener;

    public AlertDismissClickListener(AppState state,
                                     AlertDialog dialog,
                                     View.OnClickListener l) {
        this.dialog = dialog;
        this.listener = l;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        listener.onClick(v);
    }


}
