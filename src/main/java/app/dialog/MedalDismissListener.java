/*
 * Click listener for the medal dialog's back button; it closes the dialog without changing any
 * medal state.
 */
package app.dialog;

import android.view.View;

public class MedalDismissListener implements View.OnClickListener {
    public final MedalDialog dialog;

    public MedalDismissListener(MedalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
