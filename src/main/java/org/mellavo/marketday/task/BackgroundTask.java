package org.mellavo.marketday.task;

import android.os.AsyncTask;

import java.io.IOException;

/**
 * {@link android.os.AsyncTask} that reports its result or exception to a {@link TaskCallback}
 *
 */
public abstract class BackgroundTask extends AsyncTask {


    private TaskCallback callback;
    private Exception error;

    public final void setCallback(final TaskCallback callback) {
        this.callback = callback;
    }

    public final void clearCallback() {
        this.callback = null;
    }

    protected abstract Object performWork(Object... params) throws IOException;

    /**
     * Every exception is captured and reported on the UI thread through onPostExecute instead of
     * being thrown.
     */
    protected final Object doInBackground(final Object... params) {
        Object v;
        try {
            v = this.performWork(params);
        } catch (final Exception e) {
            this.error = e;
            v = null;
        }
        return v;
    }

    protected void onCancelled(final Object v) {
        // Discards any pending result so nothing is delivered after a cancel.
        this.error = null;
        this.callback = null;
    }

    protected void onPostExecute(final Object v) {
        if (this.callback != null) {
            if (this.error == null) {
                this.callback.onSuccess(v);
            } else {
                final Exception e = this.error;
                // Cleared before delivery so the same error is not reported twice.
                this.error = null;
                this.callback.onError(e);
            }
        }
    }

}
