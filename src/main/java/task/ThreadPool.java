/*
 * Builds a ThreadPoolExecutor whose factory names threads "ThreadPool #1", "ThreadPool #2" and so
 * on, and gives each the same priority. The counter lives in the factory that each constructor
 * call makes, so numbering restarts for every pool. Idle threads beyond corePoolSize end after
 * keepAliveSeconds.
 */
package task;

import app.text.TextBuilder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The executor that BackgroundRunner builds; its threads run at the given priority.
 */
public class ThreadPool extends ThreadPoolExecutor {
    /**
     * priority must lie between Thread.MIN_PRIORITY and Thread.MAX_PRIORITY (1 to 10), or
     * setPriority throws IllegalArgumentException when the first thread is created, not here.
     */
    public ThreadPool(BlockingQueue<Runnable> workQueue, int corePoolSize, int maximumPoolSize, long keepAliveSeconds, final int priority) {
        super(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS, workQueue, new ThreadFactory() {
            public final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                // getAndIncrement hands out 1, 2, 3 without repeats even when threads are created
                // concurrently.
                Thread thread = new Thread(r, TextBuilder.newStringBuilder("ThreadPool #").append(threadNumber.getAndIncrement()).toString());
                thread.setPriority(priority);
                return thread;
            }
        });
    }
}
