package com.calnera.calc;

public class Constant {

    /**
     * Each String constant holds the same single code point as its _CH partner. If one of a pair
     * changes, change the other too, or text built with one and scanned with the other stops
     * matching.
     */
    public static final char SIN_CH = '\u21DF';
    static final String SIN = "\u21DF";
    public static final char SIN_TRU_CH = '\u21E0';
    static final String SIN_TRU = "\u21E0";
    public static final char COS_CH = '\u21E1';
    static final String COS = "\u21E1";
    public static final char COS_TRU_CH = '\u21E2';
    static final String COS_TRU = "\u21E2";
    public static final char TAN_CH = '\u21E3';
    static final String TAN = "\u21E3";
    public static final char TAN_TRU_CH = '\u21E4';
    static final String TAN_TRU = "\u21E4";
    public static final char LOG_CH = '\u21E5';
    public static final String LOG = "\u21E5";
    public static final char LN_CH = '\u21E6';
    static final String LN = "\u21E6";
    static final String AM = "\u29BA";
    public static final String CACH = "_";
    public static final char CACH_CH = '_';
    static final String E_LAMA = "\u212F";
    static final char E_LAMA_CH = '\u212F';
    public static final String ANS = "\u21DE";
}
