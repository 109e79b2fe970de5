package org.mellavo.marketday.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Takes the loading view that ContentHelper.attachRetainer put in a container away again.
 */
public final class ProgressHandler {
    private final FragmentManager manager;
    private final RetainerFragment retainer;
    private final FragmentActivity activity;

    public ProgressHandler(FragmentManager manager, RetainerFragment retainer, FragmentActivity activity) {
        this.manager = manager;
        this.retainer = retainer;
        this.activity = activity;
    }

    /** Removes the loading view. */
    public final void hideProgress() {
        // Removal happens when pending transactions run. commit throws once the activity's state
        // is saved.
        this.manager.beginTransaction().remove(this.retainer).commit();
    }

    /** Removes the loading view and gives the window its blurred background back. */
    public final void dismiss() {
        hideProgress();
        // The blurred background comes back only after the loading view is gone.
        SeasonBackground.setBlurredWindowBackground(this.activity);
    }
}
