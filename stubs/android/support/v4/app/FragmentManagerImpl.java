/*
 * Stand-in for the support library's android.support.v4.app.FragmentManagerImpl. It hands the work
 * on to a platform android.app.FragmentManager: the activity's, or the child manager of a support
 * fragment's host. The platform manager is looked up at each call, because a retained host gets a
 * new child manager when its activity is recreated.
 */
package android.support.v4.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
final class FragmentManagerImpl extends FragmentManager {
    /**
     * The support fragments added to the platform manager. ActionBarSherlock's Watson reads it to
     * dispatch the options menu. It is brought up to date whenever a host is attached or detached,
     * and by executePendingTransactions and getFragments.
     */
    ArrayList<Fragment> mAdded = new ArrayList<Fragment>();

    private final Activity mActivity;
    private final Fragment mParent;

    FragmentManagerImpl(Activity activity) {
        mActivity = activity;
        mParent = null;
    }

    FragmentManagerImpl(Fragment parent) {
        mActivity = null;
        mParent = parent;
    }

    @Override
    android.app.FragmentManager getPlatformManager() {
        if (mActivity != null) {
            return mActivity.getFragmentManager();
        }
        if (mParent.mHost == null) {
            throw new IllegalStateException("Fragment " + mParent + " has not been added yet");
        }
        return mParent.mHost.getChildFragmentManager();
    }

    @Override
    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(getPlatformManager().beginTransaction());
    }

    @Override
    public boolean executePendingTransactions() {
        boolean executed = getPlatformManager().executePendingTransactions();

        update();
        return executed;
    }

    @Override
    public Fragment findFragmentById(int id) {
        return Fragment.fromHost(getPlatformManager().findFragmentById(id));
    }

    @Override
    public Fragment findFragmentByTag(String tag) {
        return Fragment.fromHost(getPlatformManager().findFragmentByTag(tag));
    }

    @Override
    public List<Fragment> getFragments() {
        update();
        return new ArrayList<Fragment>(mAdded);
    }

    /**
     * Fills mAdded again from the platform manager's added fragments.
     */
    void update() {
        mAdded.clear();
        for (android.app.Fragment platformFragment : getPlatformManager().getFragments()) {
            Fragment fragment = Fragment.fromHost(platformFragment);

            if (fragment != null) {
                mAdded.add(fragment);
            }
        }
    }

    /**
     * Updates the manager that holds the given host: its parent's child manager, or its activity's
     * manager.
     */
    static void updateOwner(android.app.Fragment host) {
        android.app.Fragment parent = host.getParentFragment();

        if (parent != null) {
            Fragment parentFragment = Fragment.fromHost(parent);

            if (parentFragment != null) {
                parentFragment.childFragments().update();
            }
        } else if (host.getActivity() instanceof FragmentActivity) {
            ((FragmentActivity) host.getActivity()).mFragments.update();
        }
    }
}
