/*
 * Expands the given ExpandableListFragment on any click, whichever view fired it. It mirrors
 * CollapseClickListener, which passes false.
 */
package org.mellavo.marketday.ui;

import android.view.View;

/**
 * Shows the list behind its placeholder.
 */
final class ExpandClickListener implements View.OnClickListener {
    private final ExpandableListFragment fragment;

    ExpandClickListener(ExpandableListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.setExpanded(true);
    }
}
