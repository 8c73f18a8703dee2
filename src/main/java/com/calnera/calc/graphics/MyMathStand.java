/*
 * Shows the expression drawn by an attached DrawStand on a transparent SurfaceView that is placed
 * above other windows. Each draw gives the DrawStand the current view size and then calls its run
 * with a shared anti-aliased Paint. Exceptions during drawing are logged instead of being thrown.
 * setDrawStand must be called before getListPoint or resetDraw, since both call the DrawStand
 * directly.
 */
package com.calnera.calc.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.calnera.calc.Utils;

import java.util.List;

public class MyMathStand extends SurfaceView {
    private Paint mPaint;
    private DrawStand drawStand;

    public MyMathStand(Context context) {
        super(context);
        initPaint();
    }

    public MyMathStand(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public List<PointF> getListPoint() {
        return drawStand.getListPoint();
    }

    public void setDrawStand(DrawStand drawStand) {
        this.drawStand = drawStand;
    }

    public void resetDraw() {
        drawStand.resetPerpec();
    }

    private void initPaint() {
        setBackgroundColor(Color.TRANSPARENT);
        setZOrderOnTop(true);
        // A transparent surface format plus Z-order on top lets content beneath show through the
        // drawn text.
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (drawStand != null) {
            try {
                // The size is pushed on every draw, so DrawStand's wrap and scroll checks follow
                // any layout change.
                drawStand.setHeightParents(getHeight());
                drawStand.setWidthParents(getWidth());
                drawStand.run(canvas, mPaint);
            } catch (Exception e) {
                Utils.LOG("Error: " + e.getMessage());
            }
        }
    }
}
