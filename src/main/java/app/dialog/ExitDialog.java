/*
 * Full-width dialog that the back key and outside touches do not close. It shows one of three text
 * layouts chosen by mode and wires its three clickable views to small listener classes. Mode 0
 * shows the title, tip, button, exit text and close icon. Mode 1 hides the exit text and close
 * icon, and mode 2 hides the title and close icon. The main button and close icon only dismiss the
 * dialog, while the exit text also finishes the owning activity. show() applies immersive
 * full-screen flags around super.show().
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zljh.walk.gs2.R;

public class ExitDialog extends Dialog {
    /**
     * Public so that ExitDialogFinishListener can finish this activity after dismissing.
     */
    public Activity activity = null;
    // 指定当前是什么模式 0、1 提示 2 退出提示
    public int mode = 0;
    /**
     * Text of the main button for the chosen mode; it stays empty for any mode outside 0 to 2.
     */
    public String buttonText = "";

    public ExitDialog(Activity activity, int cur_mode) {
        super(activity);
        setContentView(R.layout.dialog_exit);
        // An empty BitmapDrawable replaces the default window background, so only the layout's own
        // drawing shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setCanceledOnTouchOutside(false);
        this.activity = activity;
        mode = cur_mode;
        // Each case fills the texts from string resources; an unknown mode keeps the layout's
        // default texts and visibility.
        switch (mode) {
            case 0:
                ((TextView) findViewById(R.id.dialog_exit_text_tip)).setText(this.activity.getResources().getString(R.string.exit_tip_1));
                ((TextView) findViewById(R.id.dialog_exit_title)).setText(this.activity.getResources().getString(R.string.exit_title_1));
                buttonText = this.activity.getResources().getString(R.string.exit_btn_1);
                ((TextView) findViewById(R.id.dialog_exit_button)).setText(buttonText);
                break;
            case 1:
                ((TextView) findViewById(R.id.dialog_exit_text_tip)).setText(this.activity.getResources().getString(R.string.exit_tip_2));
                ((TextView) findViewById(R.id.dialog_exit_title)).setText(this.activity.getResources().getString(R.string.exit_title_2));
                buttonText = this.activity.getResources().getString(R.string.exit_btn_2);
                ((TextView) findViewById(R.id.dialog_exit_button)).setText(buttonText);
                // With the exit text and close icon gone, the main button is the only visible
                // action, so this mode can be dismissed but not used to finish the activity.
                findViewById(R.id.text_exit).setVisibility(View.GONE);
                findViewById(R.id.dialog_exit_close).setVisibility(View.GONE);
                break;
            case 2:
                ((TextView) findViewById(R.id.dialog_exit_text_tip)).setText(this.activity.getResources().getString(R.string.exit_exit_tip));
                buttonText = this.activity.getResources().getString(R.string.exit_exit_title);
                ((TextView) findViewById(R.id.dialog_exit_button)).setText(buttonText);
                // The exit text stays visible in this mode, so the user can still finish the
                // activity from here.
                findViewById(R.id.dialog_exit_title).setVisibility(View.GONE);
                findViewById(R.id.dialog_exit_close).setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Listeners are attached in every mode, even to views hidden above; a GONE view receives
        // no clicks.
        findViewById(R.id.dialog_exit_button).setOnClickListener(new ExitDialogDismissListener(this));
        findViewById(R.id.text_exit).setOnClickListener(new ExitDialogFinishListener(this));
        findViewById(R.id.dialog_exit_close).setOnClickListener(new ExitDialogCloseListener(this));
    }

    @Override
    public void show() {
        // Showing the window unfocused keeps the system bars from popping
        // back before the immersive flags below are applied.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        // Hides the status and navigation bars; with sticky immersive mode, a swipe shows them
        // only for a while.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Clearing the flag lets the dialog take input focus again, so key events such as back
        // reach onKeyDown.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for back skips Dialog's own back tracking, so the key never cancels the
        // dialog; together with setCanceledOnTouchOutside(false), the dialog's own views are what
        // close it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getWindow();
        // Zero decor padding plus MATCH_PARENT width lets the dialog span the screen width, while
        // WRAP_CONTENT keeps its height to the content; onStart reapplies this on every show.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }
}
