// Stand-in for the support library's @NonNull (not served here); a marker with no effect at run time.
package android.support.annotation;

public @interface NonNull {
}
