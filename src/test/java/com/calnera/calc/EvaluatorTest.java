package com.calnera.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.calnera.calc.preferen.PreferenceApp;

import org.junit.Test;

/**
 * The evaluator's and formatter's rules. Expressions use the marks the keys put in: ⇟ sin, ⇡ cos,
 * ⇣ tan, ⇠ ⇢ ⇤ their inverses, ⇥ log, ⇦ ln, ℯ; each function mark also opens a bracket.
 */
public class EvaluatorTest extends AppSandbox {
    private static void is(String expected, String expression) {
        assertEquals(expression, expected, Utils2.getKetQua(expression));
    }

    private static void fails(String expression) {
        try {
            fail(expression + " gave " + Utils2.getKetQua(expression));
        } catch (RuntimeException expected) {
        }
    }

    private static void set(String key, Object value) {
        PreferenceApp.getInstance().putValue(key, value);
    }

    @Test
    public void precedenceBracketsAndImplicitMultiplication() {
        is("14", "2+3×4");
        is("-1", "5-2×3");
        is("5", "10-2-3");
        is("2", "8÷2÷2");
        is("18", "2×3^2");
        is("512", "2^3^2");
        is("-4", "-2^2");
        is("-24", "2×-3×4");
        is("8", "5--3");
        is("5", "5+");
        is("20", "(2+3)×4");
        is("5", "3-(-2)");
        is("5", "(2+3");
        is("6", "2(3)");
        is("6", "(2)3");
        is("21", "(1+2)(3+4)");
        is("6", "2√9");
        fails("2+3)");
        fails("5÷0");
        fails("×5");
    }

    @Test
    public void powersRootsPercentAndConstants() {
        is("0.5", "2^-1");
        is("1.01", "10^-2+1");
        is("1267650600228229401496703205376", "2^100");
        is("4", "√16");
        is("4", "√(9+7)");
        is("3", "9^0.5");
        is("2", "2^0.5×2^0.5");
        is("3.141592653589793", "π");
        is("6.283185307179586", "2π");
        is("6.283185307179586", "π2");
        is("1", "⇦ℯ");
        is("220", "200+10%");
        is("180", "200-10%");
        is("20", "200×10%");
        is("0.03", "3%");
        is("110.25", "100+5%+5%");
        is("0.3", "0.1+0.2");
        is("1", "1÷3×3");
        is("0.3333333333333333333333333333333333", "1÷3");
        fails("√-4");
        fails("2^");
        fails("10^5000");
    }

    @Test
    public void functionsInDegreesAndRadians() {
        is("0.5", "⇟30");
        is("-0.5", "⇟-30");
        is("0.5", "⇟390");
        is("0.5", "⇡60");
        is("0.5", "⇡-60");
        is("1", "⇣45");
        is("1.7320508075688772", "⇣60");
        is("-1.7320508075688772", "⇣120");
        is("-1", "⇣-45");
        fails("⇣90");
        is("30", "⇠0.5");
        is("60", "⇢0.5");
        is("45", "⇤1");
        is("2", "⇥100");
        // The mark is the opening bracket: ')' closes the argument, else it runs to the end.
        is("1.5", "⇟30)+1");
        is("0.25", "⇟30)^2");
        is("0.8660254037844386", "⇟30×2");
        is("1", "2⇟30");

        startUpDone();
        MainApplication.getInstance().isDeg = false;
        is("0", "⇟π");
        is("0", "⇡(π÷2)");
        is("-1", "⇡π");
        is("1.5707963267948966", "⇠1");
        is("-0.9880316240928618", "⇟30");
    }

    @Test
    public void formatsDecimalsAndSignificantDigits() {
        assertEquals("1 234 567", Utils.myFormat("1234567"));
        assertEquals("-123 456", Utils.myFormat("-123456"));
        assertEquals("1 234", Utils.myFormat("1234.000"));
        assertEquals("-1 234 567.891", Utils.myFormat("-1234567.891"));
        assertEquals("12.5", Utils.myFormat("12.50"));
        // 9 decimals by default; rounding can carry into the integer part.
        assertEquals("0.333333333", Utils.myFormat("0.333333333333333333"));
        assertEquals("-4", Utils.myFormat("-3.9999999996"));
        assertEquals("1 000", Utils.myFormat("999.9999999999"));
        // Above 10^10 (10 significant digits by default) the value goes to exponent form.
        assertEquals("1.23456789E11", Utils.myFormat("123456789012"));
        assertEquals("123 456 789 012", Utils.myFomatNoneDigit("123456789012"));
        assertEquals("12E15", Utils.myFomatNoneDigit("12000000000000000"));

        set("decimals_numbers", 3);
        assertEquals("1.235", Utils.myFormat("1.23456"));
        assertEquals("2", Utils.myFormat("2.0004"));
        assertEquals("-1", Utils.myFormat("-0.9996"));
        set("significand", 7);
        assertEquals("1.235E7", Utils.myFormat("12345678"));
        assertEquals("1 234 567", Utils.myFormat("1234567"));
        set("significand", 0);
        assertEquals("123 456 789 012", Utils.myFormat("123456789012"));
    }

    @Test
    public void fixResultCleansFloatingNoise() {
        assertEquals("2.5", Utils.fixResult("2.4999999999997"));
        assertEquals("1.1", Utils.fixResult("1.0999999999999"));
        assertEquals("-2", Utils.fixResult("-1.9999999999"));
        assertEquals("3.14", Utils.fixResult("3.1400000000000002"));
        assertEquals("0.3", Utils.fixResult("0.30000000000000004"));
        assertEquals("5E3", Utils.fixResult("5.0E3"));
        assertEquals("10E22", Utils.fixResult("9.99999999999999E22"));
        assertEquals("12.50", Utils.fixResult("12.50"));
        assertEquals("7", Utils.fixResult("7"));
    }

    @Test
    public void separatorsAndTheirReverse() {
        set("thousand_secparator", ",");
        assertEquals("1,234,567.891", Utils.myFormat("1234567.891"));
        assertEquals("-123,456", Utils.myFormat("-123456"));
        assertEquals("1234567.891", Utils.getKquaThuc("1,234,567.891"));

        set("thousand_secparator", " ");
        set("decimals_secparator", ",");
        assertEquals("1 234 567,891", Utils.myFormat("1234567.891"));
        assertEquals("1234567.891", Utils.getKquaThuc("1 234 567,891"));
    }
}
