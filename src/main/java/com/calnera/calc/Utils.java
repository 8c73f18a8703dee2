/*
 * Static helpers for a calculator: they turn raw numeric result strings into display text, tidy
 * expression strings, and format timestamps. Display formatting runs myFormat, then fixDigit, then
 * myFormat1, which hands off to format, format2 or format3, and getKquaThuc turns display text
 * back into a parseable number. Precision and separator settings are read from PreferenceApp on
 * every call, so a changed setting applies to the next value formatted. The public static fields
 * hold layout, theme, font and sound state that mesurDraw and setSoundVl fill in.
 */
package com.calnera.calc;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calnera.calc.preferen.PreferenceApp;
import com.calnera.calc.preferen.PreferenceApp.preferenKey;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {
	public static int margin_keyboard = 2;
	/**
	 * Cached screen size; a value of 0 means not loaded yet, so width() and height() read
	 * preferences again until a non-zero value is stored.
	 */
	private static int width, height ;
	private static float density = 2;
	public static int textSizeL = 25, textSizeM = 20;
	public static boolean isDarkThem = true;
	public static Typeface fontDefault;
	/**
	 * Volume as a fraction from 0 to 1; setSoundVl stores a percentage divided by 100, so the
	 * default 0.05 equals 5.
	 */
	public static float soundVolum = 0.05f;
	
	/**
	 * Replaces the default text sizes and keyboard margin with the values from resources; until
	 * this runs, the field initializers apply.
	 */
	static void mesurDraw(Context context){
		textSizeL = context.getResources().getInteger(R.integer.text_size_l);
		textSizeM = context.getResources().getInteger(R.integer.text_size_m);
		margin_keyboard = context.getResources().getDimensionPixelSize(R.dimen.dimen_1);
	}
	
	
	
	public static int width(){
		if(width == 0) width = PreferenceApp.getInstance().getInteger("width", 0);
		return width;
	}
	public static int height(){
		if(height == 0) height = PreferenceApp.getInstance().getInteger("height", 0);
		return height;
	}
	public static void setDensity(float m_density) {
		density = m_density;
	}
	public static synchronized float getDensity() {
		return density;
	}
	public static void LOG_ERROR(String val) {
	}
	public static void LOG(String val) {
	}
	
	
	public static boolean isNumber(char c) {
		if (c == '0' || c == '1' || c == '2' || c == '3' || c == '4'
				|| c == '5' || c == '6' || c == '7' || c == '8' || c == '9') {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Splits on every occurrence of split and keeps empty pieces, so "a,,b" gives ["a","","b"] and
	 * "a," gives ["a",""]. An empty string gives an empty list.
	 */
	public static List<String> splitValue2(String val, char split) {
		List<String> list = new ArrayList<String>();
		int previous = 0;
		int len = val.length();
		for (int i = 0; i < len; i++) {
			if (val.charAt(i) == split) {
				list.add(val.substring(previous, i));
				previous = i + 1;
			}
			if (i == len - 1) {
				list.add(val.substring(previous));
			}
		}
		return list;
	}
	
	/**
	 * Counts any non-null active network as connected; an exception, such as a missing service,
	 * yields false.
	 */
	public static boolean isNetworkConnected(Context mContext) {
		boolean connected = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null) connected = true;
		} catch (Exception e) {
		}
		return connected;
	}
	
	/**
	 * Only a missing or empty argument list, or exactly one blank string, counts as empty, so two
	 * blank strings give false. A single null element throws inside the try, and rt stays true.
	 */
	public static boolean isEmty(String...strings){
		boolean rt = true;
		try {
			if(strings==null || strings.length==0){
				rt = true;
			}else if(strings.length ==1 && strings[0].trim().length()==0){
				rt= true;
			}else{
				rt = false;
			}
		} catch (Exception e) {}
		return rt;
	}
	
	/**
	 * Takes a percentage, so 5 becomes 0.05, and persists the fraction.
	 */
	public static void setSoundVl(float vl){
		soundVolum = vl/100f;
		PreferenceApp.getInstance().putValue(preferenKey.SOUND_VL, soundVolum);
	}	

	static String getDisplayLanguage(){
		return Locale.getDefault().getDisplayLanguage();
	}
	
	/**
	 * Uses a fixed English locale so the timestamp text does not change with the device language.
	 */
	public static String convertToDate(long time){
		Date date = new Date(time);
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		return formatter.format(date);
	}
	
	/**
	 * Removes only the first space; with no space, substring(0, -1) throws and the input comes
	 * back unchanged.
	 */
	public static String xoaCach(String val){
		try {
			int p = val.indexOf(" ");
			val = val.substring(0, p)+val.substring(p+1);
		} catch (Exception e) {}
		return val;
	}
	
	/**
	 * Returns a space instead of throwing for a null string or an out-of-range index.
	 */
	public static char chatAt(String val, int index){
		try {
			return val.charAt(index);
		} catch (Exception e) {
			return ' ';
		}
	}
	
	public static String getDate(Context context, long timeStamp){
		return convertToDate(context,timeStamp);
	}
	
	
	private static String convertToDate(Context context,long time){
		Date date = new Date(time);
		// Both sides are formatted as calendar dates in the default time zone, so same-day
		// timestamps show the today prefix with seconds, and others show the date with minutes.
		if(convertToDate2(time).equals(convertToDate2(System.currentTimeMillis()))){
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
			return context.getString(R.string.today)+formatter.format(date);
		}else{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
			return formatter.format(date);
		}
	}
	
	
	private static String convertToDate2(long time){
		Date date = new Date(time);
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd", Locale.getDefault());
		return formatter.format(date);
	}
	
	
	
	
	/**
	 * DECIMALS_NUMBERS is used here as a significant-digit precision; 0 falls back to the 34-digit
	 * DECIMAL128 context of getBigDec.
	 */
	private static BigDecimal getBigDecRounded(String kqua){
		int digits = PreferenceApp.getInstance().getInteger(preferenKey.DECIMALS_NUMBERS, 9);
		if( digits == 0 ){
			return getBigDec(kqua);
		}		
		MathContext mc = new MathContext(digits);
		return new BigDecimal(kqua, mc);
	}
	
	public static String myFormat(String val){
		String rt = val;
		try {
			getBigDec(val); // throws if val is not a number
			String dinhdang = fixDigit(val);
			rt = myFormat1(dinhdang);
		} catch (Exception e) {}
		return rt;
	}
	public static String myFomatNoneDigit(String val){
		String rt = val;
		try {
			rt = myFormat1(val);
		} catch (Exception e) {}
		return rt;		
	}
	/**
	 * Values whose magnitude exceeds 10^SIGNIFICAND, or that already use E notation, are rewritten
	 * with Double.toString. With the default 10, "123456789012" becomes "1.23456789012E11". Text
	 * that does not parse comes back unchanged.
	 */
	public static String fixDigit(String val){
		String rt = val;
		try {
			int digits = PreferenceApp.getInstance().getInteger(preferenKey.SIGNIFICAND, 10);
			if(digits == 0) return val;
			double limit = Math.pow(10, digits);                                                        
			double v = Double.parseDouble(val);
			// A number too large for a double cannot go through String.valueOf, so it is rounded
			// as a BigDecimal instead.
			if( Double.isInfinite(v)){				
				return getBigDecRounded(rt).toString();
			}
			if(Math.abs(v)> limit || rt.contains("E")){
				rt = String.valueOf(v);
			}
		} catch (Exception e) {}
		return rt;
	}
	/**
	 * Splits at the internal "." and not at the display separator, because the input is still raw.
	 * A fraction that is numerically zero is dropped, so "12.000" is formatted as "12".
	 */
	public static String myFormat1(String val){
		int p1 = val.indexOf(PHAY);
		if( p1>=0 ){
			String tp = val.substring(0, p1);
			String thp = val.substring(p1+1);
			if( ! thp.contains("E") && Double.parseDouble(thp) == 0){ // khong co Phan thap phan				
				return format(tp);
			}
			return format2(tp, thp);
		}
		
		return format3(val);
	}
	/**
	 * Inserts the thousand separator every three digits counting left from the units digit, or
	 * from the digit before E. "1234567" gives pos 4, then 1, producing "1 234 567". Strings of up
	 * to three characters are returned as they are.
	 */
	private static String format(String tp){
		int len = tp.length() - 1;
		if(len < 3) return tp;
		String thousand = getThousandSacparator();
		int pos = len;
		if(tp.contains("E")){
			int pe = tp.indexOf("E");
			pos = pe -1;
		}
		pos -=2;
		for(int i = pos; i>0; i-=3){
			tp = tp.substring(0, i)+thousand+tp.substring(i);
		}
		// For "-123456" the loop also inserts a separator after the minus sign ("- 123 456"), so
		// that separator is removed here.
		if(tp.startsWith("-"+thousand)){
			return "-"+tp.substring(2);
		}
		return tp;
	}
	/**
	 * The decimal point of raw values, which is always "."; the display separator comes from
	 * preferences.
	 */
	private static String PHAY = ".";
	/**
	 * Splits off any exponent suffix, rounds the fraction, and joins the parts with the user's
	 * decimal separator, keeping the exponent at the end.
	 */
	private static String format2(String tp, String thp){
		thp = thp.replaceAll("e",  "E");
		String rt = "";
		String temp = "";
		String mu = "";
		if(thp.contains("E")){
			int p = thp.indexOf("E");
			temp = thp.substring(0, p);
			mu = thp.substring(p);				
			rt = fixThapPhan(temp);
		}else{
			temp = thp;					
			rt = fixThapPhan(temp);
		}		
		// "bb" means the fraction rounded away to nothing, and "aa" means it rounded up to a whole
		// 1. In the "aa" case the integer part moves one step away from zero.
		if(rt.equals("bb")){			
			return format(tp) + mu;
		}
		if(rt.equals("aa")){
			if(tp.startsWith("-")){
				return format(getBigDec(tp).subtract(getBigDec("1")).toString())+mu;
			}
			return format(getBigDec(tp).add(getBigDec("1")).toString()) + mu;			
		}	
		
		return format(tp)+getDecemalSacparator()+rt+mu;
	}

	private static String getDecemalSacparator(){
		return PreferenceApp.getInstance().getString(preferenKey.DECIMALS_SECPARATOR, ".");
	}
	
	public static String getThousandSacparator(){
		return PreferenceApp.getInstance().getString(preferenKey.THOUSAND_SEPARATOR, " ");
	}
	
	private static String fixThapPhan(String val){
		String rt = lamTron(val);
		if(rt.isEmpty()) rt = "bb";
		return rt;
	}
	
	/**
	 * Rounds "0."+val to DECIMALS_NUMBERS fraction digits and keeps what follows the leading "0.".
	 * With 9 digits, "05" gives "05", "00000000001" rounds to "0" and gives "", and "9999999999"
	 * rounds to "1" and gives "aa".
	 */
	private static String lamTron(String val){
		BigDecimal b = getBigDec("0."+val);			
		DecimalFormat formater = new DecimalFormat();
		int digits = PreferenceApp.getInstance().getInteger(preferenKey.DECIMALS_NUMBERS, 9);		
		formater.setMaximumFractionDigits(digits);
		String rt = formater.format(b);
		if(rt.length()>2){
			rt = formater.format(b).substring(2);
		}else if(rt.startsWith("1")){
			rt = "aa";
		}else{
			rt = "";
		}
		return rt;			
	}
	
	/**
	 * For a string of 15 or more trailing zeros, all trailing zeros are counted and replaced by an
	 * exponent, so "2" followed by 15 zeros becomes "2E15".
	 */
	private static String format3(String val){
		if(val.endsWith("000000000000000")){ // so nay kha la so lon
			int countE=0;
			while (val.endsWith("0")) {
				countE ++;
				val = val.substring(0, val.length()-1);
			}
			String result = format(val);
			result+="E"+countE;			
			return result;
		}
		return format(val);
	}
	
	
	/**
	 * Reverses the display formatting: it cuts one character at each thousand-separator position,
	 * then maps the decimal separator back to "." so the result parses.
	 */
	public static String getKquaThuc(String val){
		String dauLePhan = getDecemalSacparator();
		String dauNhomSo = getThousandSacparator();
		String result = val+"";
		int p = 0;
		while(result.contains(dauNhomSo)){
			p = result.indexOf(dauNhomSo);
			result = result.substring(0, p) + result.substring(p+1);
		}
		if( ! dauLePhan.equals(".") && result.contains(dauLePhan)){
			result = result.replace(dauLePhan, ".");
		}
		
		return result;
	}
	
	/**
	 * Swaps the exponent signs for fixed two-character markers, and removeZ swaps them back, so
	 * the text between the two calls holds no "E-" or "E+" sequences.
	 */
	public static String addZ(String val){
		val = val.replaceAll("E-",  "ơâ");
		val = val.replaceAll("E[+]", "ôă");
		return val;
	}
	public static String removeZ(String val){
		val = val.replaceAll("ơâ", "E-");
		val = val.replaceAll("ôă", "E+");
		return val;
	} 
	/**
	 * Splits at the first "."; a fraction equal to zero is dropped but its exponent is kept. A
	 * fraction that BigDecimal cannot parse still goes to fixResul2.
	 */
	public static String fixResult(String kq){
		String rt = kq;
		int p3 = getIndexOf(kq, ".");
		if (p3 != -1) {
			String tp = kq.substring(0, p3);
			String thp = kq.substring(p3 + 1);
			try {
				if (isAEqualB(thp, "0")) {
					if (thp.contains("E")) {
						return tp + thp.substring(thp.indexOf("E"));
					}
					return tp;
				}
				return fixResul2(tp, thp);
			} catch (Exception e) {
				return fixResul2(tp, thp);
			}

		}
		return rt;
	}
	
	/**
	 * Cleans floating-point tails. At a run of ten 9s it rounds up, and at a run of eleven 0s it
	 * truncates. "0.12999999999" becomes "0.13", and "2.50000000000012" becomes "2.5".
	 */
	private static String fixResul2(String tp, String thp){
		if(thp.contains("9999999999")){
			int id = thp.indexOf("9999999999");
			boolean hasE = thp.contains("E");
			if(hasE){
				int eP = thp.indexOf("E");
				// A run that starts the fraction means the value is effectively the next integer
				// away from zero.
				if(id == 0){
					if(isAm(tp)){
						return getBigDec(tp).subtract(getBigDec("1")).toString()+thp.substring(eP);
					}else{
						return getBigDec(tp).add(getBigDec("1")).toString()+thp.substring(eP);
					}
				}else{
					// The digit before the run cannot be 9, since indexOf would then report the
					// run one place earlier, so adding 1 never carries.
					String head = thp.substring(0, id);
					String thp2 = head.substring(0, head.length()-1);
					String thp3 = head.substring(head.length()-1);
					int x = Integer.parseInt(thp3);
					x=x+1;
					thp2+=x;
					return tp+"."+thp2+thp.substring(eP);
				}
			}else{
				if(id == 0){					
					if(isAm(tp)){
						return getBigDec(tp).subtract(getBigDec("1")).toString();
					}else{
						return getBigDec(tp).add(getBigDec("1")).toString();
					}
				}else{
					thp = thp.substring(0, id);
					String thp2 = thp.substring(0, thp.length()-1);
					String thp3 = thp.substring(thp.length()-1);
					int x = Integer.parseInt(thp3);
					x=x+1;
					thp2+=x;
					return tp+"."+thp2;
				}
			}
		}else if(thp.contains("00000000000")){
			int id = thp.indexOf("00000000000");
			boolean hasE = thp.contains("E");
			if(hasE){
				int eP = thp.indexOf("E");
				if(id == 0){				
					return tp+thp.substring(eP);
				}else{
					thp = thp.substring(0, id)+thp.substring(eP);
					return tp+"."+thp;
				}
			}else{
				if(id == 0){				
					return tp;
				}else{
					thp = thp.substring(0, id) ;
					return tp+"."+thp;
				}
			}
		}
		return tp+"."+thp;
	}
	
	private static boolean isAEqualB(String a,String b){
		return isAEqualB(getBigDec(a), getBigDec(b));
	}
	
	private static boolean isAEqualB(BigDecimal a,BigDecimal b){
		return a.compareTo(b)==0;
	}
	
	static BigDecimal getBigDec(String a){
		return new BigDecimal(a, MathContext.DECIMAL128);
	}
	
	static BigDecimal getBigDec(int a){
		return new BigDecimal(String.valueOf(a), MathContext.DECIMAL128);
	}
	
	/**
	 * Going through String.valueOf uses the double's shortest decimal text, so 0.1 becomes exactly
	 * 0.1.
	 */
	static BigDecimal getBigDec(double a){		
		return new BigDecimal(String.valueOf(a), MathContext.DECIMAL128);
	}
	
	
	
	/**
	 * Removes scale and exponent, e.g. 1.500E+3 becomes "1500".
	 */
	static String getStringPlain(BigDecimal b){
		return b.stripTrailingZeros().toPlainString();
	}
	
	private static boolean isAm(String tp){	
		return tp.startsWith("-");
	}
	
	static int getIndexOf(String val, String s){
		return val.indexOf(s);
	}
	/**
	 * Each pair is replaced once, in this order, and the string is not rescanned. "5+--3" becomes
	 * "5--3" after the "+-" step, then "5+3" after the "--" step.
	 */
	static String fixDauLap(String val){
		if(val.contains("++"))
			val = val.replace("++", "+");
		if(val.contains("+-"))
			val = val.replace("+-", "-");
		if(val.contains("-+"))
			val = val.replace("-+", "-");
		if(val.contains("××"))
			val = val.replace("××", "×");
		if(val.contains("--"))
			val = val.replaceAll("--", "+");
		return val;
	}
	static boolean isZezo(String kq) {		
		return isAEqualB(kq, "0");
	}
	/**
	 * Returns "×" when the character at p belongs to a number, and "" otherwise or when p is out
	 * of range.
	 */
	static String addNhan(String kq, int p) {
		if( p<0|| p> kq.length()-1) return "";
		char c = chatAt(kq, p);
		boolean isN = isNumber(c);
		if(isN || c=='.' || c==',') return "×";
		return "";
	}
	static double getDouble(String val){
		double v = Double.parseDouble(val);
		if(Double.isInfinite(v) || Double.isNaN(v)){
			throw new IllegalArgumentException("double is infinite");
		}
		return v;
	}
	/**
	 * Raises a to b and returns the result as a string; getDouble rejects an infinite or NaN
	 * exponent. The special bases 1, -1 and 0 are checked before the exponent 0.
	 */
	static String calculMu(String a, String b) {
		double mu = getDouble(b);
		if( a.equals("1")) return "1";
		if( a.equals("-1")){
			if( Math.abs(mu) % 2 == 1){ // nguyên khi chia cho 2 ma lẻ thi phai la -1
				return "-1";
			}else{
				return "1";
			}
		}
		if( a.equals("0")) return "0";
		if( b.equals("0")) return "1";
		// Negative or fractional exponents use double arithmetic, except that base 10 with an
		// integer exponent gives exact text such as "1E-3". A non-negative integer exponent uses
		// BigDecimal, so 2^10 gives "1024".
		if (mu < 0 || !isNguyen(mu)) {
			double base_ = getDouble(a);
			if(base_ == 10 && isNguyen(mu)){
				return "1E"+b;
			}			
			double pow = Math.pow(base_, mu);
			return String.valueOf(pow);
		}else{
			BigDecimal a1 = getBigDec(a);
			return a1.pow((int) mu, MathContext.DECIMAL128).toString();
		}
	}
	private static boolean isNguyen(double val1){
		double d = getIntOf(val1);
		double temp = val1 - d;
		if(temp == 0) return true;
		return false;
	}
	
	/**
	 * Exponents outside the long range throw here, so calculMu fails on them instead of truncating
	 * them.
	 */
	private static long getIntOf(Double val) {
		if(val> Long.MIN_VALUE && val<Long.MAX_VALUE){			
			return val.longValue();
		}else{
			throw new IllegalStateException("Int outof boud");
		}
		
	}
	/**
	 * Removes the first "|"; with no such character, the substring call throws and the input is
	 * returned unchanged.
	 */
	public static String xoaNhay(String val) {
		try {
			int x = val.indexOf("|");			
			val = val.substring(0, x)+val.substring(x+1);
		} catch (Exception e) {			
		}
		return val;
	}
	/**
	 * Rewrites each internal function token from Constant as readable text; function names gain an
	 * opening parenthesis.
	 */
	public static String reapleaseVietTat2(String val){
		String s = "" + val;
		if(s.contains(Constant.ANS)){
			s = s.replaceAll(Constant.ANS, "Ans");
		}
		if(s.contains(Constant.SIN)){
			s = s.replaceAll(Constant.SIN, "sin(");
		}
		if(s.contains(Constant.SIN_TRU)){
			s = s.replaceAll(Constant.SIN_TRU, "arcsin(");
		}
		if(s.contains(Constant.COS)){
			s = s.replaceAll(Constant.COS, "cos(");
		}
		if(s.contains(Constant.COS_TRU)){
			s = s.replaceAll(Constant.COS_TRU, "arccos(");
		}
		if(s.contains(Constant.TAN)){
			s = s.replaceAll(Constant.TAN, "tan(");
		}
		if(s.contains(Constant.TAN_TRU)){
			s = s.replaceAll(Constant.TAN_TRU, "arctan(");
		}
		if(s.contains(Constant.LOG)){
			s = s.replaceAll(Constant.LOG, "log(");
		}
		if(s.contains(Constant.LN)){
			s = s.replaceAll(Constant.LN, "ln(");
		}
		return s;
	}
	/**
	 * Reads with the default charset and ends every line with '\n', so "\r\n" endings become "\n".
	 * The stream is closed in every case, and after an IOException the text read so far is
	 * returned.
	 */
	public static String convertStreamToString(InputStream is) { 
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            sb.append(line).append('\n');	            	
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally { 
	        try {
	            is.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	    return sb.toString();
	}
	
}
