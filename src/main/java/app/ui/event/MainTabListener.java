/*
 * Maps the checked radio button of the main tab bar to a tab index and asks MainActivity.openTab
 * to show that tab.
 */
package app.ui.event;

import android.widget.RadioGroup;

import com.ixdazo.app.walkfunny.activity.MainActivity;
import com.zljh.walk.gs2.R;

public class MainTabListener implements RadioGroup.OnCheckedChangeListener {
    public final MainActivity activity;

    public MainTabListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The cases follow the ids, not the order shown: tab_one gives 0, tab_two 1, tab_three 2
        // and tab_four 3. Any other id does nothing.
        switch (checkedId) {
            case R.id.main_tab_four:
                MainActivity.openTab(this.activity, 3);
                return;
            case R.id.main_tab_one:
                MainActivity.openTab(this.activity, 0);
                return;
            case R.id.main_tab_three:
                MainActivity.openTab(this.activity, 2);
                return;
            case R.id.main_tab_two:
                MainActivity.openTab(this.activity, 1);
                return;
            default:
                return;
        }
    }
}
