/*
 * Gives the activity one TaskRunner for its lifetime and returns it from getDatabase for the
 * DatabaseHolder contract.
 */
package org.mellavo.marketday.ui;

import android.os.Bundle;

import org.mellavo.marketday.task.TaskRunner;
import org.mellavo.marketday.ui.base.DatabaseHolder;

public class PresenterActivity extends MainActivity implements DatabaseHolder {
  private TaskRunner taskRunner;

  @Override
  public final TaskRunner getDatabase() {
    return taskRunner;
  }

  @Override
  protected void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    // Created after super.onCreate, so getDatabase returns null until then; onDestroy cancels all
    // its tasks and drops it.
    taskRunner = new TaskRunner();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    taskRunner.cancelAll();
    taskRunner = null;
  }
}
