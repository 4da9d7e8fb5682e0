package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * Stand-in for the design library's NavigationView: a list of the items of its app:menu resource;
 * a tap on one calls the listener's onNavigationItemSelected.
 */
public class NavigationView extends FrameLayout {
    /**
     * The item selected listener.
     */
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    /**
     * The menu presenter: headerLayout holds the header views, none here.
     */
    public static class Presenter {
        public final LinearLayout headerLayout;

        public Presenter(LinearLayout headerLayout) {
            this.headerLayout = headerLayout;
        }
    }

    public final Presenter presenter;
    /** The header, then a view for each item. */
    public final LinearLayout menuView;
    public OnNavigationItemSelectedListener listener;
    public ColorStateList itemIconTintList;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.menuView = new LinearLayout(context);
        this.menuView.setOrientation(LinearLayout.VERTICAL);
        addView(this.menuView);
        LinearLayout headerLayout = new LinearLayout(context);
        this.menuView.addView(headerLayout);
        this.presenter = new Presenter(headerLayout);
        int menuRes = 0;
        for (int index = 0; index < attrs.getAttributeCount(); index++) {
            if ("menu".equals(attrs.getAttributeName(index))) {
                menuRes = attrs.getAttributeResourceValue(index, 0);
            }
        }
        Menu menu = new PopupMenu(context, this).getMenu();
        new MenuInflater(context).inflate(menuRes, menu);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int index = 0; index < menu.size(); index++) {
            final MenuItem item = menu.getItem(index);
            TextView itemView = new TextView(context);
            itemView.setText(item.getTitle());
            itemView.setTextSize(16);
            itemView.setPadding(padding, padding, padding, padding);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NavigationView.this.listener != null) {
                        // The listener's result is ignored, so no item becomes checked, unlike the
                        // design library, which checks the item when the listener returns true.
                        NavigationView.this.listener.onNavigationItemSelected(item);
                    }
                }
            });
            this.menuView.addView(itemView);
        }
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItemIconTintList(ColorStateList tint) {
        // The tint is only stored, never applied, unlike the design library, which tints the menu
        // items' icons with it.
        this.itemIconTintList = tint;
    }
}
