/*
 * Stand-in for the support library's android.support.v4.app.DialogFragment. Its host is a platform
 * android.app.DialogFragment, which makes, shows and dismisses the dialog and asks this fragment
 * for it through onCreateDialog.
 */
package android.support.v4.app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

@SuppressWarnings("deprecation")
public class DialogFragment extends Fragment {
    /**
     * By default the platform's plain dialog.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return ((DialogHost) mHost).createDefaultDialog(savedInstanceState);
    }

    /**
     * Adds the dialog to the given manager under the tag and shows it once the transaction runs.
     */
    public void show(FragmentManager manager, String tag) {
        ((android.app.DialogFragment) host()).show(manager.getPlatformManager(), tag);
    }

    @Override
    android.app.Fragment createHost() {
        DialogHost host = new DialogHost();

        host.fragment = this;
        return host;
    }

    /**
     * The platform dialog fragment that stands for a support one; see Fragment.Host. Only the
     * calls that dialog fragments use are passed on.
     */
    public static class DialogHost extends android.app.DialogFragment {
        DialogFragment fragment;

        public DialogHost() {
        }

        final DialogFragment getFragment() {
            if (fragment == null) {
                fragment = (DialogFragment) Fragment.instantiate(this);
            }
            return fragment;
        }

        final Dialog createDefaultDialog(Bundle savedInstanceState) {
            return super.onCreateDialog(savedInstanceState);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return getFragment().onCreateDialog(savedInstanceState);
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            Fragment.attached(this, getFragment(), activity);
        }

        @Override
        public void onDetach() {
            super.onDetach();
            Fragment.detached(this, getFragment());
        }
    }
}
