/*
 * Main walking screen: it shows today's step count against a 10000-step progress bar, a coin
 * figure, and an animated walker over a scrolling city, and it routes taps to other screens.
 * onCreate registers the fragment on EventBus and on the step preferences, writes default body
 * values, starts StepService and loads the day's step baseline. onCreateView then binds the views
 * and starts the animation. Each onReading call stores the record and posts message 0 to the
 * handler, which redraws text and progress, then checks whether a 2500-step threshold was just
 * crossed to switch the coin button label. onDestroy removes both registrations.
 */
package app.walk.main;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.text.TextBuilder;
import app.medal.config.MedalConfig;
import event.EventBus;
import app.model.StepData;
import app.pedometer.StepPrefs;
import sensor.DataListener;
import task.BackgroundRunner;
import com.ixdazo.app.walkfunny.activity.FragActivity;
import com.ixdazo.app.walkfunny.activity.MainActivity;
import com.ixdazo.app.walkfunny.activity.MedalActivity;
import com.ixdazo.app.walkfunny.service.StepService;
import com.ixdazo.app.walkfunny.ui.AutoScrollView;
import com.ixdazo.app.walkfunny.ui.ProgressBar;
import com.zljh.walk.gs2.R;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("ValidFragment")
public class MainFragment extends Fragment implements View.OnClickListener, DataListener, SharedPreferences.OnSharedPreferenceChangeListener {

    public MainActivity context;

    /**
     * Step baseline for today, loaded from tempStep_day in onCreate and left at 0 on a new day;
     * containsCoin treats a threshold as newly reached only when it lies above this value.
     */
    public int tempStep = 0;
    public ImageButton menuButton;
    public AnimationDrawable manAnimation;
    public TextView coinText;
    public TextView stepText;
    public TextView coinStrText;
    public ProgressBar stepProgress;
    /**
     * Step total shown by handler message 1, both as a plain number in coinText and as thousands
     * in coinStrText.
     */
    public int totalSteps;
    public AutoScrollView city;
    public ImageView man;
    public ImageView imageBanner1;
    public ImageView imageBanner2;
    public LinearLayout wxButton;
    // step thresholds; index 0 is a label and is skipped
    public String[] steps = {"step", "2500", "5000", "7500", "10000"};
    public RelativeLayout float1;
    public RelativeLayout float2;
    /**
     * Maximum of the progress bar, applied in onCreateView.
     */
    public int totalStepLong = 10000;
    /**
     * One-decimal pattern for the thousands figure, created in onCreate before any message can be
     * handled.
     */
    public DecimalFormat df;

    /**
     * Pattern from R.string.main_step, filled with the step count and parsed as HTML by message 0.
     */
    public String format;

    /**
     * Pattern from R.string.main_coin_str, filled with the thousands figure by message 1.
     */
    public String text;

    /**
     * Latest step record from onReading; null until the first reading, and read by the handler,
     * containsCoin and the claim button.
     */
    public StepData record;
    public RelativeLayout float3;

    public RelativeLayout float4;

    public LinearLayout box;

    public LinearLayout medal;

    /**
     * Stays true until a threshold crossing switches the coin button label, after which onReading
     * skips the check.
     */
    public boolean notReach = true;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    stepText.setText(Html.fromHtml(String.format(format, String.valueOf(record.stepCount))));
                    stepProgress.setProgress(record.stepCount);
                    break;
                case 1:

                    // Below 1000 the thousands figure is shown as 0; otherwise it is totalSteps /
                    // 1000 with one decimal, e.g. 2340 gives 2.3.
                    if (totalSteps < 1000) {
                        coinStrText.setText(Html.fromHtml(String.format(text, "0")));
                    } else {
                        // Widened to double so the division keeps the fraction.
                        double i = totalSteps;
                        String data = df.format(i / 1000);
                        coinStrText.setText(Html.fromHtml(String.format(text, data)));
                    }
                    coinText.setText(totalSteps + "");
                    break;
            }
        }
    };

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    @Override
    public void onReading(StepData record) {
        // The record is stored before posting so the handler reads the newest one.
        this.record = record;
        handler.sendEmptyMessage(0);

        if (notReach) {
            // s is how far the count is past the baseline, and containsCoin is only asked when
            // that gap is under 100. Example: baseline 2450 and count 2510 give s = 60 and cross
            // 2500, so the label changes; baseline 2400 and count 2550 give 150, so nothing
            // happens.
            int s = this.record.stepCount - tempStep;
            boolean contains = s < 100 && containsCoin();
            if (contains) {
                notReach = false;
                getCoin.setText(R.string.main_getCoin_btn);
            }
        }

    }

    /**
     * Walks the numeric entries of steps and returns true for the first threshold t with tempStep
     * < t <= record.stepCount, e.g. baseline 4990 and count 5000 match 5000; record must already
     * be set.
     */
    private boolean containsCoin() {
        for (int i = 1; i < steps.length; i++) {
            int integer = Integer.parseInt(steps[i]);
            if (tempStep < integer && record.stepCount >= integer) {
                return true;
            }
        }
        return false;
    }

    public LinearLayout coin;

    public Button getCoin;


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.main_banner_1:
                intent = new Intent(getActivity(), FragActivity.class);
                intent.putExtra(FragActivity.fragTypeKey, 1);
                startActivity(intent);
                break;
            case R.id.main_banner_2:
                intent = new Intent(getActivity(), FragActivity.class);
                intent.putExtra(FragActivity.fragTypeKey, 2);
                startActivity(intent);
                break;
            case R.id.main_get_coin:
                // The action follows the button's current label: a label containing 领取 is the
                // claim state set by onReading, a label containing 更多 switches MainActivity to its
                // fourth tab, and any other label only shows a toast.
                String show = getCoin.getText().toString();
                if (show.contains("领取")) {
                    int finalSteps = record.stepCount;
                } else if (show.contains("更多")) {
                    context.tabGroup.check(R.id.main_tab_four);
                } else {
                    Toast.makeText(getActivity(), "不可点击,继续努力", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.main_get_medal:
                startActivity(new Intent(getActivity(), MedalActivity.class));
                break;
            case R.id.main_menu_btn:
                // Opens the left drawer of the activity given to the constructor; if that drawer
                // is absent it throws IllegalArgumentException instead of doing nothing.
                DrawerLayout drawerLayout = this.context.drawerLayout;
                View drawerView = drawerLayout.findDrawerWithGravity(Gravity.LEFT);
                if (drawerView != null) {
                    drawerLayout.openDrawer(drawerView, true);
                } else {
                    StringBuilder sb = TextBuilder.newStringBuilder("No drawer view found with gravity ");
                    sb.append(DrawerLayout.gravityToString(Gravity.LEFT));
                    throw new IllegalArgumentException(sb.toString());
                }
                break;
            // Taps on the other registered views (coin, wxButton, the four floats and box) reach
            // this branch and do nothing.
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag stops the city from scrolling while the fragment is paused; the walker
        // animation is stopped along with it.
        city.scrolling = false;
        if (manAnimation.isRunning()) {
            manAnimation.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set before invalidate so the redraw it schedules sees scrolling on.
        city.scrolling = true;
        city.invalidate();
        if (!manAnimation.isRunning()) {
            manAnimation.start();
        }
    }
    /**
     * This is the only place context is set, and onClick reads it for the drawer and the tab
     * group.
     */
    public MainFragment(MainActivity context) {
        this.context = context;
    }

    /**
     * For the framework, which rebuilds fragments this way when the activity is recreated.
     */
    public MainFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // Only logs, and only when the activity was opened with extra.from set to
        // notify_foreground.
        if (intent != null && "notify_foreground".equals(intent.getStringExtra("extra.from"))) {
            Log.d("TAG", "onCreate: 通知应用打开");
        }
        EventBus dispatcher = EventBus.INSTANCE;
        // The fragment is added at most once, so the same instance does not receive each reading
        // twice.
        if (!dispatcher.listeners.contains(this)) {
            dispatcher.listeners.add(this);
        }

        StepPrefs.instance.prefs.registerOnSharedPreferenceChangeListener(this);
        // Weight 60, height 170 and sex true are written on every onCreate, replacing any stored
        // values.
        StepPrefs.instance.prefs.edit().putFloat("user_weight", 60).apply();

        StepPrefs.instance.prefs.edit().putFloat("user_height", 170).apply();

        StepPrefs.instance.prefs.edit().putBoolean("user_sex", true).apply();
        // From Android O on, a service started from the background must go through
        // startForegroundService; older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().startForegroundService(new Intent(getActivity(),StepService.class));
        } else {
            getActivity().startService(new Intent(getActivity(),StepService.class));
        }

        df = new DecimalFormat("0.0");

        text = getResources().getString(R.string.main_coin_str);
        format = getResources().getString(R.string.main_step);

        // main_day holds the time of the last day change and reads as 0 when it has never been
        // stored.
        long lastTime = StepPrefs.instance.prefs.getLong("main_day", 0);
        Date last = new Date(lastTime);
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        // 上次日期是一年中的第几天
        calendar.setTime(last);
        int lastDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        // 当前日期也是一年中的第几天
        calendar.setTime(now);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        // Only the day of the year is compared, e.g. a stored day 45 and today's day 46 mark a new
        // day.
        boolean isNewDay = lastDayOfYear != dayOfYear;

        // On a new day, now is stored as main_day and tempStep_day is reset to 0 while the field
        // keeps its initial 0; on the same day the stored baseline is reloaded.
        if (isNewDay) {
            lastTime = new Date().getTime();
            StepPrefs.instance.prefs.edit().putLong("main_day", lastTime).apply();
            StepPrefs.instance.prefs.edit().putInt("tempStep_day",0).apply();
        } else {
            tempStep = StepPrefs.instance.prefs.getInt("tempStep_day", 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the two registrations made in onCreate.
        EventBus.INSTANCE.listeners.remove(this);
        StepPrefs.instance.prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_walk_main, container, false);

        menuButton = view.findViewById(R.id.main_menu_btn);
        stepProgress = view.findViewById(R.id.main_step_progress);

        stepText = view.findViewById(R.id.main_step_num);

        coin = view.findViewById(R.id.main_coin);

        coinStrText = view.findViewById(R.id.main_coin_str);

        coinText = view.findViewById(R.id.main_coin_int);

        medal = view.findViewById(R.id.main_get_medal);

        getCoin = view.findViewById(R.id.main_get_coin);

        city = view.findViewById(R.id.main_city);

        man = view.findViewById(R.id.main_man);

        imageBanner1 = view.findViewById(R.id.main_banner_1);
        imageBanner2 = view.findViewById(R.id.main_banner_2);

        wxButton = view.findViewById(R.id.main_wx_btn);

        float1 = view.findViewById(R.id.main_float_1);
        float2 = view.findViewById(R.id.main_float_2);
        float3 = view.findViewById(R.id.main_float_3);
        float4 = view.findViewById(R.id.main_float_4);

        TextView float1t = view.findViewById(R.id.main_float_1_text);
        TextView float2t = view.findViewById(R.id.main_float_2_text);
        TextView float3t = view.findViewById(R.id.main_float_3_text);

        box = view.findViewById(R.id.main_box);
        TextView boxText = view.findViewById(R.id.main_box_text);

        // The cast requires the man image's drawable to be an AnimationDrawable; it is started
        // here and again in onResume, each time guarded by isRunning.
        manAnimation = (AnimationDrawable) man.getDrawable();
        if (!manAnimation.isRunning()) {
            manAnimation.start();
        }

        // Handler message 0 sets the raw step count as progress, measured against this maximum.
        stepProgress.setMax(totalStepLong);
        coin.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        medal.setOnClickListener(this);
        getCoin.setOnClickListener(this);
        imageBanner1.setOnClickListener(this);
        imageBanner2.setOnClickListener(this);
        wxButton.setOnClickListener(this);
        float1.setOnClickListener(this);
        float2.setOnClickListener(this);
        float3.setOnClickListener(this);
        float4.setOnClickListener(this);
        box.setOnClickListener(this);


        // The step task is only queued once MedalConfig.ready is set, both here and each time the
        // fragment is shown again.
        if (MedalConfig.ready) {
            BackgroundRunner.execute(new StepTask(MainFragment.this));
        }


        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs when the fragment becomes visible after being hidden, queuing the step task under
        // the same condition as onCreateView.
        if (!hidden) {
            if (MedalConfig.ready) {
                BackgroundRunner.execute(new StepTask(MainFragment.this));
            }
        }
    }
}
