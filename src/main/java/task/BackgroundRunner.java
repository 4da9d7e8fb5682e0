/*
 * Sets up app-wide background execution once, from the main thread: a ThreadPool stored in
 * executor, a one-time read of total RAM from /proc/meminfo cached in MemoryInfo, and a started
 * HandlerThread named "internal". execute then submits runnables to that executor, wrapping each
 * in TaskWrapper once MedalConfig.loaded is true. initialize must run before execute, because
 * executor stays null until initialize assigns it.
 */
package task;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.medal.config.MedalConfig;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class BackgroundRunner {
    /**
     * Null until initialize runs; execute uses it without a null check.
     */
    public static ThreadPool executor;

    static {
        new ScheduledThreadPoolExecutor(1);
    }

    public static HandlerThread workerThread = null;

    public static void initialize(Context applicationContext) {
        //ensureUiThread
        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            throw new IllegalStateException("ensureUiThread: thread check failed");
        }
        // Math.max(2, 2) is always 2, so both pools built here get maxPoolSize 2.
        int maxPoolSize = Math.max(2, 2);
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
        // The work queue has no capacity bound.
        executor = new ThreadPool(workQueue, maxPoolSize, 10, 0, 2);
        AsyncTask2.setDefaultExecutor(executor);
        maxPoolSize = Math.max(2, 2);
        // RAM is read only while memoryMb is still -1, so later calls reuse the cached value.
        if (MemoryInfo.memoryMb == -1) {
            // read the total RAM once from /proc/meminfo
            if (MemoryInfo.memTotalKb == 0) {
                BufferedReader bufferedReader = null;
                InputStreamReader inputStream = null;
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream("/proc/meminfo");
                    inputStream = new InputStreamReader(fileInputStream);
                    bufferedReader = new BufferedReader(inputStream);
                    // The loop stops at end of file or at the first empty line; if no MemTotal
                    // line comes first, memTotalKb stays 0.
                    while (true) {
                        String line = bufferedReader.readLine();
                        if (line == null || line.length() <= 0) {
                            break;
                        }
                        if (line.startsWith("MemTotal:")) {
                            // Drops the 9-character "MemTotal:" prefix and trims, e.g. "MemTotal:
                            // 3882412 kB" becomes "3882412 kB", and the next line cuts it to
                            // "3882412".
                            String memTotal = line.substring(9).trim();
                            // If no space follows the number, indexOf returns -1 and substring
                            // throws; the Exception handler below closes the streams and
                            // memTotalKb stays 0.
                            memTotal = memTotal.substring(0, memTotal.indexOf(' '));
                            MemoryInfo.memTotalKb = Long.parseLong(memTotal);
                            break;
                        }
                    }
                    // Each close has its own try, so one failing close does not stop the others.
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (Throwable ignored) {
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Throwable ignored) {
                        }
                    }
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (Throwable ignored) {
                        }
                    }

                } catch (Exception e) {
                    // I/O, parse and index errors are swallowed once the streams are closed, and
                    // initialize continues with memTotalKb at 0.
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (Throwable ignored) {
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Throwable ignored) {
                        }
                    }
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (Throwable ignored) {
                        }
                    }
                } catch (Throwable throwable) {
                    // Reached only for throwables that are not Exceptions, such as Errors, which
                    // are rethrown once the streams are closed.
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (Throwable ignored) {
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Throwable ignored) {
                        }
                    }
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (Throwable ignored) {
                        }
                    }
                    throw throwable;
                }
            }
            // Integer division truncates: 3882412 kB gives 3791 MB, and a failed read gives 0 MB,
            // which selects the smaller core size below.
            MemoryInfo.memoryMb = ((int) (MemoryInfo.memTotalKb / 1024L));
        }
        // devices with less than 300 MB of RAM get a smaller pool
        int corePoolSize = MemoryInfo.memoryMb < 300 ? 3 : 4;
        // corePoolSize is 3 when memoryMb is below 300 and 4 otherwise; for example, 3791 MB gives
        // 4.
        BlockingQueue<Runnable> workQueue1 = new LinkedBlockingQueue<>();
        new ThreadPool(workQueue1, maxPoolSize, corePoolSize, 0, 4);
        new Handler();
        workerThread = new HandlerThread("internal");
        // Java priority 4 is one step below Thread.NORM_PRIORITY (5).
        workerThread.setPriority(4);
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive and otherwise waits until the looper is ready.
        workerThread.start();
        new Handler(workerThread.getLooper());
    }

    public static void execute(Runnable runnable) {
        if (MedalConfig.loaded) {
            // Before MedalConfig.loaded becomes true, the runnable goes to the executor unwrapped.
            executor.execute(new TaskWrapper(runnable));
        } else {
            executor.execute(runnable);
        }
    }
}
