/*
 * Adds a refresh action to the options menu and routes its selection to the subclass's refresh
 * method; every other item goes to the parent activity.
 */
package org.mellavo.marketday.ui;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import org.mellavo.marketday.R;

public abstract class RefreshableActivity extends PresenterActivity {
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getSupportMenuInflater().inflate(R.menu.refresh, menu);
    // Returning true makes the menu, including the refresh item, appear.
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    switch (item.getItemId()) {
      case R.id.action_refresh:
        refresh();
        result = true;
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }

  public abstract void refresh();
}
