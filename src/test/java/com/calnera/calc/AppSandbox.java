package com.calnera.calc;

import com.calnera.calc.csdl.StandHistoryDB;
import com.calnera.calc.task.ChildExecutor;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric creates MainApplication anew for each test, but the history database is a
 * process-wide singleton that its start-up task makes only when unset: once that task and the
 * others run so far are done, forget it, so that the next test's application makes its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppSandbox {
    @After
    public void forgetDatabase() throws Exception {
        startUpDone();
        setStatic(StandHistoryDB.class, "dbHelper", null);
    }

    /** Waits for the tasks run so far, among them MainApplication's start-up. */
    protected static void startUpDone() {
        @SuppressWarnings("unchecked")
        List<Future<?>> tasks = (List<Future<?>>) get(ChildExecutor.getInstance(), ChildExecutor.class, "mRunningTaskListAll");
        for (Future<?> f : tasks.toArray(new Future<?>[0])) {
            try {
                f.get(10, TimeUnit.SECONDS);
            } catch (Exception ignored) {
            }
        }
    }

    protected static Object get(Object target, Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static Object getStatic(Class<?> type, String name) {
        return get(null, type, name);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
