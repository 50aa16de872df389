// Old package name of ShapeOfView's RoundRectView, handing on to the served
// io.github.florent37.shapeofview build. That build ignores background colours, so the colour set
// with setBackgroundColor is painted here under the children, inside the rounded shape.
package com.github.florent37.shapeofview.shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

public class RoundRectView extends io.github.florent37.shapeofview.shapes.RoundRectView {

    private int backgroundColor = Color.TRANSPARENT;

    public RoundRectView(Context context) {
        super(context);
    }

    public RoundRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        super.dispatchDraw(canvas);
    }
}
