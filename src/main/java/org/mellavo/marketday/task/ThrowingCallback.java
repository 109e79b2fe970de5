package org.mellavo.marketday.task;

/**
 * A simplified callback that deals with simple cases of success and "can't happen" error
 *
 */
public abstract class ThrowingCallback implements TaskCallback {


    /**
     * Any reported error is rethrown on the UI thread as unchecked.
     */
    public final void onError(final Exception e) {
        throw new RuntimeException(e);
    }

}
