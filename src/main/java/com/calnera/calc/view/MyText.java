/*
 * Text view that applies the app's default typeface when created and capitalizes the first
 * character of any String passed to setText.
 */
package com.calnera.calc.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.calnera.calc.Utils;

public class MyText extends AppCompatTextView {

    public MyText(Context context) {
        super(context);
        init();
    }

    public MyText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * If the shared typeface cannot be set, the error is logged and the view keeps its platform
     * font.
     */
    private void init() {
        try {
            setTypeface(Utils.fontDefault);
        } catch (Exception e) {
            Utils.LOG("Error setTypeface");
        }

    }

    /**
     * The size is in sp, the default unit of setTextSize.
     */
    public void setTS(int ts) {
        setTextSize(ts);
    }

    /**
     * Empty input is ignored and the old text stays on screen. For example, "meter" shows as
     * "Meter", while a one-character string is shown unchanged.
     */
    public void setText(String text) {
        if(!Utils.isEmty(text)) {
            if (text.length() > 1) {
                super.setText(text.substring(0, 1).toUpperCase() + text.substring(1));
            } else {
                super.setText(text);
            }
        }
    }

    public void setTextTyface(String path){
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), path);
        setTypeface(tf);
    }

}
