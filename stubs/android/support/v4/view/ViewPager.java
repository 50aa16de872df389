// Support-library name (not served here) handing on to AndroidX's ViewPager.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
