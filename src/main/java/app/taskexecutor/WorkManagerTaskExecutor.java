/*
 * Supplies two executors. mainExecutor posts each task to a Handler on the main thread.
 * executorService runs tasks one at a time on a single background thread. The thread factory names
 * each thread with a rising counter and records the newest one in workerThread.
 */
package app.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import app.text.TextBuilder;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class WorkManagerTaskExecutor implements TaskExecutor {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final Executor mainExecutor =
            new Executor() {
                @Override
                public void execute(Runnable command) {
                    mainHandler.post(command);
                }
            };

    /**
     * Volatile so that other threads see the thread set by the factory.
     */
    public volatile Thread workerThread;

    public final ThreadFactory threadFactory =
            new ThreadFactory() {
                public int threadCount = 0;

                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = Executors.defaultThreadFactory().newThread(r);
                    thread.setName(TextBuilder.newStringBuilder("WorkManager-WorkManagerTaskExecutor-thread-").append(threadCount).toString());
                    threadCount++;
                    // Replaced whenever the executor makes a new thread, which a single-thread
                    // executor does only after its current thread dies.
                    workerThread = thread;
                    return thread;
                }
            };

    public final ExecutorService executorService = Executors.newSingleThreadExecutor(threadFactory);

}
