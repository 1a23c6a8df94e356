/*
 * A TextView that draws a rounded outline in borderColor. While enabled, it also shows a filled
 * rounded background in the same color for the pressed state, and its text turns white when
 * pressed. The constructors set up the paint, the reusable RectF and StateListDrawable, and the
 * text color list. setEnabled swaps the border and text colors and invalidates, and onDraw applies
 * the current state on every draw before drawing the text.
 */
package com.norvinor.appdirectload.View;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class BorderTextView extends TextView {

    private Paint borderPaint;
    private int borderColor;
    private RectF borderRect;
    private boolean enabled = true;
    private StateListDrawable stateDrawable;
    /**
     * Matches only when the view is both pressed and enabled, so the filled background appears
     * only in that state.
     */
    int[] stateSet;
    private Context appContext;
    private ColorStateList textColors;

    public BorderTextView(Context context) {
        super(context);
        appContext = context.getApplicationContext();
        borderColor = Color.WHITE;
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setAntiAlias(true);
        borderRect = new RectF();
        stateDrawable = new StateListDrawable();
        stateSet = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        int colors[] = new int[]{Color.WHITE, borderColor};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{};
        // Entries are tried in order: pressed gives white, and the empty state set matches every
        // other state and gives borderColor.
        textColors = new ColorStateList(states, colors);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context.getApplicationContext();
        borderColor = Color.parseColor("#4fc1e9");
        borderRect = new RectF();
        stateDrawable = new StateListDrawable();
        stateSet = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setAntiAlias(true);
        int colors[] = new int[]{Color.WHITE, borderColor};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{};
        textColors = new ColorStateList(states, colors);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Kept for onDraw, which installs the pressed background only on enabled views.
        this.enabled = enabled;
        if (enabled) {
            borderColor = Color.parseColor("#4fc1e9");
            int colors[] = new int[]{Color.WHITE, borderColor};
            int[][] states = new int[2][];
            states[0] = new int[]{android.R.attr.state_pressed};
            states[1] = new int[]{};
            textColors = new ColorStateList(states, colors);
            setBorderColor(borderColor);
        } else {
            borderColor = Color.parseColor("#d7d7d7");
            int colors[] = new int[]{borderColor};
            // A single entry with an empty state set, so the disabled color applies whether or not
            // the view is pressed.
            int[][] states = new int[1][];
            states[0] = new int[]{};
            textColors = new ColorStateList(states, colors);
            setBorderColor(borderColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        // Empty text returns before super.onDraw, so neither the outline nor any text is painted.
        if (text.toString().length() == 0) return;
        borderPaint.setColor(borderColor);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int margin = 4;
        // Insets the outline 4 pixels on each side: a 100×40 view gives the rectangle
        // (4,4)–(96,36), drawn with 5-pixel corner radii.
        borderRect.set(margin, margin, w - margin, h - margin);
        float corners = 5;
        canvas.drawRoundRect(borderRect, corners, corners, borderPaint);

        int pressedColor = borderColor;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(pressedColor);
        drawable.setCornerRadius(corners);
        // setBackground exists only from API 16, hence the check; below that, neither the
        // background nor the text colors are applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (enabled) {
                if (getBackground() != null) {
                    // A background that is already a StateListDrawable, including stateDrawable
                    // once installed, is left in place, so states are added only when the
                    // background is being installed.
                    if (!getBackground().getClass().getSimpleName().equals("StateListDrawable")) {
                        stateDrawable.addState(stateSet, drawable);
                        setBackground(stateDrawable);
                    }
                } else {
                    stateDrawable.addState(stateSet, drawable);
                    setBackground(stateDrawable);
                }
            }
            // Reapplied on every draw so that a color list swapped in by setEnabled takes effect.
            setTextColor(textColors);
        }

        super.onDraw(canvas);
    }

    private void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        // invalidate schedules onDraw to repaint with the new color.
        invalidate();
        requestLayout();
    }
}
