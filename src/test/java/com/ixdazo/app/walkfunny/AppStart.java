/*
 * Runs the app in Robolectric the way a device launch would, starting from the launch intent that
 * the package manager resolves, and writes screenshots for a person to look at. launch, next and
 * save are also used by other tests to reach MainActivity; start ties them together, and main
 * turns the JUnit result into the process exit code.
 */
package com.ixdazo.app.walkfunny;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ixdazo.app.walkfunny.activity.MainActivity;
import com.zljh.walk.gs2.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android's launcher does, in Robolectric: the manifest's Application, then its
 * launcher activity. On a first run it presses Agree on the consent dialog, so MainActivity opens.
 * Each screen is saved as a PNG under target/. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    public static void main(String[] args) {
        // Runs the test class in process; failures print only their traces, and the exit status is
        // 0 on success and 1 otherwise, so a script can check it.
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Opens the app's launcher activity from the intent that a launcher sends. */
    public static Activity launch() throws Exception {
        // getLaunchIntentForPackage returns the intent for the manifest's launcher activity, so
        // changing the manifest changes what opens here.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start, post-create, resume and visible; the idle after it runs the
        // work posted to the main looper during those steps.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the activity that the given one started last. */
    public static Activity next(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so a second call gets the next
        // one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class built is always MainActivity, whatever the intent names; only the intent's
        // extras and data are used.
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() throws Exception {
        Activity splash = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        // The consent dialog is handled only while it is still showing; otherwise three seconds of
        // looper time lets the splash start its next activity.
        if (consent != null && consent.isShowing()) {
            // The screenshot is taken before Agree is pressed, because the click dismisses the
            // dialog.
            System.out.println(save(splash, consent.getWindow().getDecorView(), "consent"));
            consent.findViewById(R.id.agree_btn).performClick();
        } else {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        }
        System.out.println(save(next(splash), null, "home"));
    }

    /** Draws the activity's screen, with the dialog's view centred on it, into target/NAME.png. */
    public static String save(Activity activity, View dialog, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            // A dialog's window is drawn apart from the activity, so its view is centred over the
            // screen by hand; a 1080-wide screen and an 800-wide dialog shift it 140 pixels right.
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        // The path is relative to the working directory; target/ must exist, or FileOutputStream
        // throws.
        File file = new File("target", name + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
