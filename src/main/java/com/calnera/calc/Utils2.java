/*
 * Evaluates a calculator expression string and returns the result as text, plus clipboard and time
 * helpers. getKetQua normalizes the input, then tinh either parses it directly as a BigDecimal or
 * hands it to tinh2. tinh2 rewrites the string in place, one operator at a time, in a fixed order:
 * functions and parentheses, the constants e and π, powers and roots, percent, multiply and
 * divide, then add and subtract. Each step finds the leftmost operator of its group, computes that
 * one operation, and splices the result back through changeValues. Inner arguments are evaluated
 * by calling tinh again. Negative intermediate results carry the Constant.AM marker instead of
 * '-', so the later +/- pass does not read them as subtraction.
 */
package com.calnera.calc;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.calnera.calc.luonggiac.TinhCos;
import com.calnera.calc.luonggiac.TinhSin;
import com.calnera.calc.luonggiac.TinhTan;

import java.math.BigDecimal;

public class Utils2 {

    /**
     * Copies the text Utils.getKquaThuc derives from the given string, not the string itself, then
     * shows a short "copied" toast.
     */
    public static void copy(Context context, String string){
        String ketqua = Utils.getKquaThuc(string);
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(ketqua);
        Toast.makeText(context, context.getString(R.string.copied), Toast.LENGTH_SHORT).show();
    }

    /**
     * The input must be non-empty once spaces are removed, because the trailing-operator check
     * reads charAt(length - 1) and throws on an empty string.
     */
    public static String getKetQua(String string){
        String x = string;

        // xoaCach removes one space per call, so the loop repeats until none are left.
        while (x.contains(" "))
            x = xoaCach(x);
        // The sign pairs are collapsed before "--" is rewritten. For example, "5+-3" becomes "5-3"
        // and "5--3" becomes "5+3".
        while (x.contains("++"))
            x = x.replace("++", "+");
        while (x.contains("+-"))
            x = x.replace("+-", "-");
        while (x.contains("-+"))
            x = x.replace("-+", "-");
        while (x.contains("\u00d7\u00d7"))
            x = x.replace("\u00d7\u00d7", "\u00d7");
        // This replaceAll is a single pass over non-overlapping pairs, so "---" becomes "+-"
        // rather than "-".
        x = x.replaceAll("\\-\\-", "+");
        {
            // Only one dangling operator is dropped, so "7+" is evaluated as "7".
            char last = x.charAt(x.length() - 1);
            if (last == '+' || last == '-' || last == '\u00d7' || last == '\u00f7') {
                x = x.substring(0, x.length() - 1);
            }
        }
        // Implicit multiplication is made explicit before evaluation, because the evaluation
        // passes only recognise ×.
        x = insertTimesBefore(x);

        x = insertTimesAfter(x);

        // Any failure deeper in the evaluation propagates out of here as an exception; nothing is
        // caught along this path.
        x = tinh(x);

        // A ')' that is still present after evaluation means a closing parenthesis was never
        // consumed by a matching opener, so the expression is rejected.
        if (x.contains(")")){
            throw new IllegalStateException("Error");
        }

        // Double-based results come back as text such as "8.0"; this trims them to "8" before
        // Utils.fixResult formats the value.
        x = x.endsWith(".0") ? x.substring(0, x.length() - 2) : x;
        x = Utils.fixResult(x);

        return x;
    }

    // sửa thiếu *
    private static String insertTimesBefore(String string){
        // Handles a number followed directly by '(' or √, as in "2(3)" or "2√9".
        String x = string;

        // After an insertion, index i holds the new × and '(' moves to i+1. Its predecessor is
        // then ×, which does not pass Utils.isNumber, so no second × is added.
        for (int i = 1; i < x.length(); i++){
            char c = x.charAt(i);
            if ((c == '(' || c == '\u221a') && Utils.isNumber(x.charAt(i - 1))){
                x = x.substring(0, i) + "\u00d7" + x.substring(i);
            }
        }

        return x;
    }

    private static String insertTimesAfter(String string){
        // sửa ) như sin(x)x --> sin(x)*x
        String x = string;

        // The bound stops one short of the end, because each check needs a character after the
        // ')'.
        for (int i = 1; i < x.length() - 1; i++){
            char charAt = x.charAt(i);
            // Inserts × between ')' and a following number: "(2)3" becomes "(2)×3". The loop
            // bound is re-read as x grows.
            if (charAt == ')' && Utils.isNumber(x.charAt(i + 1))){
                x = x.substring(0, i + 1) + "\u00d7" + x.substring(i + 1);
            }
        }

        return x;
    }

    /**
     * A plain number is returned directly through BigDecimal.toString, so "3" stays "3". Anything
     * BigDecimal cannot parse, such as "2+3", goes to the full evaluation. The method is
     * synchronized on the class, so only one thread can run it at a time, including its recursive
     * calls.
     */
    private synchronized static String tinh(String string){
        // An empty argument, such as the inside of "()", evaluates to an empty string rather than
        // failing.
        if (Utils.isEmty(string)) return "";
        try {
            return new BigDecimal(string).toString();
        }catch (Exception e){
            return tinh2(string);
        }
    }

    /**
     * First-priority marks: functions, and '(' itself. Each is replaced by the value of its
     * parenthesised argument before anything else is computed.
     */
    private static final String[] cap1 = {Constant.SIN, Constant.COS, Constant.TAN,
            Constant.SIN_TRU, Constant.COS_TRU, Constant.TAN_TRU,
            Constant.LOG, Constant.LN,
            "("};
    /**
     * Second priority: power and square root. Both are resolved after constants have been turned
     * into numbers.
     */
    private static final String[] cap2 = {"^", "\u221a"};
    /**
     * Multiply and divide share one priority and are taken leftmost first.
     */
    private static final String[] cap6 = {"\u00d7", "\u00f7"};
    /**
     * Add and subtract share the last priority and are also taken leftmost first.
     */
    private static final String[] cap7 = {"+", "-"};

    /*
    * ngoặc, sin, cos, e, pi, tan
    * ^, căn
    * %
    * * /
    * + -
    * */

    // SEE - tinh
    private static String tinh2(String string){
        // The order of these calls sets operator precedence. Moving a step changes results; for
        // example, running the × pass before ^ would make "2×3^2" compute 6^2.
        String x = string;
        x = tinhCap1(x);
        x = tinhHangSo(x);
        x = tinhCap2(x);
        // Each call resolves one '%', so the loop runs until every percent sign is gone.
        while (x.contains("%"))
            x = tinhPhanTram(x);
        x = tinhCap6(x);
        x = tinhCap7(x);
        return x;
    }


    // SEE - tinh hang so
    private static String tinhHangSo(String string){

        String x = string;
        // The loop tests for Constant.E_LAMA but tinhE locates Constant.E_LAMA_CH. Each iteration
        // replaces one occurrence with Math.E.
        while (x.contains(Constant.E_LAMA))
            x = tinhE(x);
        while (x.contains("\u03c0"))
            x = tinhPi(x);
        return x;
    }

    private static String tinhE(String string){
        String x = string;
        // The span is a single character, from index to index + 1.
        int index = x.indexOf(Constant.E_LAMA_CH);
        int end = index + 1;
        x = changeValues(x, index, end, Math.E);
        return x;
    }

    // SEE - tinhCap1
    private static String tinhCap1(String string){
        String x = string;
        // getTraiNhat returns an empty string when no cap1 mark remains, which ends the loop. Each
        // round removes one mark, so the string shrinks toward a mark-free form.
        String trainhat = getTraiNhat(x, cap1);
        while (!trainhat.isEmpty()){
            x = tinhToanCap1(x, trainhat);
            trainhat = getTraiNhat(x, cap1);
        }

        return x;
    }

    private static String tinhToanCap1(String string, String giua){
        String x = string;
        // Exactly one branch runs for the mark getTraiNhat reported. That mark is the leftmost, so
        // an outer function is evaluated before an inner plain parenthesis that starts further
        // right.
        if (giua.equals(Constant.SIN))
            x = tinhSin(x);
        else if (giua.equals(Constant.COS))
            x = tinhCos(x);
        else if (giua.equals(Constant.TAN))
            x = tinhTan(x);
        else if (giua.equals(Constant.SIN_TRU))
            x = tinhSinTru(x);
        else if (giua.equals(Constant.COS_TRU))
            x = tinhCosTru(x);
        else if (giua.equals(Constant.TAN_TRU))
            x = tinhTanTru(x);
        else if (giua.equals(Constant.LOG))
            x = tinhLog10(x);
        else if (giua.equals(Constant.LN))
            x = tinhLn(x);
        else if (giua.equals("("))
            x = tinhNgoac(x);

        return x;
    }

    // SEE - tinhCap2
    private static String tinhCap2(String string){
        String x = string;
        // Powers and roots are resolved leftmost first, one per iteration, until neither ^ nor √
        // is present.
        String trainhat = getTraiNhat(x, cap2);
        while (!trainhat.isEmpty()){
            x = tinhToanCap2(x, trainhat);
            trainhat = getTraiNhat(x, cap2);
        }

        return x;
    }

    private static String tinhToanCap2(String string, String giua){
        String x = string;
        // Any other value leaves the string unchanged, but getTraiNhat only ever returns members
        // of cap2.
        if (giua.equals("^"))
            x = tinhMu(x);
        else if (giua.equals("\u221a"))
            x = tinhCan2(x);

        return x;
    }

    private static String tinhSin(String string){
        String x = string;
        int index = x.indexOf(Constant.SIN);
        // Reading from index + 1 assumes the function mark is one character long. getArgument
        // stops at the ')' that matches this mark, counting nested marks and parentheses.
        String giua = getArgument(x, index + 1);
        // The span is the mark, its argument and the ')' that closes it.
        int end = index + giua.length() + 2;
        // The argument is fully evaluated through tinh first, so "sin(30+60)" computes the sine of
        // 90.
        double kq = CalculSin(tinh(giua));
        // Without a closing ')', the argument runs to the end of the string and end would be
        // length + 1, so it is clamped to the length.
        x = changeValues(x, index, end > x.length() ? x.length() : end, kq);
        return x;
    }

    private static String tinhCos(String string){
        String x = string;
        int index = x.indexOf(Constant.COS);
        String giua = getArgument(x, index + 1);
        int end = index + giua.length() + 2;
        double kq = calculCos(tinh(giua));
        x = changeValues(x, index, end > x.length() ? x.length() : end, kq);
        return x;
    }

    private static String tinhTan(String string){
        String x = string;
        int index = x.indexOf(Constant.TAN);
        String giua = getArgument(x, index + 1);
        int end = index + giua.length() + 2;
        double kq = calculTan(tinh(giua));
        x = changeValues(x, index, end > x.length() ? x.length() : end, kq);
        return x;
    }

    private static String tinhTanTru(String string){
        String x = string;
        int index = x.indexOf(Constant.TAN_TRU);
        String giua = getArgument(x, index + 1);
        int end = index + giua.length() + 2;
        double kq = calculTanTru(tinh(giua));
        x = changeValues(x, index, end > x.length() ? x.length() : end, kq);
        return x;
    }

    private static String tinhCosTru(String string){
        String x = string;
        int index = x.indexOf(Constant.COS_TRU);
        String giua = getArgument(x, index + 1);
        int end = index + giua.length() + 2;
        double kq = CalculCostru(tinh(giua));
        x = changeValues(x, index, end > x.length() ? x.length() : end, kq);
        return x;
    }

    private static String tinhSinTru(String string){
        String x = string;
        int index = x.indexOf(Constant.SIN_TRU);
        String giua = getArgument(x, index + 1);
        int end = index + giua.length() + 2;
        double kq = CalculSintru(tinh(giua));
        x = changeValues(x, index, end > x.length() ? x.length() : end, kq);
        return x;
    }

    private static String tinhLog10(String string){
        String x = string;
        int index = x.indexOf(Constant.LOG);
        String giua = getArgument(x, index + 1);
        int end = index + giua.length() + 2;
        // Unlike the other functions, log keeps its result as a String passed through
        // Utils.fixResult, instead of a double.
        String kq = calculLog(tinh(giua));
        x = changeValues(x, index, end > x.length() ? x.length() : end, kq);
        return x;
    }

    private static String calculLog(String string){
        // Surrounding parentheses are stripped before parsing. Dividing by Math.log10(10), which
        // is 1, leaves the base-10 logarithm unchanged.
        return Utils.fixResult(String.valueOf(Math.log10(Utils.getDouble(removeNgoac(string))) / Math.log10(10)));
    }

    private static String tinhLn(String string){
        String x = string;
        int index = x.indexOf(Constant.LN);
        String giua = getArgument(x, index + 1);
        int end = index + giua.length() + 2;
        double kq = calculLn(tinh(giua));
        x = changeValues(x, index, end > x.length() ? x.length() : end, kq);
        return x;
    }

    private static double calculLn(String string){
        // Natural logarithm; Math.log returns NaN for negative input and -Infinity for zero.
        return Math.log(Utils.getDouble(string));
    }

    private static String removeNgoac(String string){
        // xóa ngoặc đầu và cuối
        String x = string;

        // Every leading '(' and every trailing ')' is removed, whether or not they pair up; "((5)"
        // becomes "5".
        while (x.startsWith("("))
            x = x.substring(1);
        while (x.endsWith(")"))
            x = x.substring(0, x.length() - 1);

        return x;
    }

    private static String getArgument(String string, int index){
        String x = string;
        // The returned end index is exclusive, so the argument excludes its closing ')'.
        int next = getValuesNgoacTronTien(index, x);

        return x.substring(index, next);
    }

    private static double CalculSin(String string){
        return TinhSin.Sin(Utils.getDouble(string));
    }

    private static double CalculSintru(String string){
        double kq = Math.asin(Utils.getDouble(string));
        // Math.asin returns radians; the result is converted to degrees only when the
        // application's isDeg flag is set. The same rule applies to acos and atan below.
        return MainApplication.getInstance().isDeg ? Math.toDegrees(kq) : kq;
    }

    private static double calculCos(String string){
        return TinhCos.Cos(Utils.getDouble(string));
    }


    private static double CalculCostru(String string){
        double kq = Math.acos(Utils.getDouble(string));
        return MainApplication.getInstance().isDeg ? Math.toDegrees(kq) : kq;
    }

    private static double calculTan(String string){
        return TinhTan.Tan(Utils.getDouble(string));
    }

    private static double calculTanTru(String string){
        return calculTanTru(Utils.getDouble(string));
    }

    private static double calculTanTru(double x){
        double kq = Math.atan(x);
        return MainApplication.getInstance().isDeg ? Math.toDegrees(kq) : kq;
    }

    /**
     * Function marks count as openers alongside '(', because each mark opens an implicit
     * parenthesis that a later ')' closes.
     */
    private static int getValuesNgoacTronTien(int index, String string){
        String x = string;
        int j = 0;
        int i = index;

        while (i < x.length()){
            char charAt = x.charAt(i);
            if (isCharNgoac(charAt))
                j++;
            else if (charAt == ')'){
                // The first ')' met at depth zero closes the argument. If there is none, the
                // string length is returned, so the argument runs to the end.
                if (j <= 0) return i;
                j--;
            }
            i++;
        }
        return x.length();
    }

    private static boolean isCharNgoac(char charAt){
        return charAt == '(' || charAt == Constant.SIN_CH || charAt == Constant.SIN_TRU_CH
                || charAt == Constant.COS_CH || charAt == Constant.COS_TRU_CH
                || charAt == Constant.TAN_CH || charAt == Constant.TAN_TRU_CH
                || charAt == Constant.LOG_CH || charAt == Constant.LN_CH;
    }

    //SEE - pi
    private static String tinhPi(String string){
        String x = string;
        int index = x.indexOf("\u03c0");
        int end = index + 1;
        x = changeValues(x, index, end, Math.PI);
        return x;
    }

    // SEE - tinh phan trawm
    private static String tinhPhanTram(String string){
        // All indexes below refer to the Utils.addZ form of the string, and the result is built
        // from that form.
        String nen = Utils.addZ(string);
        int index = nen.indexOf("%");
        // The first branch covers a '%' followed by '+', '-' or '|'. The else-if covers a '%' that
        // is the last character. Both check for the "base ± p%" form.
        if (index < nen.length() - 1){
            char next = nen.charAt(index + 1);
            // Scanning back from '%', a '+' or '-' that is not at position 0 marks "a±b%".
            // Reaching ×, ÷ or ^ first means the percent belongs to a product or power, so the
            // code falls through to plain percent.
            if ((next == '+' || next == '-' || next == '|') && index > 0){
                for (int i = index - 1; i >= 0; i--) {
                    char charAt = nen.charAt(i);
                    if ((charAt == '+' || charAt == '-') && i > 0){
                        return tinhPhanTram2(nen, i, index, charAt);
                    }
                    else if (charAt == '\u00f7' || charAt == '\u00d7' || charAt == '^') {
                        // bỏ qua
                        break;
                    }
                    else if (i == 0) break;
                }
            }
        }else if (index == nen.length() - 1 && index > 0){
            // xử lý 100 +%
            for (int i = index - 1; i >= 0; i--) {
                char charAt = nen.charAt(i);
                // The same backward scan is used for a trailing '%', and here √ also stops it. For
                // example, "200+10%" reaches tinhPhanTram2 with start at '+' and becomes "220".
                if ((charAt == '+' || charAt == '-') && i > 0){
                    return tinhPhanTram2(nen, i, index, charAt);
                }
                else if (charAt == '\u00f7' || charAt == '\u00d7' || charAt == '^' || charAt == '\u221a') {
                    // bỏ qua
                    break;
                }
                else if (i == 0) break;
            }
        }
        //-------------------------------------------------------------------------
        int next = getPhanTram(nen, index);
        // Plain percent: the operand runs from just after the preceding operator to the '%', and
        // its value is multiplied by 0.01. For example, "50%" is computed as 50 × 0.01.
        String value = nen.substring(next, index);
        value = Utils.removeZ(value).replaceAll(Constant.AM, "-");
        // A '%' with no operand in front of it becomes 0.01.
        if (!Utils.isEmty(value))
            return changeValues(nen, next, index + 1,
                    Utils.getBigDec(Utils.fixResult(BigNumber.multiply(value, "0.01").toString())));
        else
            return changeValues(nen, next, index + 1, 0.01);
    }

    private static int getPhanTram(String string, int index){
        String x = string;

        // The operand starts after the nearest +, -, ÷, × or ^ to the left, or at 0 if there is
        // none.
        for (int i = index - 1; i >= 0; i--) {
            char charAt = x.charAt(i);
            if (charAt == '+' || charAt == '-' || charAt == '\u00f7'
                    || charAt == '\u00d7' || charAt == '^'){
                return ++i;
            }else if (i == 0) return 0;
        }
        return 0;
    }

    private static String tinhPhanTram2(String string, int start, int giua, char pheptinh){
        String x = string;
        // p is the percentage text between the '+'/'-' and the '%'.
        String p = Utils.removeZ(x.substring(start + 1, giua));
        int next = 0;
        // The base is the text before the '+'/'-', back to the previous +, -, ÷ or ×. The caller
        // guarantees start > 0, so the loop runs at least once.
        for (int i = start - 1; i >= 0; i--){
            char charAt = x.charAt(i);
            if ((charAt == '+' || charAt == '-' || charAt == '\u00f7' || charAt == '\u00d7')){
                next = ++i;
                break;
            }else if (i == 0) {
                next = 0;
                break;
            }
        }
        // The base is evaluated before use. For "200+10%", qua = 200 and giatri = 10 × 0.01 × 200
        // = 20.
        BigDecimal qua = Utils.getBigDec(tinh(Utils.removeZ(x.substring(next, start))));
        BigDecimal giatri = BigNumber.multiply(BigNumber.multiply(p, "0.01"), qua);
        BigDecimal kq;
        // Subtraction gives base minus its percentage (200-10% → 180); addition gives base plus it
        // (→ 220).
        if (pheptinh == '-')
            kq = Utils.getBigDec(Utils.fixResult(BigNumber.subtract(qua, giatri).toString()));
        else
            kq = Utils.getBigDec(Utils.fixResult(BigNumber.add(qua, giatri).toString()));
        // The whole "base±p%" span, including the '%', is replaced by the single result.
        x = changeValues(x, next, giua + 1, kq);

        return x;
    }

    // SEE - tinhNgoac
    private static String tinhNgoac(String string){
        String x = string;
        int end;
        // Only the first '(' is handled per call. tinhCap1 calls again until no '(' remains.
        int index = x.indexOf('(');
        int next = getEndNgoac(x, index);
        String gt = x.substring(index + 1, next);
        // If the text "(gt)" does not occur, the group was never closed, so the span stops at the
        // string end and has no ')' to remove.
        if (x.indexOf("(" + gt + ")") == -1)
            end = index + gt.length() + 1;
        else end = index + gt.length() + 2;
        gt = tinh(gt);
        // A negative group result gets the Constant.AM marker in place of '-', so the +/- pass
        // treats it as the sign of a number, not as subtraction.
        gt = gt.startsWith("-") ? Constant.AM + gt.substring(1) : gt;
        x = changeValues(x, index, end, gt);

        return x;
    }

    private static int getEndNgoac(String string, int start){
        String x = string;
        int i = start + 1, d = 0;

        while (i < x.length()) {
            char c= x.charAt(i);

            if (c == '(') d++;
            else if (c == ')'){
                if (d > 0) d--;
                else return i;
            }
            i++;
        }
        return x.length();
    }

    // phep chia
    private static String tinhChia(String string){
        // Only the first ÷ is computed. Its left operand starts at a preceding '+' or '-' (which
        // becomes its sign) or just after ×, ÷, ':' or '$'.
        String nen = Utils.addZ(string);
        String x = nen;
        int index = x.indexOf("\u00f7");
        int start = getStart(x, index);
        int end = getEnd(x, index);
        String value1 = x.substring(start, index);
        String value2 = x.substring(index + 1, end);

        // fix z
        value1 = Utils.removeZ(value1);
        value2 = Utils.removeZ(value2);
        value1 = value1.replaceAll(Constant.AM, "-");
        value2 = value2.replaceAll(Constant.AM, "-");

        String kq;
        // A zero divisor throws "divide 0" before any division. A zero dividend skips the division
        // and gives "0".
        if (Utils.isZezo(value2)) throw new IllegalStateException("divide 0");
        if (Utils.isZezo(value1)) kq = "0";
        else kq = Utils.getStringPlain(BigNumber.divide(value1, value2));

        // A non-negative result gets an explicit "+", so it stays separate from any number before
        // it. For example, "8÷2" becomes "+4", and the +/- pass later drops the leading plus.
        return kq.startsWith("-") ? x.substring(0, start) + kq + x.substring(end)
                : x.substring(0, start) + "+" + kq + x.substring(end);
    }

    private static String tinhNhan(String string){
        String nen = Utils.addZ(string);
        String x = nen;
        int index = x.indexOf("\u00d7");
        int start = getStart(x, index);
        int end = getEnd(x, index);
        String value1 = x.substring(start, index);
        String value2 = x.substring(index + 1, end);

        // fix z
        value1 = Utils.removeZ(value1);
        value2 = Utils.removeZ(value2);
        value1 = value1.replaceAll(Constant.AM, "-");
        value2 = value2.replaceAll(Constant.AM, "-");

        String kq;
        if (Utils.isZezo(value1) || Utils.isZezo(value2)) kq = "0";
        else kq = Utils.getStringPlain(BigNumber.multiply(value1, value2));

        return kq.startsWith("-") ? x.substring(0, start) + kq + x.substring(end)
                : x.substring(0, start) + "+" + kq + x.substring(end);
    }

    private static int getStart(String string, int index){
        String x = string;

        // Walks left from the operator. For '+' or '-' it returns that index, so the sign is part
        // of the operand; for other operators it returns the index after them.
        int i = index - 1;
        while (i >= 0) {
            char c = x.charAt(i);
            if (c == '\u00d7' || c == ':' || c == '\u00f7'
                    || c == '+' || c == '-' || c == '$'){
                // For example, in "6×-2+1" there is no operator before 6, so start is 0.
                return c == '+' || c == '-' ? i : i + 1;
            }
            i--;
        }

        return 0;
    }

    private static  int getEnd(String string, int index){
        String x = string;
        int i = index + 1, first = i;

        // On the first character after the operator, only × or ÷ ends the operand, so a leading
        // sign is kept. In "6×-2+1" the right operand is "-2", end is 4, and the result is
        // "-12+1".
        while (i <= x.length() - 1) {
            char c = x.charAt(i);
            if (i == first){
                if (c == '\u00d7' || c == '\u00f7') {
                    return i;
                }
            }else {
                if (c == '\u00d7' || c == '\u00f7' || c == '+' || c == '-'){
                    return i;
                }
            }
            i++;
        }

        return x.length();
    }

    // SEE - tinhCap6

    private static String tinhCap6(String string){
        String x = string;
        String trainhat = getTraiNhat(x, cap6);
        while (!trainhat.isEmpty()){
            x = tinhToanCap6(x, trainhat);
            trainhat = getTraiNhat(x, cap6);
        }

        return x;
    }

    private static String tinhToanCap6(String string, String giua){
        String x = string;
        if (giua.equals("\u00d7"))
            x = tinhNhan(x);
        else if (giua.equals("\u00f7"))
            x = tinhChia(x);

        return x;
    }

    // SEE - tinhCap 7
    private static String tinhCap7(String string){
        // Repeated signs left over from earlier splices are merged by Utils.fixDauLap before the
        // loop starts.
        String x = Utils.addZ(Utils.fixDauLap(string));
        // getTraiNhat takes the leftmost + or -, so these run left to right: "5-2+1" becomes
        // "3+1", then "4".
        String trainhat = getTraiNhat(x, cap7);
        while (!trainhat.isEmpty()){
            x = tinhToanCap7(x, trainhat);
            trainhat = getTraiNhat(x, cap7);
        }
        // Once every operator is consumed, the negative marker is turned back into '-' for the
        // final text.
        x = Utils.removeZ(x.replaceAll(Constant.AM, "-"));
        return x;
    }

    private static String tinhToanCap7(String string, String giua){
        String x = string;
        if (giua.equals("+"))
            x = tinhCong(x);
        else if (giua.equals("-"))
            x = tinhTru(x);

        return x;
    }

    private static String getTraiNhat(String string, String[] arr){
        String x = string;
        // Starting min at the length means only indexes actually found can win. If two candidates
        // share an index, the one earlier in the array wins, because the comparison is strict.
        int min = x.length();
        String kq = "";
        for (String i : arr){
            int dau = Utils.getIndexOf(x, i);
            if (dau != -1 && dau < min){
                min = dau;
                kq = i;
            }
        }

        return kq;
    }

    // SEE - cộng trư
    private static String tinhCong(String string){
        String x = string;
        int index = x.indexOf("+");
        String value1, value2, ketQua;
        // A leading '+' is only a sign, so it is dropped and no addition happens.
        if (index == 0){
            return x.substring(1);
        }else {
            int end = getEndCong(x, index);

            // The addition is leftmost, so everything before the '+' is the already reduced left
            // operand.
            value1 = x.substring(0, index);
            value2 = x.substring(index + 1, end);
            value1 = Utils.removeZ(value1);
            value2 = Utils.removeZ(value2);
            value1 = value1.replaceAll(Constant.AM, "-");
            value2 = value2.replaceAll(Constant.AM, "-");
            // The sum is exact BigDecimal arithmetic. A negative sum is stored with the
            // Constant.AM marker so the next search does not stop at its sign.
            String kq = Utils.getBigDec(value1).add(Utils.getBigDec(value2)).toString();
            if (kq.startsWith("+"))
                ketQua = kq.substring(1);
            else if (kq.startsWith("-"))
                ketQua = Constant.AM + kq.substring(1);
            else
                ketQua = kq;

            ketQua = ketQua + x.substring(end);
            ketQua = Utils.addZ(ketQua);

            return ketQua;
        }
    }

    private static String tinhTru(String string) {
        String x = string;
        int index = x.indexOf("-");
        String value1, value2, ketQua;
        // A leading '-' is the sign of the first operand, so it becomes the Constant.AM marker and
        // the loop moves on to the next operator.
        if (index == 0) {
            ketQua = Constant.AM + x.substring(1);
            return ketQua;
        } else {
            int end = getEndCong(x, index);
            value1 = x.substring(0, index);
            value2 = x.substring(index + 1, end);
            value1 = Utils.removeZ(value1);
            value2 = Utils.removeZ(value2);
            value1 = value1.replaceAll(Constant.AM, "-");
            value2 = value2.replaceAll(Constant.AM, "-");
            String kq = Utils.getBigDec(value1).subtract(Utils.getBigDec(value2)).toString();
            if (kq.startsWith("+"))
                ketQua = kq.substring(1);
            else if (kq.startsWith("-"))
                ketQua = Constant.AM + kq.substring(1);
            else
                ketQua = kq;

            ketQua = ketQua + x.substring(end);
            ketQua = Utils.addZ(ketQua);

            return ketQua;
        }
    }

    private static int getEndCong(String string, int index){
        String x = string;
        int i = index + 1;

        // The right operand ends at the next '+' or '-', or at the string end.
        while (i <= x.length() - 1) {
            char c = x.charAt(i);

            if (c == '+' || c == '-') return i;

            i++;
        }

        return x.length();
    }

    // SEE - tinh lũy thừa
    private static String tinhMu(String string){
        String x = string;
        int index = x.indexOf("^");
        // The base runs back to the nearest +, -, ×, ÷ or %, and stops at the start of the string
        // if none is found.
        String cs = getCoSo(x, index);
        // The exponent text runs until +, -, ×, ÷ or %, so a second ^ stays inside it. "2^3^2"
        // therefore evaluates the exponent "3^2" = 9 first, giving 512.
        String mu = getOperandAfter(x, index);
        String kq;
        String md = cs + "^" + mu;
        // The span is found by searching for the rebuilt "base^exponent" text, starting from the
        // beginning of the string. For "2^3+1" that is 0 to 3, and the result is "8+1".
        int start = x.indexOf(md);
        int end = start + md.length();
        kq = Utils.calculMu(tinh(cs), tinh(mu));
        // Results whose magnitude exceeds 1E+3266 are rejected with an exception instead of being
        // spliced in.
        if (Utils.getBigDec(kq).abs().compareTo(Utils.getBigDec("1E+3266").abs()) == 1) throw new IllegalStateException("too lager");
        x = changeValues(x, start, end, kq);
        return x;
    }

    private static String getCoSo(String string, int index){
        String nen = Utils.addZ(string);
        // When ^ is at index 0 there is no base text, and the substring below is empty.
        if (index > 0){
            for (int i = index - 1; i >= 0; i--) {
                char c = nen.charAt(i);
                if (c == '+' || c == '-' || c == '\u00d7' || c == '\u00f7' || c == '%'){
                    return Utils.removeZ(nen.substring(i + 1, index));
                }
            }
        }
        return Utils.removeZ(nen.substring(0, index));
    }

    private static String changeValues(String string, int start, int end, double value){
        return changeValues(string, start, end, String.valueOf(value));
    }

    private static String changeValues(String string, int start, int end, BigDecimal value){
        return changeValues(string, start, end, value.toString());
    }

    private static String changeValues(String string, int start, int end, String value){
        // The value is placed between whatever Utils.addNhan returns for the character before the
        // span and for the character at its end. The result is then spliced over the span, and
        // doubled signs are merged by fixDauLap.
        String x = Utils.addNhan(string, start - 1) + value + Utils.addNhan(string, end);
        x = string.substring(0, start) + x + string.substring(end);
        x = Utils.fixDauLap(x);
        return x;
    }

    // SEE - căn bậc 2
    private static String tinhCan2(String string){
        String x = string;
        int can = x.indexOf("\u221a");
        String value = getOperandAfter(x, can);
        // The span length uses the operand text as written, before it is evaluated, so the whole
        // unevaluated operand is replaced.
        int end = can + 1 + value.length();
        double kq;

        value = tinh(value);
        // A negative evaluated operand, such as √-4, throws instead of producing a result.
        if (value.startsWith("-")){
            throw new RuntimeException("(\u221aa) a must > 0");
        }
        kq = CalculCan(value);
        x = changeValues(x, can, end, kq);

        return x;
    }

    private static String getOperandAfter(String string, int index){
        String nen = Utils.addZ(string);
        int start = index + 1;
        int end = nen.length();
        // The operator cannot be the last character, since it needs an operand after it.
        if (index >= end - 1) throw new IllegalStateException("Error khi tinh mu");
        int i = start, first = i;
        while (i < end){
            char c = nen.charAt(i);
            if (c == '+' || c == '-' || c == '\u00f7' || c == '\u00d7' || c == '%'){
                // An operand cannot start with ×, ÷ or %. A leading '+' or '-' is read as its
                // sign, so "2^-1" takes "-1" as the exponent.
                if (i == first && c != '+' && c != '-') throw new IllegalStateException("Error khi tinh mu");
                if (i != first) return Utils.removeZ(nen.substring(start, i));
            }
            i++;
        }
        return nen.substring(start);
    }

    private static double CalculCan(String string){
        // The absolute value is taken before the square root, but negatives are already rejected
        // in tinhCan2.
        return Math.pow(Math.abs(Utils.getDouble(string)), 0.5);
    }

    // SEE - xóa cách
    private static String xoaCach(String string){
        String x = string;
        // Removes only the first space; the caller loops until no space remains.
        int i = x.indexOf(" ");
        x = x.substring(0, i) + x.substring(i + 1);
        return x;
    }

    public static BigDecimal getClipboard(Context context){
        try {
            BigDecimal kq =  Utils.getBigDec(getClipboardText(context));
            // Any value whose double form is 0 is replaced by a plain 0, which includes "0.000"
            // and magnitudes too small for a double, such as 1E-400.
            if (kq.doubleValue() == 0){
                kq = Utils.getBigDec("0");
            }
            return kq;
        }catch (Exception e){
            // in trường hơp string
            throw new IllegalStateException("clipboard is not number");
        }
    }

    public static String getClipboardText(Context context){
        try {
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Any exception while reading the clipboard, for example when there is no text clip,
            // gives an empty string. getClipboard then fails to parse it and throws.
            return manager.getText().toString();
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Milliseconds since the epoch, as decimal text.
     */
    public static String getTime(){
        return String.valueOf(System.currentTimeMillis());
    }
}
