package a.b.h.a;

import a.b.g.a.j;
import a.b.g.a.k;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the support library's activity base (shrunk name a.b.h.a.h): a framework Activity
 * whose d() hands out its fragment manager, the stand-in k over the framework's FragmentManager.
 */
public class h extends Activity {
    public k fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d();
    }

    public j d() {
        if (this.fragments == null) {
            this.fragments = new k(this.getFragmentManager(), this);
        }
        return this.fragments;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.fragments != null) {
            this.fragments.m = null;
            this.fragments.t = true;
        }
    }
}
