/*
 * Robolectric tests of app start-up: the calculator fragment opens with its keys, and pressing =
 * shows the result and stores one history row.
 */
package com.calnera.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calnera.calc.csdl.StandHistoryDB;
import com.calnera.calc.fragment.FragCalc;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void startShowsCalculatorWithKeys() {
        assertTrue(currentFragment() instanceof FragCalc);
        for (String k : new String[]{"0", "00", ".", "Ans", "=", "+", "-", "×", "÷", "√", "%", "^",
                "◁", "▷", "MR", "MC", "π", "(", ")", "M+", "M-", "Paste", "DEG", "∶∶∶", "Del", "AC"}) {
            // Each key label is passed as the failure message, so a missing key is named in the
            // report.
            assertNotNull(k, key(k));
        }
    }

    @Test
    public void equalsEvaluatesAndSavesHistory() {
        // Multiplication binds first: 12+3×4 = 12+12 = 24.
        pressUntilResult("24", "1", "2", "+", "3", "×", "4", "=");
        waitFor(() -> StandHistoryDB.getInstances().getListHistory().size() == 1);
        assertEquals("24", StandHistoryDB.getInstances().getListHistory().get(0).ketQua());
    }
}
