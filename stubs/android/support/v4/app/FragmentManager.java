/*
 * Stand-in for the support library's android.support.v4.app.FragmentManager: the calls that the
 * app makes on a fragment manager. FragmentManagerImpl hands them on to a platform
 * android.app.FragmentManager.
 */
package android.support.v4.app;

import java.util.List;

@SuppressWarnings("deprecation")
public abstract class FragmentManager {
    public abstract FragmentTransaction beginTransaction();

    public abstract boolean executePendingTransactions();

    public abstract Fragment findFragmentById(int id);

    public abstract Fragment findFragmentByTag(String tag);

    /**
     * The support fragments added to this manager, in the order they were added.
     */
    public abstract List<Fragment> getFragments();

    abstract android.app.FragmentManager getPlatformManager();
}
