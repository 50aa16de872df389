// Support-library name (not served here) handing on to AndroidX's FileProvider.
package android.support.v4.content;

public class FileProvider extends androidx.core.content.FileProvider {
}
