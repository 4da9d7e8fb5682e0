/*
 * Click listener that dismisses the given AlertDialog first and then forwards the same clicked
 * view to the wrapped listener, so that listener acts after the dialog closes.
 */
package app.dialog;

import android.app.AlertDialog;
import android.view.View;

public class
AlertDismissForwardListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final View.OnClickListener listener;

    public AlertDismissForwardListener(AppState state,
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
