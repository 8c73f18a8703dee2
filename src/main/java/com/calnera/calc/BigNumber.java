package com.calnera.calc;

import com.calnera.calc.preferen.PreferenceApp;
import com.calnera.calc.preferen.PreferenceApp.preferenKey;

import java.math.BigDecimal;
import java.math.MathContext;

public class BigNumber {

    /**
     * a==b.
     *
     * @param sA a
     * @param sB b
     * @return true - false.
     */
    static boolean isAEqualB(String sA, String sB) {
        // Both strings must parse as decimals, or NumberFormatException is thrown.
        BigDecimal a = getBigDec(sA);
        BigDecimal b = getBigDec(sB);
        return isAEqualB(a, b);
    }

    /**
     * A==B.
     *
     * @param A a
     * @param B b
     * @return true - false.
     */
    static boolean isAEqualB(BigDecimal A, BigDecimal B) {
        // compareTo ignores scale, so 2.0 and 2.00 count as equal, which equals() would not do.
        return A.compareTo(B) == 0;
    }

    /**
     * compare.
     *
     * @param a a
     * @param b b
     * @return 0(a=b)  1(a>b) -1(a<b)
     */
    public static int compare(BigDecimal a, BigDecimal b) {
        return a.compareTo(b);
    }

    /**
     * getBigDec.
     *
     * @param a a
     * @return bigdec
     */
    public static BigDecimal getBigDec(String a) {
        return new BigDecimal(a, MathContext.DECIMAL128);
    }

    /**
     * getBigDec.
     *
     * @param a a
     * @return bigdec
     */
    public static BigDecimal getBigDec(int a) {
        return new BigDecimal(a, MathContext.DECIMAL128);
    }

    /**
     * getBigDec.
     *
     * @param a a
     * @return bigdec
     */
    public static BigDecimal getBigDec(double a) {
        // The double is converted from its exact binary value and then rounded to 34 digits, so
        // 0.1 gives 0.1000000000000000055511151231257827, not 0.1.
        return new BigDecimal(a, MathContext.DECIMAL128);
    }

    /**
     * getBigDec.
     *
     * @param a a
     * @return bigdec
     */
    public static BigDecimal getBigDec(float a) {
        return new BigDecimal(a, MathContext.DECIMAL128);
    }

    /**
     * getBigDec Rounded.
     *
     * @param a a
     * @return bigdec
     */
    static BigDecimal getBigDecRounded(String a) {
        // The value n is a count of significant digits, not of decimal places.
        int n = PreferenceApp.getInstance().getInteger(preferenKey.DECIMALS_NUMBERS, 9);

        if (n == 0) {
            // A setting of 0 means no user rounding; the 34 digits of DECIMAL128 apply instead.
            return getBigDec(a);
        }
        // A negative n makes MathContext throw IllegalArgumentException. With n = 9 and HALF_UP,
        // "3.14159265358979" becomes 3.14159265 and "123456789012" becomes 1.23456789E+11.
        MathContext mc = new MathContext(n);
        return new BigDecimal(a, mc);
    }

    /**
     * add.
     *
     * @param a a
     * @param b b
     * @return a + b
     */
    public static BigDecimal add(String a, String b) {
        return getBigDec(a).add(getBigDec(b));
    }

    /**
     * add.
     *
     * @param a a
     * @param b b
     * @return a + b
     */
    public static BigDecimal add(BigDecimal a, BigDecimal b) {
        return a.add(b);
    }

    /**
     * sub.
     *
     * @param a a
     * @param b b
     * @return a - b
     */
    public static BigDecimal subtract(String a, String b) {
        return getBigDec(a).subtract(getBigDec(b));
    }

    /**
     * sub.
     *
     * @param a a
     * @param b b
     * @return a - b
     */
    public static BigDecimal subtract(BigDecimal a, BigDecimal b) {
        return a.subtract(b);
    }

    /**
     * multiply.
     *
     * @param a a
     * @param b b
     * @return a * b
     */
    public static BigDecimal multiply(String a, String b) {
        return getBigDec(a).multiply(getBigDec(b));
    }

    /**
     * multiply.
     *
     * @param a a
     * @param b b
     * @return a * b
     */
    public static BigDecimal multiply(double a, double b) {
        // A zero factor, including -0.0, always gives a plain 0 with scale 0.
        if (a == 0 || b == 0) {
            return getBigDec("0");
        } else {
            return getBigDec(a).multiply(getBigDec(b));
        }
    }

    /**
     * multiply.
     *
     * @param a a
     * @param b b
     * @return a * b
     */
    public static BigDecimal multiply(BigDecimal a, BigDecimal b) {
        return a.multiply(b);
    }

    /**
     * divide.
     *
     * @param a a
     * @param b b
     * @return a / b
     */
    public static BigDecimal divide(String a, String b) {
        // A zero divisor throws ArithmeticException. Otherwise non-terminating results such as 1/3
        // are cut to 34 significant digits rather than throwing.
        return getBigDec(a).divide(getBigDec(b), MathContext.DECIMAL128);
    }

    /**
     * divide.
     *
     * @param a a
     * @param b b
     * @return a / b
     */
    public static BigDecimal divide(double a, double b) {
        return getBigDec(a).divide(getBigDec(b), MathContext.DECIMAL128);
    }

    /**
     * divide.
     *
     * @param a a
     * @param b b
     * @return a / b
     */
    public static BigDecimal divide(BigDecimal a, BigDecimal b) {
        return a.divide(b, MathContext.DECIMAL128);
    }
}
