/*
 * Checks where the back button leads from each screen, and what each button of the rating prompt
 * does when back is pressed on the calculator. Each test starts from the app launched by
 * AppTestBase and drives it through onBackPressed and dialog buttons. It then reads the outcome
 * from the current fragment, the shown dialogs, the toast, the started intent and the stored
 * preference.
 */
package com.calnera.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.calnera.calc.fragment.FragCalc;
import com.calnera.calc.fragment.FragConvert;
import com.calnera.calc.fragment.FragConverter;
import com.calnera.calc.fragment.FragHistoryStand;
import com.calnera.calc.preferen.PreferenceApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BackTest extends AppTestBase {
    /**
     * The fragment change may only show once the main looper has run, so this polls until the
     * expected screen is current.
     */
    private void back(Class<?> expected) {
        activity.onBackPressed();
        waitFor(() -> expected.isInstance(currentFragment()));
    }

    /** Back on the calculator; returns the rating prompt it shows. */
    private AlertDialog backOnCalculator() {
        activity.onBackPressed();
        settle();
        // Back on the calculator must not finish the activity while a prompt is up; the caller
        // then works with that prompt.
        assertFalse(activity.isFinishing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Settling afterwards lets the dialog or activity the button starts be posted and shown before
     * the next check.
     */
    private static void tap(AlertDialog d, int button) {
        d.getButton(button).performClick();
        settle();
    }

    @Test
    public void backWalksConverterThenConvertListThenCalculator() {
        // Two back presses leave the converter one screen at a time, and only the third reaches
        // the calculator's prompt.
        openConverter(6);
        assertTrue(currentFragment() instanceof FragConverter);
        back(FragConvert.class);
        back(FragCalc.class);
        assertTrue(backOnCalculator().isShowing());
    }

    @Test
    public void backOnSettingsAndHistoryReturnsToCalculator() {
        openSettings();
        back(FragCalc.class);
        view(R.id.btn_his).performClick();
        waitFor(() -> currentFragment() instanceof FragHistoryStand);
        back(FragCalc.class);
        assertTrue(backOnCalculator().isShowing());
    }

    @Test
    public void notReallyThenSendThanksAndFinishesAndNeverAsksAgain() {
        tap(backOnCalculator(), DialogInterface.BUTTON_NEGATIVE);
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.edt_reponse)).setText("keys too small");
        tap(report, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.rate_thank), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // A fresh activity reads the answer saved by the first one, so its back finishes at once.
        // assertSame confirms no new prompt appeared, since the report dialog is still the latest.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.onBackPressed();
        settle();
        assertTrue(again.isFinishing());
        assertSame(report, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelSavesLateAndFinishes() {
        tap(backOnCalculator(), DialogInterface.BUTTON_NEUTRAL);
        // "def" is only the fallback for an unset key, so reading "late" proves the neutral button
        // stored it.
        assertEquals("late", PreferenceApp.getInstance().getString("status_rate", "def"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void okSureThenRateOpensStoreAndFinishes() {
        tap(backOnCalculator(), DialogInterface.BUTTON_POSITIVE);
        // The first positive button leads to a second dialog, whose positive button opens the
        // store listing.
        tap((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.calnera.calc", store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoNetworkBackFinishesAtOnce() {
        // With no active network the prompt is skipped, so back finishes at once and this test
        // shows no dialog.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        activity.onBackPressed();
        settle();
        assertTrue(activity.isFinishing());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
