/*
 * Collapses the given ExpandableListFragment on any click, whichever view fired it.
 * ExpandClickListener is its counterpart and passes true.
 */
package org.mellavo.marketday.ui;

import android.view.View;

/**
 * Hides the list behind its placeholder again.
 */
final class CollapseClickListener implements View.OnClickListener {
    private final ExpandableListFragment fragment;

    CollapseClickListener(ExpandableListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.setExpanded(false);
    }
}
