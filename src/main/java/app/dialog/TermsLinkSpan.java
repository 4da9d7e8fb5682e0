/*
 * Clickable text span that opens the URI stored in the tos string resource with a VIEW intent
 * started from the given context. It draws in the default link style but without an underline.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zljh.walk.gs2.R;

public class TermsLinkSpan extends ClickableSpan {
    public final Context context;
    public TermsLinkSpan(AppState s, Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        // Any exception from parsing or starting the activity, for example when no app handles a
        // VIEW intent for this URI, is printed and swallowed, so the tap does nothing.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(context.getString(R.string.tos));
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Keeps the link colour set by super but removes the underline.
        ds.setUnderlineText(false);
    }
}
