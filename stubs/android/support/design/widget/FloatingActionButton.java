// Design-library name (not served here) handing on to Material's FloatingActionButton.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

public class FloatingActionButton extends com.google.android.material.floatingactionbutton.FloatingActionButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    /**
     * No defStyleAttr constructor here.
     */
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
