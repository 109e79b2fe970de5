/*
 * Stand-in for the support library's android.support.v4.app.FragmentActivity. It is a plain
 * platform activity; its support fragment manager hands the work on to the activity's platform
 * android.app.FragmentManager.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    /** Read by ActionBarSherlock's Watson, so it is there from construction. */
    final FragmentManagerImpl mFragments = new FragmentManagerImpl(this);

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }
}
