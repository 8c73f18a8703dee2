/*
 * Image view that swaps between the drawables given by the toggleOn and toggleOff XML attributes
 * on each click, starting off, and reports the new state to an iClickChange listener.
 */
package com.calnera.calc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.calnera.calc.R;

public class MyToggle extends AppCompatImageView implements View.OnClickListener{

    private int mImageOn;
    private int mImageOff;
    private iClickChange mClick;
    private boolean isOn;

    public MyToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        isOn = false;
        init(context, attrs);
    }

    public void setCLickChange(iClickChange c){
        this.mClick = c;
    }

    /**
     * The view handles its own clicks. The attributes are read once, and the TypedArray is
     * recycled in finally so it is released even if a lookup throws.
     */
    private void init(Context context, AttributeSet attrs) {
        setOnClickListener(this);
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs,
                R.styleable.MyToggle, 0, 0);
        try {
            mImageOn = styledAttrs.getResourceId(R.styleable.MyToggle_toggleOn, 0);
            mImageOff = styledAttrs.getResourceId(R.styleable.MyToggle_toggleOff, 0);
        } finally {
            styledAttrs.recycle();
        }
        setImageToggle();
    }

    @Override
    public void onClick(View v) {
        isOn = !isOn;
        setImageToggle();
        if(mClick != null){
            mClick.changeToggle(this, isOn);
        }
    }

    /**
     * Sets the state from code without notifying the listener, so changes made in code are not
     * reported back as clicks.
     */
    public void setToggleOn(boolean isOn){
        this.isOn = isOn;
        setImageToggle();
    }

    private void setImageToggle() {
        if (isOn) {
            setImageResource(mImageOn);
        } else {
            setImageResource(mImageOff);
        }
    }

    public interface iClickChange{
        void changeToggle(MyToggle toggle, boolean isOn);
    }
}
