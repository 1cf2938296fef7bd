// Stand-in for the support library's AppCompatActivity (not served by any registry here):
// a platform Activity whose support FragmentManager hands on to the platform one; Back pops its
// fragment back stack first, as the support library's FragmentActivity does.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }

    @Override
    public void onBackPressed() {
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
