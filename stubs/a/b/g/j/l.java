package a.b.g.j;

import android.database.DataSetObservable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's PagerAdapter (shrunk name a.b.g.j.l), the adapter that
 * ViewPager makes and shows its pages through.
 */
public abstract class l {
    public final DataSetObservable observable = new DataSetObservable();

    /** The count of pages. */
    public abstract int a();

    /** Makes the page at position inside the container and returns its object. */
    public abstract Object a(ViewGroup container, int position);

    /** Whether the view is the page of the object. */
    public abstract boolean a(View view, Object object);

    /** Destroys a page. */
    public void a(ViewGroup container, int position, Object object) {
    }

    /** The start of an update. */
    public void b(ViewGroup container) {
    }

    /** The end of an update. */
    public void a(ViewGroup container) {
    }

    /** The data changed: the pager shows it again. */
    public void b() {
        this.observable.notifyChanged();
    }
}
