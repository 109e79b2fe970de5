/*
 * Gives the fragment its own TaskRunner for the span from onCreate to onDestroy and exposes it
 * through the holder interface.
 */
package org.mellavo.marketday.ui.base;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;

import org.mellavo.marketday.task.TaskRunner;

public class DatabaseFragment extends SherlockFragment implements
        DatabaseHolder {

    private TaskRunner taskRunner;

    @Override
    public final TaskRunner getDatabase() {
        return taskRunner;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new runner per onCreate; getDatabase returns null before this runs and after
        // onDestroy, so callers must stay within that window.
        taskRunner = new TaskRunner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancel the pending tasks and release the runner.
        taskRunner.cancelAll();
        taskRunner = null;
    }
}
