/*
 * Fragment that only shows the fixed "no search results" layout, inflated with attachToRoot false
 * because the fragment manager adds the returned view to the container itself.
 */
package org.mellavo.marketday.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

import org.mellavo.marketday.R;

public final class NoSearchResultsFragment extends SherlockFragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_no_search_results, container, false);
    }
}
