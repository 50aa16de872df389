// Support-library name (not served here) handing on to AndroidX's AppCompatActivity.
package android.support.v7.app;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
