// Old package name of ShapeOfView's RoundRectView, handing on to the served
// io.github.florent37.shapeofview build.
package com.github.florent37.shapeofview.shapes;

import android.content.Context;
import android.util.AttributeSet;

public class RoundRectView extends io.github.florent37.shapeofview.shapes.RoundRectView {

    public RoundRectView(Context context) {
        super(context);
    }

    public RoundRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
