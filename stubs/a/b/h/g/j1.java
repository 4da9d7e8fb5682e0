package a.b.h.g;

import android.widget.Toolbar;

/**
 * Stand-in for the support library's toolbar wrapper (shrunk name a.b.h.g.j1): k() is the title.
 */
public class j1 {
    public final Toolbar toolbar;

    public j1(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public CharSequence k() {
        return this.toolbar.getTitle();
    }
}
