/*
 * Robolectric tests of the Settings screen, which is opened from the calculator with openSettings
 * and left with back. Back taps the back button and waits for the calculator and its = key. Choice
 * settings are changed through choose, which taps a row, takes the dialog that opens and taps the
 * list item whose text matches. checkedIn opens a dialog and reads which item is ticked without
 * picking one. Several tests compute a result first, so that after back they can check the
 * calculator shows it again under the changed setting.
 */
package com.calnera.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.calnera.calc.fragment.FragCalc;
import com.calnera.calc.preferen.PreferenceApp;
import com.calnera.calc.view.MyToggle;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestBase {
    /** Taps the row whose text is the label, as a user would. */
    private static void clickItem(ListView list, String label) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Items are matched by their string form, so the label must equal the adapter item's
            // text exactly.
            if (label.equals(String.valueOf(a.getItem(i)))) {
                // A row view taken from the adapter is passed with the position and id, so the
                // click goes through the list's item-click handling as a user's tap would.
                list.performItemClick(a.getView(i, null, list), i, a.getItemId(i));
                settle();
                return;
            }
        }
        // A missing label fails the test instead of passing without a click.
        throw new AssertionError("no item " + label);
    }

    /** Taps the setting's row and picks the item in its dialog. */
    private void choose(int row, String item) {
        view(row).performClick();
        settle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        clickItem(d.getListView(), item);
        // The dialog closes once an item is picked, which shows the choice was taken.
        assertFalse(d.isShowing());
    }

    /** Opens the row's dialog and returns the position of its ticked choice. */
    private int checkedIn(int row) {
        view(row).performClick();
        settle();
        // The dialog is left open, and the caller dismisses it when that matters.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition();
    }

    private void back() {
        view(R.id.btn_back).performClick();
        waitFor(() -> currentFragment() instanceof FragCalc && key("=") != null);
    }

    @Test
    public void decimalsChangeHowResultShows() {
        // With the default of 9 decimals, 1÷3 shows nine digits, and picking 3 cuts the shown
        // result to 0.333.
        pressUntilResult("0.333333333", "1", "÷", "3", "=");
        openSettings();
        assertEquals("9", text(R.id.values_decimals));
        choose(R.id.title_decimals, "3");
        assertEquals("3", text(R.id.values_decimals));
        back();
        // The calculator restores the expression on its return and shows its result anew.
        waitFor(() -> text(R.id.tv_ketqua).equals("0.333"));
    }

    @Test
    public void significandChoiceChangesSummary() {
        openSettings();
        assertEquals("E.g: 12345678912 will fomatted to 1.2345678912E10", text(R.id.description_sinificand));
        choose(R.id.title_significand, "7");
        assertEquals("7", text(R.id.values_sinificand));
        // The summary's example follows the chosen count: with 7 it formats 12345678 as
        // 1.2345678E7.
        assertEquals("E.g: 12345678 will fomatted to 1.2345678E7", text(R.id.description_sinificand));
    }

    @Test
    public void commaDecimalSeparatorResetsCommaThousands() {
        // The default thousands separator is a space, so 1234.5 shows as 1 234.5.
        pressUntilResult("1 234.5", "1", "2", "3", "4", ".", "5");
        openSettings();
        assertEquals("\nE.g: 123 123.545", text(R.id.summary_thousand_separator));
        choose(R.id.title_thousand_separator, ",");
        assertEquals("\nE.g: 123,123.545", text(R.id.summary_thousand_separator));
        choose(R.id.title_decimal_separator, ",");
        // Choosing a comma as decimal separator while commas group thousands sets the thousands
        // separator back to a space, as the summary shows.
        assertEquals("\nE.g: 123 123,545", text(R.id.summary_thousand_separator));
        assertTrue(text(R.id.summary_decimal_separator).endsWith("E.g: 123,123"));
        back();
        // After back, 1234.5 shows with a space for thousands and a comma for decimals.
        waitFor(() -> text(R.id.tv_ketqua).equals("1 234,5"));
    }

    @Test
    public void soundBarStoresVolume() {
        openSettings();
        SeekBar bar = view(R.id.sound_bar);
        assertEquals(5, bar.getProgress());
        bar.setProgress(53);
        // The bar's progress is stored as a fraction under soundvl, so 53 becomes 0.53.
        assertEquals(0.53f, PreferenceApp.getInstance().getFloat("soundvl", 0), 1e-6);
        back();
        openSettings();
        // Reopening Settings reads the stored value back, so the bar shows 53 again.
        assertEquals(53, ((SeekBar) view(R.id.sound_bar)).getProgress());
    }

    @Test
    public void angleToggleSwitchesDegRad() {
        // The ∶∶∶ key gives access to sin, and in degrees sin 30 = 0.5.
        pressUntilResult("0.5", "∶∶∶", "sin", "3", "0", "=");
        openSettings();
        MyToggle tg = view(R.id.tg_angle_mode);
        tg.performClick();
        assertFalse((Boolean) get(tg, MyToggle.class, "isOn"));
        back();
        // In radians the same input gives sin(30) ≈ -0.988031624, and the mode key reads RAD.
        waitFor(() -> key("RAD") != null && text(R.id.tv_ketqua).equals("-0.988031624"));
        openSettings();
        view(R.id.tg_angle_mode).performClick();
        back();
        // A second click restores degrees and the result 0.5.
        waitFor(() -> key("DEG") != null && text(R.id.tv_ketqua).equals("0.5"));
    }

    @Test
    public void darkThemeToggleSwitchesBackground() {
        View main = view(R.id.main);
        int dark = activity.getResources().getColor(R.color.bg_main_dark);
        int light = activity.getResources().getColor(R.color.bg_main);
        // The app starts in the dark theme, and each click on the toggle changes the main
        // background colour while Settings is still open.
        assertEquals(dark, ((ColorDrawable) main.getBackground()).getColor());
        openSettings();
        view(R.id.tg_dark_theme).performClick();
        assertEquals(light, ((ColorDrawable) main.getBackground()).getColor());
        view(R.id.tg_dark_theme).performClick();
        assertEquals(dark, ((ColorDrawable) main.getBackground()).getColor());
    }

    @Test
    public void backReturnsToCalculator() {
        pressUntilResult("3", "1", "+", "2");
        openSettings();
        back();
        // Without =, the calculator still shows 3 as the result of 1+2 and keeps it after a round
        // trip through Settings.
        waitFor(() -> text(R.id.tv_ketqua).equals("3"));
    }

    @Test
    public void dialogsPreselectStoredChoice() {
        openSettings();
        // Both separator dialogs start with the first item ticked.
        assertEquals(0, checkedIn(R.id.summary_decimal_separator));
        assertEquals(0, checkedIn(R.id.summary_thousand_separator));
        ShadowDialog.getLatestDialog().dismiss();
        // Tapping a summary, value or description view opens the same dialog as the row's title.
        choose(R.id.summary_decimals, "12");
        // The item 12 sits at position 10, and the dialog ticks it again when reopened.
        assertEquals(10, checkedIn(R.id.summary_decimals));
        choose(R.id.values_sinificand, "Maximum");
        assertEquals("Maximum", text(R.id.values_sinificand));
        // Maximum is shown as the value and is ticked at position 11.
        assertEquals(11, checkedIn(R.id.description_sinificand));
    }
}
