/*
 * Hosts the app's main screen: sets the blurred seasonal window background and builds an options
 * menu with about and, where favourite notifications are supported, settings.
 */
package org.mellavo.marketday.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import org.mellavo.marketday.R;

public class MainActivity extends SherlockFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set at every creation, so a recreated activity picks up the season of that day.
        SeasonBackground.setBlurredWindowBackground(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getSupportMenuInflater();

        // The settings menu is inflated only when favourite notifications are supported.
        if (FavoritesNotificationService.isSupported(this)) {
            inflater.inflate(R.menu.settings, menu);
        }
        // The main menu is inflated after settings, so its items are added to the menu after the
        // settings items.
        inflater.inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_about:
            // The about dialog is titled with the market about string.
            AboutDialogFragment.showDialog(getSupportFragmentManager(), getString(R.string.about_title_market));
            return true;
        case R.id.action_settings:
            startActivity(SettingsActivity.createIntent(this));
            return true;

        default:
            // Other items, including ones added by subclasses or fragments, go to the default
            // handling.
            return super.onOptionsItemSelected(item);
        }
    }
}
