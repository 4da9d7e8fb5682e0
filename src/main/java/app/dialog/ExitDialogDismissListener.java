/*
 * Click listener for the exit dialog's main button; it only dismisses the dialog it was built
 * with.
 */
package app.dialog;

import android.view.View;

public class ExitDialogDismissListener implements View.OnClickListener{
    public final ExitDialog dialog;

    public ExitDialogDismissListener(ExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        {
            dialog.dismiss();
        }
    }
}
