package org.mellavo.marketday.ui;

import android.os.Bundle;

import org.mellavo.marketday.task.TaskRunner;
import org.mellavo.marketday.ui.base.DatabaseHolder;

public class PresenterActivity extends MainActivity implements DatabaseHolder {
  private TaskRunner presenter;

  @Override
  public final TaskRunner getDatabase() {
    return presenter;
  }

  @Override
  protected void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    // Made in onCreate and cleared in onDestroy, so getDatabase returns null outside that span.
    presenter = new TaskRunner();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pending tasks are cancelled so their callbacks do not touch a destroyed activity.
    presenter.cancelAll();
    presenter = null;
  }
}
