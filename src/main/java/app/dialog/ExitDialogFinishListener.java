/*
 * Click listener for the exit text: it dismisses the dialog first and then finishes the dialog's
 * activity, closing that screen.
 */
package app.dialog;

import android.view.View;

public class ExitDialogFinishListener implements View.OnClickListener {
    public final ExitDialog dialog;

    public ExitDialogFinishListener(ExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        dialog.activity.finish();
    }
}
