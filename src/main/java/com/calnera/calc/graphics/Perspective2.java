package com.calnera.calc.graphics;

import android.graphics.PointF;
import android.view.SurfaceHolder;

/**
 * Vertical scroll of the drawn expression. The translation moves the drawing down by the drag and
 * stays between 0 and the maximum that DrawStand sets from the overflow of the content.
 */
public class Perspective2 {
    private float mSurfaceTranslationY = 0;
    private float mMaxTranslationY = 0;

    /**
     * The holder is that of the surface whose drawing is scrolled; it is drawn by its view, so no
     * state of it is kept here.
     */
    public Perspective2(SurfaceHolder holder) {
    }

    /**
     * Only the vertical part of the drag scrolls.
     */
    public void translate(float dx, float dy) {
        mSurfaceTranslationY = Math.max(0, Math.min(mMaxTranslationY, mSurfaceTranslationY + dy));
    }

    public float getSurfaceTranslationY() {
        return mSurfaceTranslationY;
    }

    public void setMaxTranslationY(float max) {
        mMaxTranslationY = max;
        mSurfaceTranslationY = Math.min(mSurfaceTranslationY, max);
    }

    /**
     * Only the vertical translation is kept, so this is the same as resetTranslationY.
     */
    public void resetTranslation() {
        resetTranslationY();
    }

    public void resetTranslationY() {
        mSurfaceTranslationY = 0;
    }

    /**
     * Maps a point on the surface to the drawing, whose content is moved down by the translation.
     */
    public PointF getCanvasPointFromSurfacePoint(PointF surfacePoint) {
        return new PointF(surfacePoint.x, surfacePoint.y - mSurfaceTranslationY);
    }
}
