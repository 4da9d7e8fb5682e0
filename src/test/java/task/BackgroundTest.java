/*
 * Robolectric tests for the app's background executors: BackgroundRunner, which is set up at app
 * start, the main and worker executors of WorkManagerTaskExecutor, and the serial executor of
 * AsyncTask2. task() records each run as name@thread in a list that is safe across threads.
 * drain() submits one more task and waits up to 5 s for it, so on a single serial worker every
 * earlier task has already run when it returns.
 */
package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.medal.config.MedalConfig;
import app.taskexecutor.WorkManagerTaskExecutor;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private final List<String> ran = new CopyOnWriteArrayList<>();

    private Runnable task(final String name) {
        return new Runnable() {
            @Override
            public void run() {
                ran.add(name + "@" + Thread.currentThread().getName());
            }
        };
    }

    private void drain(ExecutorService executor) throws Exception {
        executor.submit(task("last")).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void appStartInitializesRunnerThatExecutesTasks() throws Exception {
        assertNotNull(BackgroundRunner.executor);
        assertTrue(BackgroundRunner.workerThread.isAlive());
        // memoryMb must be MemTotal from /proc/meminfo in kB divided by 1024; for example, 8000000
        // kB gives 7812. replaceAll keeps only the digits of the line.
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            if (line.startsWith("MemTotal:")) {
                long kb = Long.parseLong(line.replaceAll("\\D", ""));
                assertEquals((int) (kb / 1024), MemoryInfo.memoryMb);
            }
        }
        final List<Runnable> handed = new CopyOnWriteArrayList<>();
        // A replacement pool records each Runnable that execute is handed, so the test can see
        // whether BackgroundRunner wrapped the task.
        BackgroundRunner.executor = new ThreadPool(new LinkedBlockingQueue<Runnable>(), 1, 1, 0, 2) {
            @Override
            public void execute(Runnable command) {
                handed.add(command);
                super.execute(command);
            }
        };
        // With MedalConfig.loaded false the task is handed over as it is; with it true, it arrives
        // as a TaskWrapper. Both still run.
        MedalConfig.loaded = false;
        BackgroundRunner.execute(task("plain"));
        MedalConfig.loaded = true;
        BackgroundRunner.execute(task("wrapped"));
        // The flag is static, so it is reset before other tests run.
        MedalConfig.loaded = false;
        drain(BackgroundRunner.executor);
        assertFalse(handed.get(0) instanceof TaskWrapper);
        assertTrue(handed.get(1) instanceof TaskWrapper);
        assertEquals("plain", ran.get(0).split("@")[0]);
        assertEquals("wrapped", ran.get(1).split("@")[0]);
    }

    @Test
    public void initializeRefusesAnyThreadButMain() throws Exception {
        final AtomicReference<Throwable> thrown = new AtomicReference<>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // initialize called off the main thread must throw IllegalStateException. The
                    // throwable is carried out of the thread, because JUnit sees failures only on
                    // its own thread.
                    BackgroundRunner.initialize(null);
                } catch (Throwable t) {
                    thrown.set(t);
                }
            }
        });
        thread.start();
        thread.join();
        assertTrue(thrown.get() instanceof IllegalStateException);
    }

    @Test
    public void workManagerExecutorsPostToMainAndRunInOrderOnNamedThread() throws Exception {
        WorkManagerTaskExecutor executor = new WorkManagerTaskExecutor();
        executor.mainExecutor.execute(task("main"));
        // mainExecutor posts to the main looper instead of running inline, so nothing has run
        // until the looper is idled. The task then runs on the test thread, which Robolectric uses
        // as main.
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("main@" + Thread.currentThread().getName(), ran.remove(0));
        for (int i = 0; i < 3; i++) {
            executor.executorService.execute(task("t" + i));
        }
        drain(executor.executorService);
        // Three tasks plus drain's marker all run on one thread in submission order, which shows
        // the worker is single and serial.
        assertEquals("[t0@WorkManager-WorkManagerTaskExecutor-thread-0, t1@WorkManager-WorkManagerTaskExecutor-thread-0, "
                + "t2@WorkManager-WorkManagerTaskExecutor-thread-0, last@WorkManager-WorkManagerTaskExecutor-thread-0]", ran.toString());
        assertEquals(executor.workerThread.getName(), "WorkManager-WorkManagerTaskExecutor-thread-0");
    }

    @Test
    public void asyncTaskSerialExecutorRunsInOrderOnAsyncTaskThread() throws Exception {
        for (int i = 0; i < 3; i++) {
            AsyncTask2.serialExecutor.execute(task("s" + i));
        }
        // drain needs submit, so serialExecutor must also be an ExecutorService.
        drain((ExecutorService) AsyncTask2.serialExecutor);
        assertEquals(4, ran.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(i < 3 ? "s" + i : "last", ran.get(i).split("@")[0]);
            // Thread numbers may vary, so only the AsyncTask #n pattern is checked, while the
            // order must hold exactly.
            assertTrue(ran.get(i).split("@")[1].matches("AsyncTask #\\d+"));
        }
    }
}
