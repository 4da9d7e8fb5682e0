/*
 * Shared threading pieces for background tasks: a thread factory, a bounded work queue, a
 * single-thread serial executor, a message handler and a generic result holder. The factory names
 * every thread it creates "AsyncTask #" followed by a running number, so threads from the serial
 * executor show up as "AsyncTask #1", "AsyncTask #2" and so on.
 */
package task;

import android.os.Handler;
import android.os.Message;

import app.text.TextBuilder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AsyncTask2<Params, Progress, Result> {
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        // Starts at 1, and getAndIncrement is atomic, so threads created at the same time never
        // get the same number.
        public final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, TextBuilder.newStringBuilder("AsyncTask #").append(threadNumber.getAndIncrement()).toString());
        }
    };
    /**
     * Capacity 10: the queue refuses further offers while ten runnables are already waiting.
     */
    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(10);
    /**
     * One thread runs submitted tasks one after another, in the order they were submitted.
     */
    public static final Executor serialExecutor = Executors.newSingleThreadExecutor(threadFactory);

    static {
        new ThreadPoolExecutor(5, 128, 1L, TimeUnit.SECONDS, workQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
        Executors.newFixedThreadPool(2, threadFactory);
        new InternalHandler(null);
    }

    public static class InternalHandler extends Handler {
        public InternalHandler(InternalCallback internalCallback) {
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be an AsyncTaskResult, or the cast throws ClassCastException.
            AsyncTaskResult asyncTaskResult = (AsyncTaskResult) msg.obj;
            switch (msg.what) {
                case 1:
                    Object obj = asyncTaskResult.data[0];
                    if (obj != null) {
                        throw new NullPointerException();
                    }
                    throw new NullPointerException();
                case 2:
                    throw new NullPointerException();
                // Any message code other than 1 or 2 is ignored.
                default:
                    return;
            }
        }
    }

    /**
     * The type of InternalHandler's parameter.
     */
    public interface InternalCallback {
    }

    public static void setDefaultExecutor(Executor executor) {
    }

    public static class AsyncTaskResult<Data> {
        public Data[] data;
    }
}
