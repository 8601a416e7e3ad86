/*
 * Stand-in for the support library's FragmentActivity (android.support.v4): hands on to the platform's
 * own fragment manager.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // Gives a new wrapper on each call, while FragmentActivity always returns the same
        // manager.
        return new FragmentManager(getFragmentManager());
    }
}
