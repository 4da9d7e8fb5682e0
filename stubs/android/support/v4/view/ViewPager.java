package android.support.v4.view;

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
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /**
     * Listeners are put in this list directly and it is null until then; the support library adds
     * them through addOnPageChangeListener.
     */
    public List<OnPageChangeListener> mOnPageChangeListeners;
    public PagerAdapter adapter;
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

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.observable.unregisterObserver(this.observer);
        }
        this.adapter = adapter;
        this.pages.clear();
        // A null adapter throws here, whereas the support library accepts null to remove the
        // adapter.
        adapter.observable.registerObserver(this.observer);
        populate();
    }

    public void setCurrentItem(int item) {
        if (this.adapter == null || this.adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, this.adapter.getCount() - 1));
        boolean changed = item != this.currentItem;
        this.currentItem = item;
        populate();
        // Only onPageSelected is called; the support library also reports onPageScrolled and
        // onPageScrollStateChanged.
        if (changed && this.mOnPageChangeListeners != null) {
            for (OnPageChangeListener listener : this.mOnPageChangeListeners) {
                listener.onPageSelected(item);
            }
        }
    }

    /**
     * Makes the current page if it is new, then shows it alone.
     */
    public final void populate() {
        if (this.adapter == null || this.currentItem >= this.adapter.getCount()) {
            return;
        }
        if (this.pages.get(this.currentItem) == null) {
            this.adapter.startUpdate(this);
            this.pages.put(this.currentItem, this.adapter.instantiateItem(this, this.currentItem));
            this.adapter.finishUpdate(this);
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
        child.setVisibility(page != null && this.adapter.isViewFromObject(child, page) ? VISIBLE : GONE);
    }
}
