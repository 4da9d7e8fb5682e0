package a.a.c.b;

import android.content.Context;
import android.content.res.Resources;

/**
 * Stand-in for the support library's status bar helper (shrunk name a.a.c.b.d).
 */
public class d {
    /**
     * The status bar's height in pixels, from the system's own dimension; 0 where it has none.
     */
    public static int a(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
