package android.support.v4.view;

import android.database.DataSetObservable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's PagerAdapter, the adapter that ViewPager makes and shows its
 * pages through.
 */
public abstract class PagerAdapter {
    /**
     * Observers register on this public field directly; the support library keeps it private
     * behind registerDataSetObserver.
     */
    public final DataSetObservable observable = new DataSetObservable();

    /** The count of pages. */
    public abstract int getCount();

    /** Makes the page at position inside the container and returns its object. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Whether the view is the page of the object. */
    public abstract boolean isViewFromObject(View view, Object object);

    /** Destroys a page. */
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    /** The start of an update. */
    public void startUpdate(ViewGroup container) {
    }

    /** The end of an update. */
    public void finishUpdate(ViewGroup container) {
    }

    /** The data changed: the pager shows it again. */
    public void notifyDataSetChanged() {
        this.observable.notifyChanged();
    }
}
