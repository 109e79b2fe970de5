/*
 * Sits between a background load and the screen that asked for it. A success is handed unchanged
 * to the result callback. A failure dismisses the progress view, if there is one, and replaces the
 * container's content with an ErrorFragment tied to the reload listener.
 */
package org.mellavo.marketday.ui;

import android.support.v4.app.FragmentManager;

import org.mellavo.marketday.task.Refreshable;
import org.mellavo.marketday.task.TaskCallback;
import org.mellavo.marketday.task.ThrowingCallback;

final class FragmentLoadCallback implements TaskCallback {
    private ThrowingCallback resultCallback;
    private Refreshable reloadListener;
    private ProgressHandler progressHandler;
    private FragmentManager fragmentManager;
    private int containerId;

    FragmentLoadCallback(ThrowingCallback resultCallback,
            Refreshable loadListener, ProgressHandler loadRetainer,
            FragmentManager fragmentManager, int containerId) {
        this.resultCallback = resultCallback;
        this.reloadListener = loadListener;
        this.progressHandler = loadRetainer;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public final void onSuccess(Object result) {
        // The progress view is left to the result callback on success; FavoritesFragment, for
        // example, dismisses it in showFavorites.
        this.resultCallback.onSuccess(result);
    }
    @Override
    public final void onError(Exception e) {
        // The ErrorFragment gets the Refreshable so that it can start the load again; the
        // exception itself is not passed on.
        ErrorFragment errorFragment = ErrorFragment.newInstance(this.reloadListener);

        // The handler may be null, so the dismissal is guarded.
        if (this.progressHandler != null) {
            this.progressHandler.dismiss();
        }
        this.fragmentManager.beginTransaction()
            .replace(this.containerId, errorFragment)
            .commit();
    }
}
