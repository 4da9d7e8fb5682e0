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
 * a tap on one calls the listener's a(MenuItem).
 */
public class NavigationView extends FrameLayout {
    /**
     * The item selected listener.
     */
    public interface b_2 {
        boolean a(MenuItem item);
    }

    /**
     * The menu presenter: c holds the item views.
     */
    public static class Presenter {
        public final LinearLayout c;

        public Presenter(LinearLayout c) {
            this.c = c;
        }
    }

    public final Presenter f;
    public b_2 listener;
    public ColorStateList itemIconTintList;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        addView(items);
        this.f = new Presenter(items);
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
                        NavigationView.this.listener.a(item);
                    }
                }
            });
            items.addView(itemView);
        }
    }

    public void setNavigationItemSelectedListener(b_2 listener) {
        this.listener = listener;
    }

    public void setItemIconTintList(ColorStateList tint) {
        this.itemIconTintList = tint;
    }
}
