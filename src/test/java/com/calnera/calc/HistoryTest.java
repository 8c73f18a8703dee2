/*
 * Robolectric tests of the History screen, driven through the helpers of AppTestBase. Each test
 * except the last first computes two results on the calculator and opens History with
 * openHistoryWithTwoResults. It then taps row buttons through tapRow and reads row text through
 * rowText. The last test calls the history database singleton directly to check how many rows it
 * keeps.
 */
package com.calnera.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calnera.calc.csdl.StandHistoryDB;
import com.calnera.calc.fragment.FragCalc;
import com.calnera.calc.fragment.FragHistoryStand;
import com.calnera.calc.model.HistoryStand;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class HistoryTest extends AppTestBase {

    /** Computes 1+4=5 and then 2×4=8, and opens History. */
    private ListView openHistoryWithTwoResults() {
        pressUntilResult("5", "1", "+", "4", "=");
        pressUntilResult("8", "2", "×", "4", "=");
        // Waits for both rows to reach the database before opening History, so the list is filled
        // from two saved entries.
        waitFor(() -> StandHistoryDB.getInstances().getListHistory().size() == 2);
        view(R.id.btn_his).performClick();
        waitFor(() -> currentFragment() instanceof FragHistoryStand);
        ListView lv = view(R.id.lv_his);
        // The list is built after the fragment appears, so waiting for two child views lets
        // getChildAt return rows 0 and 1.
        waitFor(() -> lv.getChildCount() == 2);
        return lv;
    }

    private static String rowText(ListView lv, int row, int id) {
        return ((TextView) lv.getChildAt(row).findViewById(id)).getText().toString();
    }

    private void tapRow(ListView lv, int row, int id) {
        lv.getChildAt(row).findViewById(id).performClick();
        // Several settle rounds give the click's follow-up work time to finish before the caller
        // checks a toast, the clipboard or the row count.
        for (int i = 0; i < 4; i++) settle();
    }

    @Test
    public void listsResultsNewestFirstWithTimeAndBackReturns() {
        ListView lv = openHistoryWithTwoResults();
        // Row 0 holds the newest result, 2×4=8, and row 1 the older 1+4=5.
        assertEquals("2×4", rowText(lv, 0, R.id.his_pheptinh));
        assertEquals("8", rowText(lv, 0, R.id.his_ketqua));
        assertEquals("1+4", rowText(lv, 1, R.id.his_pheptinh));
        assertEquals("5", rowText(lv, 1, R.id.his_ketqua));
        // A row saved moments ago is labelled Today with a time of two-digit hours, minutes and
        // seconds.
        assertTrue(rowText(lv, 0, R.id.time_his).matches("Today \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.GONE, view(R.id.history_empty).getVisibility());

        activity.onBackPressed();
        waitFor(() -> currentFragment() instanceof FragCalc);
        // The calculator's keys appear after the fragment, so the test waits until the = key can
        // be found.
        waitFor(() -> key("=") != null);
    }

    @Test
    public void rowMemoryKeysAndCopy() {
        ListView lv = openHistoryWithTwoResults();
        tapRow(lv, 0, R.id.his_mcong);
        assertEquals("Saved M = 8", ShadowToast.getTextOfLatestToast());
        // M+ on row 0 stores 8, then M- on row 1 subtracts its result 5, leaving 8 - 5 = 3.
        tapRow(lv, 1, R.id.his_mtru);
        assertEquals("Saved M = 3", ShadowToast.getTextOfLatestToast());
        tapRow(lv, 1, R.id.his_copy);
        // Copy puts the row's result, not its expression, on the clipboard.
        assertEquals("5", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void editReturnsToCalculatorWithExpressionAndResult() {
        ListView lv = openHistoryWithTwoResults();
        // Edit on row 1 brings back 1+4 with result 5, so pressing 0 afterwards gives 1+40 = 41.
        tapRow(lv, 1, R.id.his_edit);
        waitFor(() -> currentFragment() instanceof FragCalc);
        assertEquals("1+4", expression());
        waitFor(() -> text(R.id.tv_ketqua).equals("5"));
        // Editing goes on from the restored expression.
        pressUntilResult("41", "0");
    }

    @Test
    public void deleteRemovesOneRowThenShowsEmptyNotice() {
        ListView lv = openHistoryWithTwoResults();
        // Deleting row 0 removes the newer 2×4 entry, so 1+4 moves up to row 0 and the empty
        // notice stays hidden.
        tapRow(lv, 0, R.id.his_delete);
        waitFor(() -> lv.getChildCount() == 1);
        assertEquals("1+4", rowText(lv, 0, R.id.his_pheptinh));
        assertEquals(View.GONE, view(R.id.history_empty).getVisibility());
        tapRow(lv, 0, R.id.his_delete);
        waitFor(() -> lv.getChildCount() == 0);
        // Once the last row goes, the empty notice shows and the database holds no rows.
        assertEquals(View.VISIBLE, view(R.id.history_empty).getVisibility());
        assertTrue(StandHistoryDB.getInstances().getListHistory().isEmpty());
    }

    @Test
    public void clearAllAsksThenEmptiesList() {
        ListView lv = openHistoryWithTwoResults();
        view(R.id.btn_remove_all).performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Until the dialog is confirmed, the list keeps both rows.
        assertEquals(2, lv.getChildCount());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> lv.getChildCount() == 0);
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, view(R.id.history_empty).getVisibility());
        assertTrue(StandHistoryDB.getInstances().getListHistory().isEmpty());
    }

    @Test
    public void databaseKeepsAtMost101RowsDroppingTheOldest() {
        StandHistoryDB db = StandHistoryDB.getInstances();
        for (int i = 1; i <= 103; i++) {
            // Insert i stores expression i+0 with result i, and after 101 inserts the table holds
            // exactly 101 rows.
            db.insertHistory(new HistoryStand(0, i + "+0", "" + i, "" + i));
            if (i == 101) assertEquals(101, db.getListHistory().size());
        }
        List<HistoryStand> list = db.getListHistory();
        assertEquals(101, list.size());
        assertEquals("103", list.get(0).ketQua());
        // After 103 inserts with a cap of 101, entries 1 and 2 are gone: the newest, 103, is at
        // index 0 and the oldest kept, 3, is at index 100.
        assertEquals("3", list.get(100).ketQua());
    }
}
