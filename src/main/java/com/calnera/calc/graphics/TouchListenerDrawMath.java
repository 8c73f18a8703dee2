/*
 * Turns raw touch events on a view into two outcomes: taps and single-finger drags. ACTION_DOWN
 * sets TICK mode. A single-pointer move of more than 3 px from the last stored point translates
 * the Perspective2, notifies touchViewListener and switches to DRAW. On up or cancel a tap is
 * reported to tickListener only if the mode is still TICK. The stored point is then reset to (0,
 * 0).
 */
package com.calnera.calc.graphics;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

public class TouchListenerDrawMath implements View.OnTouchListener {

    // Viewport-related
    private final Perspective2 mPerspective;
    /**
     * Last single-pointer position. (0, 0) acts as "no previous point", so the first move after a
     * reset only records its position.
     */
    private final PointF mPointerMean;
    private long mZoomTimeStamp;

    private TouchMode mTouchMode;
    private touchViewListener touchViewListener;
    private tickListener tickListener;


    public TouchListenerDrawMath(Perspective2 perspective) {
        mPerspective = perspective;
        mPointerMean = new PointF(0f, 0f);
    }

    public void setTouchViewListener(TouchListenerDrawMath.touchViewListener touchViewListener) {
        this.touchViewListener = touchViewListener;
    }

    public void setTickListener(tickListener tickListener) {
        this.tickListener = tickListener;
    }

    private float calculatePointerDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void calculatePointerMean(MotionEvent event, PointF mean) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        mean.set(x, y);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mPerspective.getCanvasPointFromSurfacePoint(new PointF(event.getX(), event.getY()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchMode = TouchMode.TICK;
                break;
            case MotionEvent.ACTION_MOVE:
                switch (event.getPointerCount()) {
                    case 1:
                        // Moves count only once 250,000,000 ns (250 ms) have passed after
                        // mZoomTimeStamp.
                        if (System.nanoTime() >= mZoomTimeStamp + 250_000_000) {
                            float meanX = mPointerMean.x;
                            float meanY = mPointerMean.y;
                            mPointerMean.set(event.getX(), event.getY());
                            if (meanX > 0 || meanY > 0) {
                                float deltaX = mPointerMean.x - meanX;
                                float deltaY = mPointerMean.y - meanY;

                                // The 3 px threshold keeps small jitter from turning a tap into a
                                // drag. Once DRAW is set, the release sends no tick.
                                if (Math.abs(deltaX) > 3 || Math.abs(deltaY) > 3) {
                                    mPerspective.translate(deltaX, deltaY);
                                    notifyTouch();
                                    mTouchMode = TouchMode.DRAW;
                                }
                            }
                        }
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchMode == TouchMode.TICK) {
                    notifyTick(new PointF(event.getX(), event.getY()));
                }
                mPointerMean.set(0f, 0f);
        }

        // Returns true for every event, so the view keeps getting the move and up events that
        // follow a down.
        return true;
    }

    private void notifyTouch() {
        if (touchViewListener != null) {
            touchViewListener.touchListener();
        }
    }

    private void notifyTick(PointF pointF) {
        if (tickListener != null) {
            tickListener.tickListener(pointF);
        }
    }

    public interface touchViewListener {
        void touchListener();
    }

    public interface tickListener{
        void tickListener(PointF pointF);
    }

    enum TouchMode {
        DRAW,
        PINCH,
        TICK
    }
}
