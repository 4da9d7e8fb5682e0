/*
 * Runs as a foreground service that counts today's steps and keeps the total in the static
 * todaySteps, reading the step-counter sensor, else the step-detector sensor, else the
 * accelerometer. Each new count from the sensor listener arrives in onStepsChanged, which
 * refreshes the notification and dispatches a StepData with calorie, distance and walking time
 * added onto the lastRecord baseline. At start, today's stored row is read on a worker thread and
 * applied on the main thread through the handler. A 30-second StepTimer and refreshSteps write the
 * total to step_table through saveRecord, which skips writes while the total is not above
 * savedSteps. onStartCommand action codes pause, resume, re-dispatch or overwrite the count, and
 * onDestroy saves and sets an alarm that starts the service again.
 */
package com.ixdazo.app.walkfunny.service;

import core.util.StepUtils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import event.EventBus;
import app.model.StepData;
import app.pedometer.StepCounter;
import app.pedometer.StepDatabase;
import app.pedometer.StepDetector;
import app.pedometer.StepPrefs;
import receiver.ScreenReceiver;
import sensor.StepCountListener;
import sensor.StepListener;

import java.util.Calendar;

public class StepService extends Service implements StepCountListener {
    /**
     * Baseline that onStepsChanged adds step deltas onto; set from the stored row in
     * loadRecordTask and zeroed by checkDateChange, and null until one of them runs.
     */
    public StepData lastRecord;
    public NotificationManager notificationManager;
    /**
     * Static, so the count outlives a service instance while the process lives; onCreate uses it
     * to seed the notification and the StepCounter.
     */
    public static int todaySteps;
    public StepListener sensorListener;
    //保存的步数
    public int savedSteps = 0;
    /**
     * Walking time in milliseconds, built from short gaps between step callbacks in
     * onStepsChanged.
     */
    public int duration = 0;
    /**
     * -1 means no callback yet, so the first gap equals the whole current epoch time and falls
     * outside the 5000 ms limit.
     */
    public long lastTimeMillis = -1;

    /**
     * When true, onStepsChanged drops values and loadRecordTask skips applying the stored record;
     * set by start actions 0 and 1.
     */
    public boolean paused = false;
    public Handler handler = new Handler();
    /**
     * Day seen at construction; checkDateChange compares a freshly formatted date against it to
     * detect a new day.
     */
    public String currentDate = StepUtils.formatDate(System.currentTimeMillis());
    public BroadcastReceiver screenReceiver;
    public StepTimer timer;
    // 每 30 秒记录一次计步数据
    public int timerDurationMs = 30000;


    /**
     * time count entity
     */
    public class StepTimer extends CountDownTimer {

        public StepTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            cancel();
            pollSteps(StepService.this);
            start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Notification notification = StepUtils.buildNotification(this, todaySteps + "");
        // Notification id 1 is reused by onStartCommand, onStepsChanged and loadRecordTask, so
        // each update replaces this same notification.
        startForeground(1, notification);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The stored row loads asynchronously, so todaySteps has not yet taken the stored value
        // when the counter is seeded below.
        AsyncTask.execute(loadRecordTask);

        // 监听屏幕、关机及时间变化
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        // The receiver is given this service; TIME_TICK arrives once a minute and
        // DATE_CHANGED/TIME_CHANGED mark clock jumps.
        screenReceiver = new ScreenReceiver(this);
        registerReceiver(screenReceiver, filter);

        //检查sensor 采集数据方式
        SensorManager sensorManager = (SensorManager) this
                .getSystemService(SENSOR_SERVICE);
        sensorListener = new StepCounter();
        StepCounter counter = (StepCounter) sensorListener;
        counter.listener = this;
        counter.stepTotal = todaySteps;
        final Sensor step_counter = sensorManager.getDefaultSensor(
                Sensor.TYPE_STEP_COUNTER);
        final Sensor step_detector = sensorManager.getDefaultSensor(
                Sensor.TYPE_STEP_DETECTOR);
        // Sensor preference order is step counter, then step detector, then the accelerometer
        // fallback in registerSensor.
        if (step_counter != null) {
            // 优先使用计步传感器
            counter.sensorType = Sensor.TYPE_STEP_COUNTER;
            sensorManager.registerListener(counter, step_counter,
                    SensorManager.SENSOR_DELAY_NORMAL);
        } else if (step_detector != null) {
            counter.sensorType = Sensor.TYPE_STEP_DETECTOR;
            sensorManager.registerListener(counter, step_detector,
                    SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            // 无计步传感器时使用加速度传感器
            registerSensor(sensorManager);
        }
        // 30 s countdown with 1 s ticks; only onFinish matters.
        timer = new StepTimer(timerDurationMs, 1000);
        timer.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent without an "action" extra, such as the alarm intent built in onDestroy, yields
        // -1 and takes the default branch, which only refreshes the notification.
        int action = intent.getIntExtra("action", -1);
        switch (action) {
            // 恢复计步
            case 1:
                if (sensorListener != null) {
                    // The listener is given the current total before unpausing, so counting
                    // resumes from todaySteps.
                    sensorListener.onStepsChanged(todaySteps);
                }
                paused = false;
                break;
            case 0:// 应用挂起
                paused = true;
                break;
            // 初始化第一数据
            case 2:
                onStepsChanged(todaySteps);
                break;
            // 同步步数
            case 3:
                // Missing or non-positive counts are ignored; a positive count overwrites both
                // listener and service totals and is saved at once.
                int count = intent.getIntExtra("extra_step_count", -1);
                if (count > 0) {
                    sensorListener.onStepsChanged(count);
                    onStepsChanged(count);
                    saveCurrent();
                }
                break;
            default:
                break;
        }

        startForeground(1, StepUtils.buildNotification(this, todaySteps + ""));

        // If the system kills the service, it restarts it and delivers the last intent again.
        return START_REDELIVER_INTENT;
    }

    /**
     * Applies today's stored row: the sensor listener always gets the stored count, but when
     * paused the totals, baseline and event are left untouched.
     */
    public Runnable loadRecordTask = new Runnable() {
        @Override
        public void run() {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based, e.g. March gives 2; saveRecord stores the same
            // zero-based month, so queries and writes match.
            final StepData record = StepDatabase.instance.getRecordForDate(year, month, day);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sensorListener.onStepsChanged(record.stepCount);
                    if(paused){
                        return;
                    }
                    //初始化步数
                    todaySteps = record.stepCount;
                    duration = record.duration;
                    notificationManager.notify(1, StepUtils.buildNotification(StepService.this, todaySteps + ""));
                    Calendar calendar = Calendar.getInstance();
                    int stepCount = StepService.this.todaySteps;
                    float calorie = record.calorie;
                    float distance = record.distance;
                    int duration = record.duration;
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    // Baseline keeps the stored calorie, distance and duration with hour and
                    // minute 0; later events add only the steps above record.stepCount.
                    StepService.this.lastRecord = new StepData(year, month, day, 0, 0, stepCount, calorie, distance, duration);
                    EventBus.INSTANCE.dispatch(StepService.this.lastRecord);
                }
            });
        }
    };

    /**
     * Stamps the save with the current time, unlike refreshSteps, which backdates it by a minute.
     */
    public final void saveCurrent(){
        Calendar calendar = Calendar.getInstance();
        saveRecord(calendar);
    }

    /**
     * On a new day, zeroes the totals and baseline, dispatches a zero record, then stores the new
     * date and zeroes the sensor listener; on the same day it does nothing.
     */
    public final void checkDateChange(){
        String newDate = StepUtils.formatDate(System.currentTimeMillis());
        if(TextUtils.equals(currentDate, newDate)){
            return;
        }
        this.todaySteps=0;
        this.duration=0;
        this.savedSteps=0;
        // The new day's baseline for onStepsChanged: no steps, calories, distance or time yet.
        Calendar today = Calendar.getInstance();
        this.lastRecord = new StepData(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0, 0, 0);

        // onStepsChanged returns early while paused, so the zero record is dispatched directly
        // here instead.
        if(paused){
            Calendar calendar = Calendar.getInstance();
            int stepCount = this.todaySteps;
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            StepData stepData = new StepData(year, month, day, 0, 0, stepCount, 0, 0, 0);
            EventBus.INSTANCE.dispatch(stepData);
        }else{
            onStepsChanged(0);
        }

        // Set only after the reset, so later calls on the same day return at the date check.
        this.currentDate=newDate;
        sensorListener.onStepsChanged(0);
    }
    /**
     * save step
     * @param calendar
     */
    public final void saveRecord(Calendar calendar) {
        //保存的步数和当前步数,无变化时,忽略
        if(todaySteps<=savedSteps) return;
        // Reached only when the total grew, e.g. 500 against 480 saves and 480 against 480 skips.
        // Hour and minute go into StepData but are not written as columns below.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int stepCount = todaySteps;
        final StepData data = new StepData(year, month, day, hour, minute, stepCount, 0, 0, duration);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Set when the worker starts, before the insert, so later calls compare against
                // this count even if the write has not yet finished.
                savedSteps = data.stepCount;
                SQLiteOpenHelper dbHelper = StepDatabase.instance.dbHelper;
                ContentValues values = new ContentValues();
                values.put("step_count", data.stepCount);
                values.put("duration", data.duration);
                values.put("calorie", data.calorie);
                values.put("distance", data.distance);
                values.put("year", data.year);
                values.put("month", data.month);
                values.put("day", data.day);
                // CONFLICT_REPLACE makes a row that collides with an existing one on a unique key
                // replace it instead of failing. Calorie and distance are the StepData
                // constructor's estimates from the step count.
                dbHelper.getWritableDatabase().insertWithOnConflict("step_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        });
    }





    /**
     * monitor step change
     */
    @Override
    public void onStepsChanged(int value) {
        // While paused the new value is dropped and todaySteps keeps its old value.
        if(paused){
            return;
        }
        // stepChanged is true when value equals the current total, and then no walking time is
        // added.
        boolean stepChanged=todaySteps==value;
        todaySteps = value;
        Notification notification = StepUtils.buildNotification(this, todaySteps + "");
        startForeground(1, notification);
        long currentTime = System.currentTimeMillis();
        long difMills = currentTime - lastTimeMillis;
        // A gap counts as walking only if it is 1 to 5000 ms and the count moved: callbacks 3 s
        // apart add 3000 ms, while a 10 s gap adds nothing.
        if (difMills > 0 && difMills <= 5000&& !stepChanged) {
            duration += difMills;
        }
        lastTimeMillis = currentTime;

        float calorie = 0, distance = 0;
        // The dispatched duration is the field plus the baseline's duration; without a baseline
        // calorie and distance stay 0.
        int duration = this.duration;
        if (lastRecord != null) {
            int diffValue = value - lastRecord.stepCount;
            // Example: baseline 1000 steps and 40 calories, weight 60, new value 1100 gives 100 *
            // (60 / 2000) + 40 = 43.
            calorie = (float)diffValue * (StepPrefs.instance.getWeight() / 2000.0F)+ lastRecord.calorie;
            // Example: 100 new steps with step length 0.7 adds 70 to the baseline distance, in
            // whatever unit getStepLength uses.
            distance = diffValue * StepPrefs.instance.getStepLength()+ lastRecord.distance;
            duration += lastRecord.duration;
        }

        Calendar calendar = Calendar.getInstance();
        final StepData record = new StepData(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, todaySteps, calorie, distance, duration);
        EventBus.INSTANCE.dispatch(record);
    }

    @Override
    public void onDestroy() {
        // Saves the last total and stops the timer, receiver and sensor before scheduling the
        // restart below.
        super.onDestroy();
        saveCurrent();
        timer.cancel();
        unregisterReceiver(screenReceiver);
        if (sensorListener != null) {
            SensorManager sensorManager = (SensorManager) this
                    .getSystemService(SENSOR_SERVICE);
            sensorManager.unregisterListener(sensorListener);
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, StepService.class);

        //设置定时器，5000 毫秒后重新拉起 service
        PendingIntent pendingIntent;

        // From Android O a background app cannot simply start a service, so the alarm uses a
        // foreground-service PendingIntent there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Both branches share one request code with FLAG_UPDATE_CURRENT, so repeated destroys
            // update one pending intent rather than adding more.
            pendingIntent = PendingIntent.getForegroundService(this, 583649, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getService(this, 583649, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // RTC_WAKEUP with a window starting now and 5000 ms long fires within five seconds and can
        // wake the device.
        alarmManager.setWindow(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 5000, pendingIntent);
    }

    /**
     * Accelerometer fallback: the detector is handed this service, set to 0, and fed at the UI
     * rate, which is faster than the NORMAL rate used for the step sensors.
     */
    public final void registerSensor(SensorManager sensorManager) {
        sensorListener = new StepDetector();
        StepDetector detector = (StepDetector) sensorListener;
        detector.onDataReceived(this);
        detector.onStepsChanged(0);
        final Sensor sensor = sensorManager.getDefaultSensor(
                Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorListener, sensor,
                SensorManager.SENSOR_DELAY_UI);
    }



    //记录一分钟前的步数后，再检查日期是否变化
    public static void refreshSteps(StepService service){
        // Backdating by 60 s makes a call just after midnight, e.g. at 00:00:30, save under the
        // previous day (23:59:30) before checkDateChange zeroes the totals.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis()-60*1000);
        service.saveRecord(calendar);
        service.checkDateChange();
    }

    //30秒去记录记录一次步数
    public static void pollSteps(StepService service){
        // Static entry point used by StepTimer.onFinish.
        service.saveCurrent();
    }

}
