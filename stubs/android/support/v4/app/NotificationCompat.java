// Support-library name (not served here) handing on to AndroidX's NotificationCompat and its
// Builder and styles.
package android.support.v4.app;

public class NotificationCompat extends androidx.core.app.NotificationCompat {
}
