/*
 * Result text view that rewrites E-notation into HTML superscript before display, so "1.5E+12"
 * shows as 1.5×10 with a raised 12.
 */
package com.calnera.calc.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.calnera.calc.Utils;

public class MyTextResult extends AppCompatTextView {

    public MyTextResult(Context context) {
        super(context);
        init();
    }

    public MyTextResult(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        try {
            setTypeface(Utils.fontDefault);
        } catch (Exception e) {

        }

    }

    public void setTS(int ts) {
        setTextSize(ts);
    }

    /**
     * Empty input clears the text, whereas MyText keeps the old text.
     */
    public void setText(String text) {
        if(!Utils.isEmty(text)) {
            super.setText(Html.fromHtml(updateKetQuaToMu(text)));
        }else {
            super.setText("");
        }
    }
    /**
     * Each pass converts the first E. For "2E-5x" the mantissa is "2", the exponent "-5" and the
     * tail "x", and a leading plus is dropped. The markup added contains no capital E, so the loop
     * ends after every E is converted. Text containing "Er" or "er" is left untouched.
     */
    private String updateKetQuaToMu(String text){
        while (text.contains("E") && !text.contains("Er") && !text.contains("er")){
            int index = text.indexOf("E");
            String mantissa = text.substring(0, index);
            String luyThua;
            String cuoi;
            int start = index + 1;
            int end = getBacE(text, start);
            luyThua = text.substring(start, end);
            cuoi = text.substring(end);
            if(luyThua.startsWith("+")) luyThua = luyThua.substring(1);
            text = mantissa + "×10<sup><small>" +luyThua + "</small>" +"</sup>" + cuoi;
        }
        return text;
    }
    /**
     * Returns the index just past the exponent: a sign or digit may sit at the first position and
     * only digits after it. If the exponent reaches the end, the text length is returned.
     */
    private int getBacE(String text, int start){
        int maxIndex = text.length();
        for(int a = start; a < maxIndex ;a ++){
            char c = Utils.chatAt(text, a);
            if(a == start){
                if(Utils.isNumber(c) || c == '-' || c == '+') continue;
                return a;
            }

            if(Utils.isNumber(c)) continue;
            return a;
        }
        return maxIndex;
    }

    public void setTextTyface(String path){
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), path);
        setTypeface(tf);
    }

}
