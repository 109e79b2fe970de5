/*
 * Shows the favourite producers and products. loadFavorites clears the content, shows a progress
 * view and starts two loaders on the database runner. Their callbacks fill the producers and
 * products fields, and whichever finishes second calls showFavorites. The time of each load is
 * kept in lastRefresh, which is saved with the instance state. On resume or when the fragment is
 * shown again, favourites are reloaded only if the favourites database changed after that time,
 * and the notification setting text is refreshed.
 */
package org.mellavo.marketday.ui;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.mellavo.marketday.R;
import org.mellavo.marketday.task.Refreshable;
import org.mellavo.marketday.task.TaskCallback;
import org.mellavo.marketday.task.TaskRunner;
import org.mellavo.marketday.task.ThrowingCallback;
import org.mellavo.marketday.ui.loader.ProducerListLoader;
import org.mellavo.marketday.ui.loader.ProductListLoader;
import org.mellavo.marketday.util.Utils;

public class FavoritesFragment extends ReloadableFragment implements Refreshable {
    private AppComponents services;
    /**
     * Non-null only between loadFavorites and the first showFavorites; showFavorites uses it to
     * dismiss the progress view just once.
     */
    private ProgressHandler retainer;
    /**
     * A System.currentTimeMillis value set at each load; zero until the first load, so any
     * recorded change then counts as newer.
     */
    private long lastRefresh;
    /**
     * Null while its load is running; set by FavoriteProductsCallback.
     */
    List products;
    /**
     * Null while its load is running; set by FavoriteProducersCallback.
     */
    List producers;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            outState.putLong("last_refresh", this.lastRefresh);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.services = AppComponents.getInstance();

        if (savedInstanceState != null) {
            this.lastRefresh = savedInstanceState.getLong("last_refresh");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With saved state present no load starts here; updateView in onResume still reloads if
        // the database changed after the saved lastRefresh.
        if (savedInstanceState == null) {
            loadFavorites();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateView();
        }
    }

    private void updateView() {
        // After a fresh load lastRefresh is the current time, so the updateView that follows in
        // onResume does not load a second time unless the database changed since.
        if (this.services.getFavoritesDatabase().getLastModified() > this.lastRefresh) {
            loadFavorites();
        }

        // The preference counts as on when it has never been set.
        boolean favoritesOn = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean("pref_favorites_notifications", true);
        TextView settings = (TextView) getView().findViewById(R.id.favorites_settings_notifications);
        int settingsTextRes = favoritesOn
                ? R.string.favorites_settings_notifications_on
                : R.string.favorites_settings_notifications_off;

        settings.setText(settingsTextRes);
    }

    private void loadFavorites() {
        // Both lists are nulled so neither callback calls showFavorites until both loads of this
        // round have finished.
        this.producers = null;
        this.products = null;

        FragmentManager fm = getChildFragmentManager();

        // Clears the fragments of a previous load or error so the new results are not added next
        // to old ones.
        Utils.removeAllFragments(fm, R.id.favorites_content_container);
        // The settings block stays hidden while loading; showFavorites shows it again if
        // notifications are supported.
        getView().findViewById(R.id.favorites_settings_container).setVisibility(View.GONE);
        // Must be attached before createCallback runs, because each callback is built with this
        // retainer.
        this.retainer = ContentHelper.attachRetainer(getActivity(), fm, R.id.favorites_content_container);

        TaskRunner db = getDatabase();

        // The two loads run independently and may finish in any order, which the two callbacks
        // handle by each checking the other list.
        db.execute(
                new ProducerListLoader(this.services.getFavoritesDatabase(), this.services.getApi()),
                createCallback(new FavoriteProducersCallback(this)), new Void[0]);
        db.execute(
                new ProductListLoader(this.services.getFavoritesDatabase(), this.services.getApi()),
                createCallback(new FavoriteProductsCallback(this)), new Void[0]);

        this.services.getNotificationTasks().markSeen(db);
        // Taken after the loads are only started, so a change that happens while they run can
        // still be later than this value.
        this.lastRefresh = System.currentTimeMillis();
    }

    private TaskCallback createCallback(ThrowingCallback resultCallback) {
        // Passes this fragment as the Refreshable, so the wrapper can call back into reload or
        // refresh.
        return ContentHelper.createLoader(getChildFragmentManager(),
                R.id.favorites_content_container,
                resultCallback,
                this.retainer, this);
    }

    final void showFavorites() {
        // Only the first call after a load dismisses the progress view and may show the settings
        // block.
        if (this.retainer != null) {
            this.retainer.dismiss();

            if (FavoritesNotificationService.isSupported(getActivity())) {
                getView().findViewById(R.id.favorites_settings_container).setVisibility(View.VISIBLE);
            }
            this.retainer = null;
        }

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // Both lists must be non-null here, which the callbacks ensure by calling only once both
        // are set. With both empty the empty view replaces all content.
        if (this.products.isEmpty() && this.producers.isEmpty()) {
            transaction.replace(R.id.favorites_content_container, new EmptyFavoritesFragment());
        } else if (!this.products.isEmpty()) {
            Fragment productFragment = ExpandableProductList.create(
                    getString(R.string.favorites_product_favorites_title),
                    this.products,
                    null,
                    true);

            transaction.add(R.id.favorites_content_container, productFragment);
        }
        transaction.commit();
    }

    @Override
    public final void reload() {
        loadFavorites();
    }

    @Override
    public final void refresh() {
        loadFavorites();
    }
}
