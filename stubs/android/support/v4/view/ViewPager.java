package android.support.v4.view;

import a.b.g.j.l;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Stand-in for the support library's ViewPager: it makes each page through its adapter when the
 * page is first shown, shows the current page alone and tells the listeners in S when the page
 * changes. It keeps the pages it made and does not swipe.
 */
public class ViewPager extends FrameLayout {
    /**
     * The page change listener: a(int, float, int) scrolled, a(int) selected, b(int) scroll state.
     */
    public interface i {
        void a(int position, float positionOffset, int positionOffsetPixels);

        void a(int position);

        void b(int state);
    }

    public List<i> S;
    public l adapter;
    public int currentItem;
    public final SparseArray<Object> pages = new SparseArray<Object>();
    public final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(l adapter) {
        if (this.adapter != null) {
            this.adapter.observable.unregisterObserver(this.observer);
        }
        this.adapter = adapter;
        this.pages.clear();
        adapter.observable.registerObserver(this.observer);
        populate();
    }

    public void setCurrentItem(int item) {
        if (this.adapter == null || this.adapter.a() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, this.adapter.a() - 1));
        boolean changed = item != this.currentItem;
        this.currentItem = item;
        populate();
        if (changed && this.S != null) {
            for (i listener : this.S) {
                listener.a(item);
            }
        }
    }

    /**
     * Makes the current page if it is new, then shows it alone.
     */
    public final void populate() {
        if (this.adapter == null || this.currentItem >= this.adapter.a()) {
            return;
        }
        if (this.pages.get(this.currentItem) == null) {
            this.adapter.b(this);
            this.pages.put(this.currentItem, this.adapter.a(this, this.currentItem));
            this.adapter.a(this);
        }
        for (int index = 0; index < getChildCount(); index++) {
            showIfCurrent(getChildAt(index));
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showIfCurrent(child);
    }

    public final void showIfCurrent(View child) {
        Object page = this.pages.get(this.currentItem);
        child.setVisibility(page != null && this.adapter.a(child, page) ? VISIBLE : GONE);
    }
}
