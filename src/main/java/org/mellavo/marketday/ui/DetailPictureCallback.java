/*
 * Once a background task yields a picture, wraps it in a new DetailPictureFragment and swaps that
 * fragment into the given container of the given FragmentManager, replacing whatever the container
 * held.
 */
package org.mellavo.marketday.ui;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;

import org.mellavo.marketday.task.ThrowingCallback;

final class DetailPictureCallback extends ThrowingCallback {
    private final FragmentManager fragmentManager;
    private final int containerId;

    @Override
    public final void onSuccess(Object result) {
        // The result is cast to Bitmap, so a task that yields any other type makes this throw a
        // ClassCastException, while a null result passes through and is shown as a missing
        // picture.
        DetailPictureFragment detailPicture = DetailPictureFragment.newInstance((Bitmap) result);

        this.fragmentManager.beginTransaction()
            .replace(this.containerId, detailPicture)
            .commit();
    }

    public DetailPictureCallback(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }
}
