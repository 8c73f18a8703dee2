/*
 * Text view that only applies the app's default typeface when created; an exception from that step
 * is swallowed without logging, and the view keeps its platform font.
 */
package com.calnera.calc.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.calnera.calc.Utils;

public class MyText2 extends AppCompatTextView {

    public MyText2(Context context) {
        super(context);
        init();
    }

    public MyText2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        try {
            setTypeface(Utils.fontDefault);
        } catch (Exception e) {

        }

    }
}
