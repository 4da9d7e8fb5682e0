/*
 * Runs the home screen. onCreate uses the stored last exit time to decide whether this is a recent
 * session, then listens for connectivity changes, makes the status bar see-through with a tinted
 * strip, wires the drawer and tab group, and shows the home fragment. It then fills MedalConfig's
 * static streak and total fields from StepDatabase. onNewIntent copies a step count from the
 * intent into the home fragment and StepService. onDestroy stores the exit time that the next
 * onCreate reads and unregisters the receiver.
 */
package com.ixdazo.app.walkfunny.activity;

import a.a.c.b.d;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import app.dialog.ExitDialog;
import app.ui.event.MainTabListener;
import app.walk.main.MainFragment;
import app.medal.config.MedalConfig;
import app.model.StepData;
import com.walk.app.core.net.NetworkChangeReceiver;
import app.pedometer.StepDatabase;
import app.pedometer.StepPrefs;
import app.pedometer.StepView;

import com.ixdazo.app.walkfunny.service.StepService;
import com.zljh.walk.gs2.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends Activity implements NavigationView.OnNavigationItemSelectedListener {
    public MainActivity() {
        super();
    }

    /**
     * Static hook that only calls showFragment, so code holding a MainActivity can switch the
     * visible tab fragment.
     */
    public static void openTab(MainActivity activity, int index) {
        activity.showFragment(index);
    }

    static {
        MainActivity.isRecentSession = true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Only main_menu4 opens AboutActivity. Every item returns false, so the drawer never marks
        // the item as selected.
        if(item.getItemId() == R.id.main_menu4) {
            this.startActivity(new Intent(this, AboutActivity.class));
        }

        return false;
    }

    /**
     * Static, so it outlives single activity instances in the process. It is true from the static
     * block until onCreate recomputes it, and onKeyDown reads it to choose the exit dialog mode.
     */
    public static boolean isRecentSession;
    public NetworkChangeReceiver networkReceiver;
    public MainFragment homeFragment;
    public DrawerLayout drawerLayout;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_main);
        // A value of 0 means no exit time was ever saved, which counts as recent. Example: an exit
        // three hours ago gives 10,800,000 ms, above the 7,200,000 ms limit, so the session is not
        // recent.
        long last = StepPrefs.instance.prefs.getLong("last_exit_time", 0);
        long nowTime = System.currentTimeMillis();
        Log.d("TAG", "onCreate: " + last + " " + System.currentTimeMillis());
        Log.d("TAG", "onCreate: " + (nowTime - last));
        // a session counts as recent unless the last exit was more than two hours ago
        if (last != 0 && (nowTime - last) >  (long) 1000 * 60 * 60 * 2) {
            MainActivity.isRecentSession = false;
        }
        else {
            MainActivity.isRecentSession = true;
        }
        Log.d("TAG", "onCreate: " + MainActivity.isRecentSession);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.networkReceiver = new NetworkChangeReceiver();
        // Registered on every create and unregistered in onDestroy. The two calls must stay
        // paired, or the receiver leaks or unregisterReceiver throws.
        this.registerReceiver(this.networkReceiver, filter);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setStatusBarColor(Color.TRANSPARENT);
            // Lets content draw under the transparent status bar.
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        else {
            // The pre-Lollipop way to get a see-through status bar.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        ViewGroup contentView = this.findViewById(android.R.id.content);
        // If android.R.id.content already has a second child, that child is tinted black at alpha
        // 31 of 255. Otherwise a full-width StepView with that colour, sized by d.a(this), is
        // appended.
        if(contentView.getChildCount() > 1) {
            contentView.getChildAt(1).setBackgroundColor(Color.argb(31, 0, 0, 0));
        }
        else {
            StepView statusView = new StepView(this);
            statusView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, d.a(this)));
            statusView.setBackgroundColor(Color.argb(31, 0, 0, 0));
            contentView.addView(statusView);
        }

        // Before Lollipop, a trailing StepView on the decor view is removed and the first content
        // child's padding is cleared.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup decorView = (ViewGroup)this.getWindow().getDecorView();
            int childCount = decorView.getChildCount();
            if(childCount > 0 && (decorView.getChildAt(childCount - 1) instanceof StepView)) {
                decorView.removeViewAt(childCount - 1);
                ((ViewGroup)((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0)).setPadding(0, 0, 0, 0);
            }
        }
       
        this.drawerLayout = this.findViewById(R.id.main_drawer);
        this.navigationView = this.findViewById(R.id.main_navigation);
        this.navigationView.presenter.headerLayout.getChildAt(0);
        this.navigationView.setItemIconTintList(null);
        this.navigationView.setNavigationItemSelectedListener(this);
        this.fragmentManager = this.getFragmentManager();
        this.tabGroup = this.findViewById(R.id.main_radioG);
        this.tabGroup.setOnCheckedChangeListener(new MainTabListener(this));
        // Checking the first tab may notify MainTabListener. showFragment(0) is still called
        // directly, so the home fragment is added either way.
        this.tabGroup.check(R.id.main_tab_one);
        this.showFragment(0);
        // A negative lastDuration marks the streaks as not yet computed. After the scan it is 0 or
        // more, so later onCreate calls in the same process skip it, because MedalConfig's fields
        // are static.
        if (MedalConfig.lastDuration < 0) {
            MedalConfig.lastDuration = 0;
            MedalConfig.lastDistanceLevel = 0;
            MedalConfig.lastCalorieLevel = 0;
            Calendar calendar = Calendar.getInstance();
            ArrayList<StepData> arrayList = new ArrayList<StepData>();
            StepDatabase db = StepDatabase.instance;
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Collects records newest first. Pass 0 reads this month from yesterday back to day 1.
            // Pass 1 steps the zero-based month back, wrapping month 0 to 11 of the previous year,
            // and reads days 12 down to 1. Example: on day 3 of month m it reads days 2 and 1 of
            // m, then 12 to 1 of m−1.
            for (int i = 0; i < 2; i++) {
                if (i == 0) {
                    for (int j = day - 1; j > 0; j--) {
                        arrayList.add(db.getRecordForDate(year, month, j));
                    }
                }
                else {
                    month--;
                    if (month < 0) {
                        month = 11;
                        year--;
                    }
                    for (int j = 12; j > 0; j--) {
                        arrayList.add(db.getRecordForDate(year, month, j));
                    }
                }
            }
            // Three nested streak counters. A day above durationThreshold extends lastDuration,
            // above distanceThreshold also extends lastDistanceLevel, and above calorieThreshold
            // also extends lastCalorieLevel. A day failing a threshold resets that counter and
            // every one nested inside it. Example: a day passing only the first two thresholds
            // adds 1 to the first two counters and sets the third to 0.
            for (StepData data : arrayList) {
                int step = data.stepCount;
                if (step > MedalConfig.durationThreshold) {
                    ++MedalConfig.lastDuration;
                    if (step > MedalConfig.distanceThreshold) {
                        ++MedalConfig.lastDistanceLevel;
                        if (step > MedalConfig.calorieThreshold) {
                            ++MedalConfig.lastCalorieLevel;
                        } else
                            MedalConfig.lastCalorieLevel = 0;
                    }
                    else {
                        MedalConfig.lastDistanceLevel = 0;
                        MedalConfig.lastCalorieLevel = 0;
                    }
                }
                else {
                    MedalConfig.lastDuration = 0;
                    MedalConfig.lastDistanceLevel = 0;
                    MedalConfig.lastCalorieLevel = 0;
                }
            }
        }
        MedalConfig.maxSteps = StepDatabase.instance.getMaxSteps();
        MedalConfig.minSteps = StepDatabase.instance.getMinSteps();
        MedalConfig.totalDuration = StepDatabase.instance.getTotalDuration();
        Log.d("TAG", "getDBData: dur " + MedalConfig.totalDuration);
        // Scales the raw total by 1/100,000 and rounds it half-up to two decimals through
        // BigDecimal. Example: 123456 becomes 1.23456, then 1.23.
        float tmp = MedalConfig.totalDuration / 100 / 1000;
        BigDecimal durB = new BigDecimal(tmp);
        MedalConfig.totalDuration = durB.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        MedalConfig.totalDistance = StepDatabase.instance.getTotalDistance();
        Log.d("TAG", "getDBData: dis " + MedalConfig.totalDistance);
        // Distance gets the same rounding but is scaled by 1/60,000. Example: 90000 becomes 1.5.
        tmp = (MedalConfig.totalDistance / 1000) / 60;
        BigDecimal disB = new BigDecimal(tmp);
        MedalConfig.totalDistance = disB.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        Log.d("TAG", "getDBData: " + MedalConfig.maxSteps + " " + MedalConfig.minSteps + " dis " + MedalConfig.totalDistance + " dur " + MedalConfig.totalDuration);
        Log.d("TAG", "getDBData: " + MedalConfig.lastDuration + " "  + MedalConfig.lastDistanceLevel + " " + MedalConfig.lastCalorieLevel);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the exit time that onCreate compares with the current time to set isRecentSession.
        StepPrefs.instance.prefs.edit().putLong("last_exit_time", System.currentTimeMillis()).apply();
        Log.d("TAG", "onDestroy: main " + StepPrefs.instance.prefs.getLong("last_exit_time", 0));
        this.unregisterReceiver(this.networkReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true on back's key-down stops back from finishing the activity. Dialog mode 2
        // is used for recent sessions, 0 otherwise.
        boolean isBackDown = KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN;
        if(isBackDown) {
            (this.isRecentSession ? new ExitDialog(this, 2) : new ExitDialog(this, 0)).show();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        this.setIntent(newIntent);
        boolean hasExtra = newIntent.hasExtra("extra_step_count");
        Log.d("TAG", "handlerIntent: " + hasExtra);
        // The count is applied only once the home fragment exists. Otherwise the intent is still
        // kept through setIntent but nothing is shown.
        if (hasExtra && homeFragment != null) {
            // The extra must be a decimal integer string. It is formatted into the fragment's text
            // and then parsed twice, and parseInt throws NumberFormatException on anything else.
            String stepCount = newIntent.getStringExtra("extra_step_count");
            Log.d("TAG", "setWxSyncStepCount: " + stepCount);
            this.homeFragment.stepText.setText(Html.fromHtml(String.format(this.homeFragment.format, stepCount)));
            this.homeFragment.stepProgress.setProgress(Integer.parseInt(stepCount));
            StepService.todaySteps = Integer.parseInt(stepCount);
        }
    }

    /**
     * Hides the home fragment if it exists. For index 0 it then adds the fragment on first use or
     * shows it again. Any other index leaves nothing shown by this method, and all steps go in one
     * committed transaction.
     */
    public final void showFragment(int index) {
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        if (this.homeFragment != null) {
            transaction.hide(this.homeFragment);
        }

        if (index == 0) {
            if (this.homeFragment == null) {
                this.homeFragment = new MainFragment(this);
                transaction.add(R.id.main_fragment, this.homeFragment, null);
            } else {
                transaction.show(this.homeFragment);
            }
        }

        transaction.commit();
    }

    public FragmentManager fragmentManager;
    public NavigationView navigationView;
    public RadioGroup tabGroup;
}
