/*
 * Draws an expression string onto a canvas character by character, wrapping lines and recording
 * the drawn positions of selected characters for later hit testing. run is the entry point. It
 * clears the point list, prepares the paint and hands the view's tag text to drawMain. drawMain
 * picks a text size with setUpPaint and measures one glyph cell with measurChar. It then runs
 * getHeightDraw, a dry pass that uses the same wrapping rules to find the total height and the y
 * of the '|' character. Next it adjusts the first baseline against the view height and the
 * attached Perspective2, and finally draws with drawChar. setWidthParents and setHeightParents
 * must be called before run, because every wrap and scroll test reads them.
 */
package com.calnera.calc.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import com.calnera.calc.MainApplication;
import com.calnera.calc.R;
import com.calnera.calc.Utils;
import com.calnera.calc.theme.GetNut;

import java.util.ArrayList;
import java.util.List;

public class DrawStand {
    /**
     * Positions filled by addListPoint during the last run. Characters it skips leave no entry, so
     * indices do not line up with string indices.
     */
    private List<PointF> mListPoint;
    private String valuesMain = "";
    private final float textSize1, textSize2, textSize3;
    private Perspective2 perspective;
    private float widthParents;
    private float heightParents;
    /**
     * Gap added after every character, equal to 2 times Utils.getDensity() pixels.
     */
    private final float paddingNum;
    /**
     * Baseline y of the last '|' found by getHeightDraw. It keeps its old value when the text has
     * no '|', and starts at 100.
     */
    private float yContro = 100;
    private final View mView;

    public DrawStand(View view) {
        this.mView = view;
        textSize1 = mView.getContext().getResources().getDimensionPixelSize(R.dimen.text_size1_stand);
        textSize2 = mView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_30);
        textSize3 = mView.getContext().getResources().getDimensionPixelSize(R.dimen.text_size3_stand);
        paddingNum = 2 * Utils.getDensity();
    }

    public void setPerspective(Perspective2 perspective) {
        this.perspective = perspective;
    }

    void resetPerpec() {
        perspective.resetTranslation();
    }

    void setWidthParents(float width) {
        this.widthParents = width;
    }

    void setHeightParents(float height) {
        this.heightParents = height;
    }

    /**
     * Before the first run this returns a new empty list that is not stored.
     */
    List<PointF> getListPoint() {
        return mListPoint == null ? new ArrayList<>()
                : mListPoint;
    }

    public void setText(String s) {
        this.valuesMain = s;
    }

    private String getValues() {
        return mView == null ? valuesMain : (String) mView.getTag();
    }

    /**
     * Makes the Perspective2 scroll range match the overflow, keeping a 30 px margin. Example:
     * heightParents 400 and height 500 overflow the 370 limit by 130, so max translation becomes
     * 130 and the current surface translation is returned as the y offset. Otherwise the range is
     * zeroed, translation is reset and the offset is 0.
     */
    private float appliToCanvas(float height) {
        if (height > heightParents - 30) {
            if (perspective != null) {
                perspective.setMaxTranslationY(height-(heightParents - 30));
                return perspective.getSurfaceTranslationY();
            }
        } else {
            if (perspective != null) {
                perspective.setMaxTranslationY(0);
                perspective.resetTranslationY();
            }
        }
        return 0;
    }

    /**
     * Recreates or clears the point list first, so points from an earlier frame never mix with
     * this one.
     */
    void run(Canvas canvas, Paint paint) {
        if(mListPoint == null) {
            mListPoint = new ArrayList<>();
        } else {
            mListPoint.clear();
        }
        paint.setStrokeWidth(Utils.getDensity());
        try {
            paint.setTypeface(Utils.fontDefault);
        } catch (Exception ignored) {
            Utils.LOG("Error: settype");
        }
        canvas.drawColor(MainApplication.getInstance().getContext().getResources().getColor(android.R.color.transparent));
        drawMain(canvas, paint, 2f, getValues());
    }

    /**
     * The bounds of "8" serve as a single fixed cell size for every character, so the layout never
     * measures the real glyphs.
     */
    private float[] measurChar(Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds("8", 0, "8".length(), bounds);
        int height = bounds.height();
        int width = bounds.width();
        return new float[]{width, height};
    }

    /**
     * Works only with local copies of xStart and yStart. The only field it uses as input is
     * yContro, which getHeightDraw has just refreshed.
     */
    private void drawMain(Canvas canvas, Paint paint, float xStart, String s) {
        synchronized (this) {
            Paint paintText = setUpPaint(paint, s);
            float[] size = measurChar(paintText);
            float tempW = size[0];
            float tempH = size[1];
            // The first baseline sits 25 px plus one glyph height from the top, and yEnd keeps
            // that value as a lower limit.
            float yStart = 25f + tempH;
            float yEnd = yStart;
            float heightDraw = getHeightDraw(s, yStart, tempW, tempH);
            // If the '|' line lies below the view, shift everything up so that line ends 5 px
            // above the bottom edge.
            if (yContro > heightParents) {
                yStart -= (yContro - heightParents + 5);
            }
            if (yContro < 0) {
                yStart += tempH + 25f;
            }
            yStart += appliToCanvas(heightDraw);
            // When the text is taller than the view, this stops its bottom from rising above the
            // view's bottom edge.
            if (heightDraw > heightParents && yStart + heightDraw < heightParents) {
                yStart = heightParents - heightDraw;
            }
            // Never start lower than the first-line position, so short text stays pinned to the
            // top.
            if (yStart > yEnd) {
                yStart = yEnd;
            }
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (i != 0) {
                    // Before a '+' or '-', wrap if the run up to the next '+' or '-' would cross
                    // widthParents - 20. This keeps additive terms together. Each character is
                    // counted as tempW + paddingNum, plus 16 for the operator slot.
                    if (c == '+' || c == '-') {
                        if (xStart + countCharCongTru(s, i) * (tempW + paddingNum) + 16 > widthParents - 20) {
                            yStart = yStart + tempH + 25f;
                            xStart = 2;
                        }
                    } else if (c == '\u00D7' || c == ':' || c == '\u00F7' || c == '√') {
                        if (xStart + countChar(s, i) * (tempW + paddingNum) + 16 > widthParents - 20) {
                            yStart = yStart + tempH + 25f;
                            xStart = 2;
                        }
                    }
                }
                // Hard wrap once x passes widthParents - 50, even in the middle of a number.
                if (xStart > widthParents - 50) {
                    yStart = yStart + tempH + 25f;
                    xStart = 2;
                }
                xStart += drawChar(canvas, paintText, c, xStart, yStart, tempW);
                xStart += paddingNum;
            }
        }
    }

    /**
     * Returns the length of the run from i up to the next operator, or to the end. Example:
     * "12+345×6" with i = 2 finds '×' at 6 and returns 4.
     */
    private int countChar(String s, int i) {
        int len = s.length();
        for (int j = i + 1; j < len; j++) {
            char c = s.charAt(j);
            if (c == '+' || c == '\u00D7' || c == ':' || c == '\u00F7' || c == '-' || c == '√')
                return j - i;
        }
        return len - i;
    }

    private int countCharCongTru(String s, int i) {
        int len = s.length();
        for (int j = i + 1; j < len; j++) {
            char c = s.charAt(j);
            if (c == '+' || c == '-')
                return j - i;
        }
        return len - i;
    }

    /**
     * Mirrors drawMain's wrapping and advance widths without drawing, to get the final baseline.
     * The advances here must stay equal to drawChar's returns plus paddingNum, or the scroll range
     * will not match the drawn text. Spaces, for example, advance 3 × paddingNum both here and in
     * drawMain plus drawChar.
     */
    private float getHeightDraw(String s, float heightDraw, float tempW, float tempH) {
        float xStart = 2;
        char c;
        for (int i = 0; i < s.length(); i++) {
            c = s.charAt(i);
            if (i != 0) {
                if (c == '+' || c == '-') {
                    if (xStart + countCharCongTru(s, i) * (tempW + paddingNum) + 16 > widthParents - 20) {
                        heightDraw = heightDraw + tempH + 25f;
                        xStart = 2;
                    }
                } else if (c == '\u00D7' || c == ':' || c == '\u00F7' || c == '√') {
                    if (xStart + countChar(s, i) * (tempW + paddingNum) + 16 > widthParents - 20) {
                        heightDraw = heightDraw + tempH + 25f;
                        xStart = 2;
                    }
                }
            }
            if (xStart > widthParents - 50) {
                heightDraw = heightDraw + tempH + 25f;
                xStart = 2;
            }
            if (c == '|') {
                yContro = heightDraw;
            }
            if (c == '+' || c == '\u00D7' || c == ':' || c == '\u00F7' || c == '-' || c == '%')
                xStart += tempW + paddingNum + 16;
            else if (c == ',' || c == '.' || c == 'i' || c == 't' || c == 'r' || c == 'l') {
                xStart += tempW / 2 + paddingNum;
            } else {
                if (c == ' ') {
                    xStart += paddingNum * 3;
                } else
                    xStart += paddingNum + tempW;
            }
        }
        return heightDraw;
    }

    /**
     * Steps the text size down as the string grows. Under 10 characters textSize1 is always used.
     * Otherwise textSize1 is kept if the cells fit one line of widthParents - 50. Example: 20
     * chars × 20 px = 400 fits within 450. textSize2 is kept if they fit three such lines, and
     * textSize3 is used past that.
     */
    private Paint setUpPaint(Paint paint, String s) {
        float[] size;
        int l = s.length();
        paint.setTextSize(textSize1);
        if (l < 10) {
            return paint;
        }
        size = measurChar(paint);
        float tempW = size[0];
        if (tempW * l < widthParents - 50) {
            return paint;
        }
        paint.setTextSize(textSize2);
        size = measurChar(paint);
        tempW = size[0];
        if (tempW * l < (widthParents - 50) * 3) {
            return paint;
        }
        paint.setTextSize(textSize3);
        return paint;
    }

    /**
     * Returns the horizontal advance without paddingNum, which the caller adds. Operators take an
     * extra 16 px slot and are drawn inside it with an offset. ':' and '÷' are shifted 12 px in
     * total, '-' 14 px and '%' 3 px. Narrow characters take half a cell, and a space draws nothing
     * but advances 2 × paddingNum.
     */
    private float drawChar(
            Canvas canvas,
            Paint paint,
            char c,
            float x,
            float y,
            float tempW) {
        if (c == ':' || c == '\u00F7')
            x += 4;
        // Operators, parentheses and '|' are drawn in R.color.orange. All other characters use
        // GetNut.colorText().
        if (c == '+' || c == '-' || c == '\u00D7' || c == ':' || c == '\u00F7' || c == '(' || c == ')' || c == '|' ) {
            paint.setColor(MainApplication.getInstance().getResources().getColor(R.color.orange));
        } else paint.setColor(GetNut.colorText());
        if (c == '+' || c == '\u00D7' || c == ':' || c == '\u00F7') {
            x += 8;
            canvas.drawText(String.valueOf(c), x, y, paint);
            addListPoint(c, x, y);
            return tempW + 16;
        }
        if (c == '-') {
            x += 14;
            canvas.drawText(String.valueOf(c), x, y, paint);
            addListPoint(c, x, y);
            return tempW + 16;
        }
        if (c == '%') {
            x += 3;
            canvas.drawText(String.valueOf(c), x, y, paint);
            addListPoint(c, x, y);
            return tempW + 16;
        }
        if (c == '.' || c == ',' || c == 'i' || c == 't' || c == 'r' || c == 'l') {
            canvas.drawText(String.valueOf(c), x, y, paint);
            addListPoint(c, x, y);
            return tempW / 2;
        }
        if (c == ' ') {
            return paddingNum * 2;
        }
        canvas.drawText(String.valueOf(c), x, y, paint);
        addListPoint(c, x, y);
        return tempW;
    }

    /**
     * Only characters in this set are recorded. Letters such as 'i', 't', 'r', 'l' and the '|' are
     * drawn without an entry.
     */
    private void addListPoint(char c, float x, float y) {
        if (c == '0' || c == '1' || c == '2' || c == '3' || c == '4' || c == '5' || c == '6' || c == '7' || c == '√' || c == '8' || c == '9' || c == 'P' || c == 'π' || c == 'C' || c == 'e' || c == '(' || c == ')' || c == '^' || c == '+' || c == '-' || c == '\u00D7' || c == ':' || c == '\u00F7' || c == '.' || c == '!' || c == 'X' || c == '□' || c == '%')
            mListPoint.add(new PointF(x, y));
    }
}
