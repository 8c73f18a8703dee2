package com.calnera.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnera.calc.adapter.AdapterUnitTo;
import com.calnera.calc.convert.Conversion;
import com.calnera.calc.convert.Conversions;
import com.calnera.calc.convert.Unit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** The rules the converter's rows are computed by, read from the rows as the adapter shows them. */
public class ConversionRulesTest extends AppSandbox {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The values the rows show for the input in the source unit, one per target id. */
    private String convert(int category, int fromId, String input, int... toIds) {
        Conversion c = Conversions.getInstance().getConversion(category);
        List<Unit> targets = new ArrayList<>();
        for (int id : toIds) targets.add(c.getToDefault(id));
        AdapterUnitTo adapter = new AdapterUnitTo(context, targets);
        adapter.setConversion(c);
        adapter.setmConvertFrom(c.getFromDefault(fromId));
        adapter.setResultInput(new BigDecimal(input));
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < toIds.length; i++) {
            TextView value = adapter.getView(i, null, new FrameLayout(context)).findViewById(R.id.vl_unit_to);
            shown.append(i == 0 ? "" : " ").append(value.getText());
        }
        return shown.toString();
    }

    @Test
    public void temperatureUsesItsFormulas() {
        assertEquals("212 373.15", convert(Conversion.TEMPERATURE, 900, "100", 901, 902));
        assertEquals("100 373.15", convert(Conversion.TEMPERATURE, 901, "212", 900, 902));
        assertEquals("100 212", convert(Conversion.TEMPERATURE, 902, "373.15", 900, 901));
    }

    @Test
    public void fuelLitresPer100KmIsReciprocal() {
        assertEquals("20", convert(Conversion.FUEL, 302, "5", 300));
        assertEquals("5", convert(Conversion.FUEL, 300, "20", 302));
        // Quotients that do not come out whole keep their fraction.
        assertEquals("16.666666667", convert(Conversion.FUEL, 302, "6", 300));
        assertEquals("6.25", convert(Conversion.FUEL, 300, "16", 302));
    }

    @Test
    public void plainFactorBothWays() {
        assertEquals("1.609344", convert(Conversion.LENGTH, 606, "1", 600));
        assertEquals("1", convert(Conversion.LENGTH, 600, "1.609344", 606));
    }

    @Test
    public void defaultsFallBackToFirstUnit() throws Exception {
        Conversion length = Conversions.getInstance().getConversion(Conversion.LENGTH);
        assertEquals(601, length.getFromDefault().getId());
        assertEquals(608, length.getToDefault().getId());
        // A stored unit id the table no longer has gives its first unit.
        assertEquals(600, length.getFromDefault(9999).getId());
        assertEquals(600, length.getToDefault(9999).getId());
        Constructor<Conversion> make = Conversion.class.getDeclaredConstructor(
                int.class, int.class, List.class, int.class, int.class);
        make.setAccessible(true);
        Conversion noDefaults = make.newInstance(Conversion.LENGTH, 6, length.getUnits(), 1, 2);
        assertEquals(600, noDefaults.getFromDefault().getId());
        assertEquals(600, noDefaults.getToDefault().getId());
        // Every category of the grid but currency has a table.
        for (int id : new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14}) {
            assertNotNull("category " + id, Conversions.getInstance().getConversion(id));
        }
    }
}
