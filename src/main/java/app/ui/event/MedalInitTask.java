package app.ui.event;

import app.medal.config.MedalConfig;
import app.walk.main.MedalFragment;

import com.ixdazo.app.walkfunny.activity.MedalActivity;

public class MedalInitTask implements Runnable {
    public final MedalActivity activity;

    /**
     * Appends pages in fixed order: walk 0, distance 1, step 2, time 3, then tells the adapter
     * that its data changed. Running twice duplicates them.
     */
    public void run() {
        this.activity.medalFragments.add(new MedalFragment(0, MedalConfig.walkMedals));
        this.activity.medalFragments.add(new MedalFragment(1, MedalConfig.distanceMedals));
        this.activity.medalFragments.add(new MedalFragment(2, MedalConfig.stepMedals));
        this.activity.medalFragments.add(new MedalFragment(3, MedalConfig.timeMedals));
        this.activity.pagerAdapter.notifyDataSetChanged();
    }

    public MedalInitTask(MedalActivity activity) {
        this.activity = activity;
    }
}
