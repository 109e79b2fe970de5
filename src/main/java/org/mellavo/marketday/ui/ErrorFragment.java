/*
 * Inflates the error layout and wires its retry button to the Refreshable handed to newInstance.
 * That Refreshable is kept in a plain field, not in the arguments bundle, so it lives only as long
 * as this fragment instance.
 */
package org.mellavo.marketday.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.mellavo.marketday.R;
import org.mellavo.marketday.task.Refreshable;

/**
 * The retry screen shown in place of content that failed to load.
 */
public final class ErrorFragment extends Fragment {
    private Refreshable refreshable;

    public static ErrorFragment newInstance(Refreshable refreshable) {
        ErrorFragment fragment = new ErrorFragment();
        fragment.refreshable = refreshable;
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_error, container, false);
        // The listener reads the field on each click rather than capturing its value when the view
        // is built. If the field is null, the click does nothing.
        view.findViewById(R.id.error_retry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fragment restored after recreation has no one to retry.
                if (refreshable != null) {
                    refreshable.refresh();
                }
            }
        });
        return view;
    }
}
