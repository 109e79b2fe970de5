/*
 * Stand-in for the support library's android.support.v4.app.Fragment (the support-v4 that has
 * getChildFragmentManager() can't be had). It is not a platform fragment itself: the platform's
 * android.app.Fragment.getActivity() and getChildFragmentManager() are final and return platform
 * types. Each support fragment owns a platform fragment, its Host, which the platform's fragment
 * managers hold and which hands every lifecycle call on to the support fragment.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressWarnings("deprecation")
public class Fragment {
    /** Key in the host's arguments under which the support fragment's class name is kept. */
    private static final String CLASS_KEY = "android.support.v4.app.Fragment:class";
    /** Key in the host's arguments under which the support fragment's own arguments are kept. */
    private static final String ARGUMENTS_KEY = "android.support.v4.app.Fragment:arguments";

    // Read by ActionBarSherlock's Watson when it dispatches the options menu.
    boolean mHidden;
    boolean mHasMenu;
    boolean mMenuVisible = true;

    /** The platform fragment that stands for this one in the platform's managers. */
    android.app.Fragment mHost;

    private Bundle mArguments;
    private boolean mRetainInstance;
    private FragmentManagerImpl mChildFragments;

    public final FragmentActivity getActivity() {
        // Unlike the support library, this throws ClassCastException when the host sits in an
        // activity that is not a FragmentActivity.
        return mHost == null ? null : (FragmentActivity) mHost.getActivity();
    }

    /**
     * The manager for the fragments inside this one. It hands on to the host's child manager, and
     * it is usable once this fragment has been added.
     */
    public final FragmentManager getChildFragmentManager() {
        return childFragments();
    }

    /** Set before the fragment is added; a recreated fragment gets them back from its host. */
    public void setArguments(Bundle args) {
        // The support library throws IllegalStateException once the fragment is active; this stub
        // never checks, and a host already made keeps the old arguments.
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public View getView() {
        return mHost == null ? null : mHost.getView();
    }

    public final int getId() {
        return mHost == null ? 0 : mHost.getId();
    }

    public final boolean isHidden() {
        return mHidden;
    }

    public final Resources getResources() {
        return attachedHost().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * The activity's inflater, as the support library of the time gave it; the state is unused.
     */
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        return getActivity().getLayoutInflater();
    }

    /**
     * A retained fragment keeps its fields when its activity is recreated: the platform keeps the
     * host, and the host keeps this fragment.
     */
    public void setRetainInstance(boolean retain) {
        mRetainInstance = retain;
        if (mHost != null) {
            mHost.setRetainInstance(retain);
        }
    }

    /**
     * These callbacks do nothing in this stub. The support library's note that super was called
     * and throw SuperNotCalledException when an override skips it, which nothing here detects.
     */
    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onDestroyOptionsMenu() {
    }

    final FragmentManagerImpl childFragments() {
        if (mChildFragments == null) {
            mChildFragments = new FragmentManagerImpl(this);
        }
        return mChildFragments;
    }

    /**
     * The host, made the first time this fragment goes into a transaction.
     */
    final android.app.Fragment host() {
        if (mHost == null) {
            android.app.Fragment host = createHost();
            Bundle arguments = new Bundle();

            arguments.putString(CLASS_KEY, getClass().getName());
            arguments.putBundle(ARGUMENTS_KEY, mArguments);
            host.setArguments(arguments);
            host.setRetainInstance(mRetainInstance);
            mHost = host;
        }
        return mHost;
    }

    android.app.Fragment createHost() {
        Host host = new Host();

        host.fragment = this;
        return host;
    }

    private android.app.Fragment attachedHost() {
        if (mHost == null || mHost.getActivity() == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return mHost;
    }

    /**
     * The support fragment that the given platform fragment stands for, or null when it is not
     * a host.
     */
    static Fragment fromHost(android.app.Fragment platformFragment) {
        if (platformFragment instanceof Host) {
            return ((Host) platformFragment).getFragment();
        }
        if (platformFragment instanceof DialogFragment.DialogHost) {
            return ((DialogFragment.DialogHost) platformFragment).getFragment();
        }
        return null;
    }

    /**
     * Makes the support fragment again for a host that the platform made from saved state. Like
     * the support library, this needs a public class with a public no-argument constructor.
     */
    static Fragment instantiate(android.app.Fragment host) {
        Bundle arguments = host.getArguments();
        String className = arguments == null ? null : arguments.getString(CLASS_KEY);

        try {
            Fragment fragment = (Fragment) Class.forName(className).getConstructor().newInstance();

            fragment.mHost = host;
            fragment.mArguments = arguments.getBundle(ARGUMENTS_KEY);
            fragment.mRetainInstance = host.getRetainInstance();
            return fragment;
        } catch (Exception e) {
            throw new RuntimeException("Unable to instantiate fragment " + className
                    + ": make sure class name exists, is public, and has an empty constructor that"
                    + " is public", e);
        }
    }

    /**
     * Called by a host when it is attached: the support fragment learns its host's hidden state
     * and the manager that holds it updates its list.
     */
    static void attached(android.app.Fragment host, Fragment fragment, Activity activity) {
        fragment.mHidden = host.isHidden();
        fragment.onAttach(activity);
        FragmentManagerImpl.updateOwner(host);
    }

    static void detached(android.app.Fragment host, Fragment fragment) {
        fragment.onDetach();
        FragmentManagerImpl.updateOwner(host);
    }

    static void hiddenChanged(Fragment fragment, boolean hidden) {
        fragment.mHidden = hidden;
        fragment.onHiddenChanged(hidden);
    }

    /**
     * The platform fragment that stands for a support fragment. The platform makes it again after
     * its activity is recreated (public class, public no-argument constructor), and it then makes
     * the support fragment again from the class name in its arguments.
     */
    public static class Host extends android.app.Fragment {
        Fragment fragment;

        public Host() {
        }

        final Fragment getFragment() {
            if (fragment == null) {
                fragment = Fragment.instantiate(this);
            }
            return fragment;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            Fragment.attached(this, getFragment(), activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getFragment().onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return getFragment().onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            getFragment().onActivityCreated(savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            getFragment().onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
            getFragment().onResume();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            getFragment().onSaveInstanceState(outState);
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            Fragment.hiddenChanged(getFragment(), hidden);
        }

        @Override
        public void onPause() {
            super.onPause();
            getFragment().onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
            getFragment().onStop();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            getFragment().onDestroyView();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            getFragment().onDestroy();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            Fragment.detached(this, getFragment());
        }
    }
}
