/*
 * Base for fragments with saved state: onSaveInstanceState hands the out-state to the subclass's
 * writeState, and readState wraps a saved bundle in a reader.
 */
package org.mellavo.marketday.ui;

import android.os.Bundle;

import org.mellavo.marketday.bundle.BundleAccessor;
import org.mellavo.marketday.bundle.BundleWriter;
import org.mellavo.marketday.ui.base.DatabaseFragment;
import org.mellavo.marketday.util.Utils;

public abstract class StateFragment extends DatabaseFragment {
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A null out-state is skipped so writeState always gets a real bundle.
        if (outState != null) {
            writeState(new BundleWriter(outState));
        }
    }

    /**
     * Static and reading only the given bundle: unlike StateActivity it takes no values from
     * intent extras.
     */
    protected static BundleAccessor readState(Bundle inState) {
        return Utils.createReader(inState);
    }

    protected abstract void writeState(BundleWriter bundle);
}
