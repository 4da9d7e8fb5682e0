package app.ui.adapter;

import a.b.g.a.b_2;
import a.b.g.a.e;
import a.b.g.a.j;
import a.b.g.a.k;
import a.b.g.a.r;
import a.b.g.j.l;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Removed pages are collected into one shared transaction, which is run and cleared in
 * a(container).
 */
public class MedalPagerAdapter extends l {
    public r currentTransaction = null;
    public e currentFragment = null;
    public final j fragmentManager;
    public List<e> fragments;

    public MedalPagerAdapter(j fragmentManager, List<e> fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    public int a() {
        return this.fragments.size();
    }

    /**
     * Example: viewId 7 and id 3 give "android:switcher:7:3".
     */
    public static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * Runs the transaction built by a(container, position, object), if there is one.
     */
    public void a(ViewGroup container) {
        if (this.currentTransaction != null) {
            b_2 transaction = (b_2) this.currentTransaction;
            if (transaction.i) {
                throw new IllegalStateException("This transaction is already being added to the back stack");
            }
            k manager = transaction.a_5;
            // Execute the pending transaction immediately
            if (manager.m != null && !manager.t) {
                manager.c(true);
                if (transaction.a(manager.v, manager.w_2)) {
                    manager.c_4 = true;
                    try {
                        manager.c(manager.v, manager.w_2);
                    } finally {
                        // f() runs even when the commit throws.
                        manager.f();
                    }
                }
                manager.m();
                manager.d();
            }
            // Cleared whether or not the manager ran it above, so the next removal starts a new
            // transaction.
            this.currentTransaction = null;
        }
    }

    /**
     * Adds the page's fragment into the pager, tagged by makeFragmentName, in the shared
     * transaction.
     */
    public Object a(ViewGroup container, int position) {
        if (this.currentTransaction == null) {
            this.currentTransaction = new b_2((k) this.fragmentManager);
        }
        e fragment = this.fragments.get(position);
        ((b_2) this.currentTransaction).a(container.getId(), fragment, makeFragmentName(container.getId(), position), 1);
        return fragment;
    }

    public boolean a(View view, Object object) {
        return ((e) object).getView() == view;
    }

    public void a(ViewGroup container, int position, Object object) {
        // Created lazily and reused for every removal until the next a(container).
        if (this.currentTransaction == null) {
            this.currentTransaction = new b_2((k) this.fragmentManager);
        }
        b_2 transaction = (b_2) this.currentTransaction;
        transaction.a(new b_2.a_2(6, (e) object));
    }

    public void b(ViewGroup container) {
        // -1 is View.NO_ID; a pager without an id is rejected.
        if (container.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }
}
