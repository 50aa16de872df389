// Stand-in for the ad service's banner: a plain grey band where the banner stands; loadAd fetches
// nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        setGravity(Gravity.CENTER);
    }

    public void loadAd(AdRequest request) {
        setText("Pubblicità");
    }
}
