// Stand-in for the support library's VectorDrawableCompat: only declared by the app, never used.
package android.support.graphics.drawable;

public class VectorDrawableCompat {
}
