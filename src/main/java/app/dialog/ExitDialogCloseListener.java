/*
 * Click listener for the exit dialog's close icon; it only dismisses the dialog and leaves the
 * activity running.
 */
package app.dialog;

import android.view.View;

public class ExitDialogCloseListener implements View.OnClickListener{
    public final ExitDialog dialog;

    public ExitDialogCloseListener(ExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        {
            dialog.dismiss();
        }
    }
}
