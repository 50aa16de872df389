// Support-library name (not served here) handing on to AndroidX's PagerAdapter.
package android.support.v4.view;

public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
