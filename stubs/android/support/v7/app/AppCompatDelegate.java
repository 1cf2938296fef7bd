// Stand-in for the support library's AppCompatDelegate: the platform draws vector drawables itself.
package android.support.v7.app;

public class AppCompatDelegate {
    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
    }
}
