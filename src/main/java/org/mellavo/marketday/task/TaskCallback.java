package org.mellavo.marketday.task;

/**
 * Interface to facilitate threading of UI operations
 *
 */
public interface TaskCallback {


    /**
     * Called with the results of background processing from within the UI thread
     *
     * @param results results of background processing
     */
    void onSuccess(Object results);

    /**
     * Called on background processing exception from within the UI thread
     *
     * @param exception exception that aborted background processing
     */
    void onError(Exception exception);

}
