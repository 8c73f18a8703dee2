package com.calnera.calc;

import android.content.Context;

import com.calnera.calc.R;

public class Values {
    /**
     * Returns a fixed one-character string for the nine function ids listed here. Any other value
     * is looked up with getString, so it must be a valid string resource id.
     */
    public static String valueNut(Context context, int i){
        switch (i){
            case R.string.sin:
                return "\u21df";
            case R.string.cos:
                return "\u21e1";
            case R.string.tan:
                return "\u21e3";
            case R.string.cos_tru:
                return "\u21e2";
            case R.string.sin_tru:
                return "\u21e0";
            case R.string.tan_tru:
                return "\u21e4";
            case R.string.ln:
                return "\u21e6";
            case R.string.log:
                return "\u21e5";
            case R.string.e_lama:
                return "\u212f";
            default:
                return context.getString(i);
        }
    }
}
