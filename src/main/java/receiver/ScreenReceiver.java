/*
 * Android broadcast receiver that turns screen and system broadcasts into StepService actions
 * through the service passed at construction. Screen-off sets timerDurationMs to 60000 ms and
 * user-present sets it to 30000 ms. Closing system dialogs or shutdown polls steps, a date or time
 * change polls and then checks the date, and the minute tick refreshes steps.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixdazo.app.walkfunny.service.StepService;

public class ScreenReceiver extends BroadcastReceiver {

    public final StepService service;

    public ScreenReceiver(StepService service) {
        this.service = service;
    }

    //监听屏幕状态
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // nothing to do when the screen turns on
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            service.timerDurationMs = 60000;
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            service.timerDurationMs = 30000;
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) || Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
            StepService.pollSteps(service);
        } else if (Intent.ACTION_DATE_CHANGED.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)) {
            StepService.pollSteps(service);
            // pollSteps runs first, so the poll sees the service state as it was before the date
            // check.
            service.checkDateChange();
        } else if (Intent.ACTION_TIME_TICK.equals(action)) {//每分钟变化时发送的广播
            StepService.refreshSteps(service);
        }
    }
}
