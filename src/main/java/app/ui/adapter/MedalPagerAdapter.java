package app.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Removed pages are collected into one shared transaction, which is run and cleared in
 * finishUpdate.
 */
public class MedalPagerAdapter extends PagerAdapter {
    public FragmentTransaction currentTransaction = null;
    public Fragment currentFragment = null;
    public final FragmentManager fragmentManager;
    public List<Fragment> fragments;

    public MedalPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    public int getCount() {
        return this.fragments.size();
    }

    /**
     * Example: viewId 7 and id 3 give "android:switcher:7:3".
     */
    public static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * Runs the transaction built by instantiateItem and destroyItem, if there is one.
     */
    public void finishUpdate(ViewGroup container) {
        if (this.currentTransaction != null) {
            this.currentTransaction.commitNowAllowingStateLoss();
            // Cleared, so the next removal starts a new transaction.
            this.currentTransaction = null;
        }
    }

    /**
     * Adds the page's fragment into the pager, tagged by makeFragmentName, in the shared
     * transaction.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }
        Fragment fragment = this.fragments.get(position);
        this.currentTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), position));
        return fragment;
    }

    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        // Created lazily and reused for every removal until the next finishUpdate.
        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }
        this.currentTransaction.detach((Fragment) object);
    }

    public void startUpdate(ViewGroup container) {
        // A pager without an id is rejected.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }
}
