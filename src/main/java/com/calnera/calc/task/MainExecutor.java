/*
 * Singleton that submits Void callables to a cached thread pool, so tasks can run side by side
 * rather than in turn, and records each returned Future in a list.
 */
package com.calnera.calc.task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class MainExecutor {
    private static volatile MainExecutor mInstance;

    /**
     * Names threads with a count that starts at 1; getAndIncrement makes sure two threads created
     * at once never share a number.
     */
    private final static ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);
        public Thread newThread(Runnable r) {
            return new Thread(r, "DownloadExecutor #" + mCount.getAndIncrement());
        }
    };
    private final ExecutorService executorService = Executors.newCachedThreadPool();
    private final List<Future<Void>> mRunningTaskListAll = new ArrayList<>();
    private MainExecutor() {
    }

    /**
     * Double-checked locking: the volatile field publishes a fully built instance, and the class
     * lock stops two racing threads from creating two instances.
     */
    public static MainExecutor getInstance() {
        if (mInstance == null) {
            synchronized (MainExecutor.class) {
                if (mInstance == null) mInstance = new MainExecutor();
            }
        }
        return mInstance;
    }

    public void execute(Callable<Void> task) {
        Future f = executorService.submit(task);
        mRunningTaskListAll.add(f);
    }
}
