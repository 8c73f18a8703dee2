package com.calnera.calc;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnera.calc.csdl.StandHistoryDB;
import com.calnera.calc.fragment.FragCalc;
import com.calnera.calc.fragment.FragConvert;
import com.calnera.calc.fragment.FragConverter;
import com.calnera.calc.fragment.FragSetting;
import com.calnera.calc.model.ItemConvert;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android would (MainApplication, then MainActivity from the manifest) and
 * presses its keys. Keys are built and results computed on worker threads that post to the main
 * looper, so every step idles the looper until what it waits for shows.
 */
public abstract class AppTestBase extends AppSandbox {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ViewGroup more = view(R.id.keyboard_more);
        waitFor(() -> getStatic(StandHistoryDB.class, "dbHelper") != null && key("∶∶∶") != null
                && ((ViewGroup) more.getChildAt(0)).getChildCount() == 3);
    }

    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            settle();
        }
    }

    /** Lets the worker threads run and the main looper take what they posted. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(15);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the key, touches it again at once and holds it for about ms while the worker threads
     * and the main looper run; returns the ms it was held.
     */
    protected static long tapThenHold(View key, long ms) {
        long t = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_DOWN, 1, 1, 0));
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < ms) settle();
        long held = System.currentTimeMillis() - start;
        key.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 1, 1, 0));
        for (int i = 0; i < 20; i++) settle();
        return held;
    }

    /** The shown view whose text is the label, or null. */
    protected View key(String label) {
        return find(activity.getWindow().getDecorView(), label);
    }

    protected static View find(View v, String label) {
        if (v instanceof TextView && v.isShown() && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Presses each key; Del is pressed and released as a touch, the way it is handled. */
    protected void press(String... labels) {
        pressIn(activity.getWindow().getDecorView(), labels);
    }

    /** Presses keys found below root. */
    protected void pressIn(View root, String... labels) {
        for (String label : labels) {
            View k = find(root, label);
            if (k == null) throw new AssertionError("no key " + label);
            if (label.equals("Del")) {
                long t = SystemClock.uptimeMillis();
                k.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
                k.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
            } else {
                k.performClick();
            }
            for (int i = 0; i < 4; i++) settle();
        }
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected Fragment currentFragment() {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frag_main);
    }

    /** Taps the calculator's menu button, then the popup's item with the id (R.id.setting, R.id.convert). */
    protected void menu(int itemId) {
        view(R.id.btn_menu).performClick();
        settle();
        android.widget.ListView menu = (android.widget.ListView)
                shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getCount(); i++) {
            if (((android.view.MenuItem) menu.getItemAtPosition(i)).getItemId() == itemId) {
                menu.performItemClick(menu.getChildAt(i), i, i);
            }
        }
        settle();
    }

    /** Menu → Settings, waiting for the settings screen. */
    protected void openSettings() {
        menu(R.id.setting);
        waitFor(() -> currentFragment() instanceof FragSetting);
    }

    /** Menu → Convert, waiting for the grid of categories. */
    protected void openConvertList() {
        menu(R.id.convert);
        waitFor(() -> currentFragment() instanceof FragConvert
                && ((ViewGroup) view(R.id.converts_menu)).getChildCount() > 0);
    }

    /** Taps the grid tile of the category (Conversion id) and waits for its converter. */
    protected void openTile(int category) {
        GridView grid = view(R.id.converts_menu);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((ItemConvert) grid.getItemAtPosition(i)).getConversion() == category) {
                grid.performItemClick(grid.getChildAt(i), i, 0);
            }
        }
        waitFor(() -> currentFragment() instanceof FragConverter && !text(R.id.tv_viettat1).isEmpty()
                && text(R.id.tv_values_from).endsWith("|"));
    }

    protected void openConverter(int category) {
        openConvertList();
        openTile(category);
    }

    protected ClipboardManager clipboard() {
        return (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** The calculator's expression without its cursor mark. */
    protected String expression() {
        return ((String) get(currentFragment(), FragCalc.class, "mValues")).replace("|", "");
    }

    /** Presses the keys and waits until the shown result is the expected one. */
    protected void pressUntilResult(String expected, String... labels) {
        press(labels);
        waitFor(() -> text(R.id.tv_ketqua).equals(expected));
    }
}
