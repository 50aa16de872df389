// Support-library name (not served here) handing on to AndroidX's Fragment.
package android.support.v4.app;

public class Fragment extends androidx.fragment.app.Fragment {
}
