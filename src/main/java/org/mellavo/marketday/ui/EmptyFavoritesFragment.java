/*
 * Static content with no state and no listeners. attachToRoot is false because the fragment
 * manager puts the returned view into the container itself.
 */
package org.mellavo.marketday.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.mellavo.marketday.R;

/**
 * Shown in the favorites view while there are no favorites.
 */
public final class EmptyFavoritesFragment extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty_favorites, container, false);
    }
}
