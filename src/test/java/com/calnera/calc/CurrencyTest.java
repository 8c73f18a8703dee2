package com.calnera.calc;

import static org.junit.Assert.assertEquals;

import com.calnera.calc.fragment.FragCalc;
import com.calnera.calc.fragment.FragConvert;
import com.calnera.calc.preferen.PreferenceApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import rates.RatesServer;

public class CurrencyTest extends AppTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** Opens Currency from the menu, enters 10 in the default source USD and reads the default target EUR. */
    private double tenUsdInEur() {
        openConverter(0);
        waitFor(() -> text(R.id.tv_viettat1).equals("USD"));
        assertEquals("EUR", text(R.id.label_unit_to));
        pressIn(view(R.id.keyboard_convert), "1", "0");
        waitFor(() -> !text(R.id.vl_unit_to).equals("0"));
        double eur = Double.parseDouble(text(R.id.vl_unit_to).replace(" ", ""));
        activity.onBackPressed();
        waitFor(() -> currentFragment() instanceof FragConvert);
        activity.onBackPressed();
        waitFor(() -> currentFragment() instanceof FragCalc && view(R.id.btn_menu) != null);
        return eur;
    }

    @Test
    public void servedRatesAreCachedThenFollowTheData() throws Exception {
        Path data = tmp.getRoot().toPath().resolve("rates.json");
        Files.copy(Paths.get("stubs/rates/rates.json"), data);
        server = RatesServer.start(8765, data);
        assertEquals(10 / 1.0850, tenUsdInEur(), 1e-6);

        // The server now has another USD rate, but a second visit within 12 h uses the cache.
        Files.writeString(data, Files.readString(data).replace("\"USD\": 1.0850", "\"USD\": 1.25"));
        assertEquals(10 / 1.0850, tenUsdInEur(), 1e-6);

        // With nothing stored, as on a first visit, the rates follow the server's data.
        PreferenceApp.getInstance().getPreferences().edit().clear().commit();
        assertEquals(10 / 1.25, tenUsdInEur(), 1e-6);
    }

    @Test
    public void withNoServerAndNothingCachedTheBuiltInRatesAreUsed() {
        assertEquals(10 / 1.2323, tenUsdInEur(), 1e-6);
    }
}
