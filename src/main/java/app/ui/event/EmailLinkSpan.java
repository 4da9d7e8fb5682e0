/*
 * A span of clickable text that, when tapped, asks the system to open an email app with the stored
 * address filled in. The app is launched from the AboutActivity that the span holds.
 */
package app.ui.event;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixdazo.app.walkfunny.activity.AboutActivity;

public class EmailLinkSpan extends ClickableSpan {
    public final AboutActivity activity;
    public final String email;

    public EmailLinkSpan(AboutActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    /**
     * Keeps ClickableSpan's default link styling.
     */
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
    }

    public void onClick(View widget) {
        try {
            Intent emailIntent = new Intent();
            emailIntent.setAction("android.intent.action.SENDTO");
            // The address is added to the URI as given, so it appears in the mailto target.
            Uri data = Uri.parse("mailto:" + email);
            emailIntent.setData(data);
            emailIntent.putExtra("android.intent.extra.EMAIL", email);
            Intent.createChooser(emailIntent, "Choose Email Client");
            this.activity.startActivity(emailIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
