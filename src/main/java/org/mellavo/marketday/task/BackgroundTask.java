/*
 * Runs subclass work off the UI thread and hands the outcome to one callback. doInBackground
 * catches any exception from performWork and stores it. onPostExecute then calls either onSuccess
 * with the result or onError with that exception, and it does nothing if no callback is set.
 * Cancelling clears both the error and the callback, so a cancelled task reports nothing.
 */
package org.mellavo.marketday.task;

import android.os.AsyncTask;

import java.io.IOException;

/**
 * {@link android.os.AsyncTask} that reports its result or exception to a {@link TaskCallback}
 *
 */
public abstract class BackgroundTask<Params, Result> extends AsyncTask<Params, Void, Result> {


    private TaskCallback callback;
    /**
     * Set during background work and read in onPostExecute; it is cleared before onError so each
     * error is reported once.
     */
    private Exception error;

    public final void setCallback(final TaskCallback callback) {
        this.callback = callback;
    }

    public final void clearCallback() {
        this.callback = null;
    }

    protected abstract Result performWork(Params... params) throws IOException;

    protected final Result doInBackground(final Params... params) {
        Result result;
        try {
            result = this.performWork(params);
        } catch (final Exception e) {
            this.error = e;
            result = null;
        }
        return result;
    }

    protected void onCancelled(final Result result) {
        this.error = null;
        this.callback = null;
    }

    protected void onPostExecute(final Result result) {
        if (this.callback != null) {
            if (this.error == null) {
                this.callback.onSuccess(result);
            } else {
                final Exception e = this.error;
                this.error = null;
                this.callback.onError(e);
            }
        }
    }

}
