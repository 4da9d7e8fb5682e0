package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's DrawerLayout: children with a layout_gravity are drawers,
 * hidden until openDrawer opens one over the content.
 */
public class DrawerLayout extends FrameLayout {
    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (((LayoutParams) child.getLayoutParams()).gravity != LayoutParams.UNSPECIFIED_GRAVITY) {
            // The support library keeps closed drawers laid out off screen instead of hiding them.
            child.setVisibility(GONE);
        }
    }

    /**
     * The drawer at the edge of the gravity, or null.
     */
    public View findDrawerWithGravity(int gravity) {
        int edge = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            int childGravity = ((LayoutParams) child.getLayoutParams()).gravity;
            if (childGravity != LayoutParams.UNSPECIFIED_GRAVITY
                    && (Gravity.getAbsoluteGravity(childGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == edge) {
                return child;
            }
        }
        return null;
    }

    /**
     * Opens the drawer.
     */
    public void openDrawer(View drawer, boolean animate) {
        // animate is ignored here; the support library slides the drawer in when it is true.
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
    }

    /**
     * Names a gravity.
     */
    public static String gravityToString(int gravity) {
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            return "LEFT";
        }
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            return "RIGHT";
        }
        return Integer.toHexString(gravity);
    }
}
