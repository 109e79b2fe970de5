/*
 * Lays the listings out as a grid of square cells that fills the display width. Each onStart
 * rebuilds the grid: it splits the display width into equal columns, groups the items into
 * horizontal rows of that many cells and hands each cell to bindItem.
 */
package org.mellavo.marketday.ui;

import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.mellavo.marketday.R;

public abstract class ListableGridFragment extends ListableListFragment {
    protected ListableGridFragment(Class itemClass) {
        super(itemClass);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listable_grid, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int displayWidth = display.getWidth();
        int numColumns = getResources().getInteger(R.integer.listable_grid_column_count);
        // Integer division drops the remainder; with a width of 1000 and 3 columns each column is
        // 333, the last 334.
        int equalColumnWidth = displayWidth / numColumns;
        // The last column takes the remainder of the integer division
        int lastColumnWidth = equalColumnWidth + displayWidth - (equalColumnWidth * numColumns);

        LayoutInflater layoutInflater = getLayoutInflater(null);
        LinearLayout grid = (LinearLayout) getView().findViewById(R.id.listable_grid);
        LinearLayout row = null;

        // onStart runs on each return to the fragment, so old rows are removed before the grid is
        // built again.
        grid.removeAllViews();
        for (int i = 0; i < this.listables.size(); ++i) {
            // A new row starts every numColumns items; with 3 columns items 0, 3 and 6 open rows,
            // and the last row may hold fewer cells.
            if (i % numColumns == 0) {
                row = new LinearLayout(getActivity());
                row.setOrientation(LinearLayout.HORIZONTAL);
                // The row height equals the column width, which keeps the cells square.
                row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                equalColumnWidth));
                grid.addView(row);
            }

            // Inflating with the row as parent but not attached gives the child the row's layout
            // params, which are then given a width before the child is added.
            View child = layoutInflater.inflate(this.layoutId, row, false);

            child.getLayoutParams().width =
                i % numColumns == numColumns - 1 ? lastColumnWidth : equalColumnWidth;
            bindItem(child, getListable(i));

            row.addView(child);
        }
    }
}
