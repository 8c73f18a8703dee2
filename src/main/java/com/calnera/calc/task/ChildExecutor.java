package com.calnera.calc.task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Singleton that runs Void callables one at a time, in the order given, and keeps each Future so
 * cancelAllTasks can stop them together. The order keeps a result shown after the ones before it.
 */
public class ChildExecutor {
    private static volatile ChildExecutor mInstance;
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private final List<Future<Void>> mRunningTaskListAll = new ArrayList<>();
    private ChildExecutor() {
    }

    public static ChildExecutor getInstance() {
        if (mInstance == null) {
            synchronized (ChildExecutor.class) {
                if (mInstance == null) mInstance = new ChildExecutor();
            }
        }
        return mInstance;
    }

    public synchronized void execute(Callable<Void> task) {
        Future f = executorService.submit(task);
        // Futures stay in the list until cancelAllTasks clears it, finished ones included.
        mRunningTaskListAll.add(f);
    }

    public void cancelAllTasks(){
        synchronized (this) {
            try {
                if (mRunningTaskListAll != null) {
                    for (Future<Void> f : mRunningTaskListAll) {
                        if (!f.isDone()) {
                            // cancel(true) interrupts a running task, which stops early only if it
                            // checks for interruption.
                            f.cancel(true);
                        }
                    }
                    mRunningTaskListAll.clear();
                }
            }catch (Exception e){}
        }
    }
}
