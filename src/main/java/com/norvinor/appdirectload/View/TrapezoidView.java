/*
 * A RelativeLayout that fills a four-sided shape behind its children. The shape runs across the
 * full top edge, down the right edge a third of the height, then diagonally to the bottom-left
 * corner. Only the two-argument constructor sets fillColor and calls setWillNotDraw(false), which
 * a ViewGroup needs before onDraw runs.
 */
package com.norvinor.appdirectload.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TrapezoidView extends RelativeLayout {
    private Paint paint;
    private Path path;
    private int fillColor;

    public TrapezoidView(Context context) {
        super(context);
        if (paint == null) {
            paint = new Paint();
        }
        if (path == null) {
            path = new Path();
        }
    }

    public TrapezoidView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (paint == null) {
            paint = new Paint();
        }
        if (path == null) {
            path = new Path();
        }
        fillColor = Color.parseColor("#4fc1e9");
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        paint.setColor(fillColor);
        paint.setAntiAlias(true);
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        // Integer division: a 300×90 view gives the points (0,0), (300,0), (300,30), (0,90).
        path.lineTo(w, h / 3);
        path.lineTo(0, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
