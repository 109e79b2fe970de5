/*
 * Adds a favourite star to the options menu of an activity that shows one listing. onStart loads
 * the stored flag through FavoriteToggleTask, which then invalidates the menu.
 * onPrepareOptionsMenu draws the star from the flag, and a tap flips the flag, saves it through
 * the favourite tasks and redraws. Subclasses supply the listing through getListable.
 */
package org.mellavo.marketday.ui;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import org.mellavo.marketday.R;
import org.mellavo.marketday.model.Listing;

public abstract class FavoritableActivity extends StateActivity {
    /**
     * Stays false, showing an empty star, until FavoriteToggleTask has read the stored value;
     * FavoriteToggleTask writes it directly.
     */
    boolean favorite = false;

    @Override
    protected void onStart() {
        super.onStart();

        // Runs again on every start, so a change made elsewhere while the activity was stopped
        // shows up when it comes back.
        getDatabase().execute(new FavoriteToggleTask(this), new Void[0]);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getSupportMenuInflater().inflate(R.menu.favorite, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem item = menu.findItem(R.id.action_favorite);
        int icon = this.favorite ? R.drawable.star_full_icon : R.drawable.star_empty_icon;

        item.setIcon(icon);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = true;

        if (item.getItemId() == R.id.action_favorite) {
            // The local flag is flipped first so that the saved value and the redrawn icon agree
            // without waiting for the database.
            this.favorite = !this.favorite;

            this.services.getFavoriteTasks().updateFavorite(getDatabase(), getListable(), this.favorite);
            supportInvalidateOptionsMenu();
        } else {
            processed = super.onOptionsItemSelected(item);
        }
        return processed;
    }

    protected abstract Listing getListable();
}
