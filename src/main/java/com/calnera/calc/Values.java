/*
 * Turns a string resource id into the text for that key. Nine function-key ids return fixed
 * strings from Constant, and every other id is looked up as an ordinary string resource.
 */
package com.calnera.calc;

import android.content.Context;

import com.calnera.calc.R;

public class Values {
    public static String valueNut(Context context, int id){
        switch (id){
            case R.string.sin:
                return Constant.SIN;
            case R.string.cos:
                return Constant.COS;
            case R.string.tan:
                return Constant.TAN;
            case R.string.cos_tru:
                return Constant.COS_TRU;
            case R.string.sin_tru:
                return Constant.SIN_TRU;
            case R.string.tan_tru:
                return Constant.TAN_TRU;
            case R.string.ln:
                return Constant.LN;
            case R.string.log:
                return Constant.LOG;
            case R.string.e_lama:
                return Constant.E_LAMA;
            // Any id not listed above must be a valid string resource in this context, or
            // getString throws.
            default:
                return context.getString(id);
        }
    }
}
