package org.mellavo.marketday.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * The loading view that holds a container's place while its content loads.
 */
public final class RetainerFragment extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code, with no layout; a plain ProgressBar is an indeterminate spinner.
        return new ProgressBar(getActivity());
    }
}
