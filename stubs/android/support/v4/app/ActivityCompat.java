// Support-library name (not served here) handing on to AndroidX's ActivityCompat.
package android.support.v4.app;

public class ActivityCompat extends androidx.core.app.ActivityCompat {
}
