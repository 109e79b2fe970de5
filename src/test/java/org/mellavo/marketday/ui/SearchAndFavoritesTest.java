/*
 * Covers search from the launcher's action bar, the favorite stars on result and list rows, the
 * favorites tab's listing, and product varieties, under Robolectric with the local ApiServer.
 * search drives the real SearchView, checks the ACTION_SEARCH intent it starts and builds
 * SearchableActivity from it. row and star climb from a shown text to its row and that row's star.
 * Favorites are read back from the database through AppComponents, polling because writes happen
 * in the background. FavoritesNotificationServiceTest also uses storeFavorite, to seed favorites
 * with a chosen adding time.
 */
package org.mellavo.marketday.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SearchView;

import apiserver.ApiServer;

import com.actionbarsherlock.view.Menu;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mellavo.marketday.R;
import org.mellavo.marketday.database.MarketDatabaseHelper;
import org.mellavo.marketday.model.EntityType;
import org.mellavo.marketday.model.Product;
import org.mellavo.marketday.util.Utils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Search from the launcher's menu, the favorite stars and the favorites tab, product varieties. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndFavoritesTest {
    private ApiServer server;

    /** Stores a favorite as added at that time, in the app's database file. */
    static void storeFavorite(EntityType type, long id, long addedAtSeconds) {
        // Opens the app's database file, named marketday, at schema version 4 with no cursor
        // factory, so the row lands where the app reads favorites.
        MarketDatabaseHelper helper = new MarketDatabaseHelper(RuntimeEnvironment.getApplication(), "marketday", null, 4);
        // Values go in as bound arguments: the type's code, the id and the adding time in epoch
        // seconds.
        helper.getWritableDatabase().execSQL(
                "INSERT INTO favorites (favorite_type, favorite_id, added_at_timestamp) VALUES (?, ?, ?)",
                new Object[] { type.getCode(), id, addedAtSeconds });
        helper.close();
    }

    static Collection favoriteIds(EntityType type) {
        // Reads through the app's own favorites database, so each check sees what the star clicks
        // wrote.
        return AppComponents.getInstance().getFavoritesDatabase().getFavoriteIdsBefore(type, null).getIds();
    }

    /** Submits the query in the launcher's search view; gives the activity that the intent starts. */
    private static ActivityController<SearchableActivity> search(MarketDayActivity launcher, String query) {
        // ActionBarSherlock keeps the launcher's menu in private fields, mSherlock and then its
        // mMenu, so reflection reaches the search item; setQuery with submit true sends the query
        // as typing and submitting would.
        Menu menu = ReflectionHelpers.getField(ReflectionHelpers.getField(launcher, "mSherlock"), "mMenu");
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery(query, true);
        // The submit must start SearchableActivity with ACTION_SEARCH and the query as extra, and
        // the activity is then built from that intent.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SearchableActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEARCH, intent.getAction());
        assertEquals(query, intent.getStringExtra(SearchManager.QUERY));
        return Robolectric.buildActivity(SearchableActivity.class, intent).setup();
    }

    /** The row (or variety row) that shows the text. */
    private static View row(Activity activity, String text) throws Exception {
        Screens.waitForText(activity, text);
        View view = Screens.findText(activity, text);
        // Climbs from the text through its parents until one holds a favorite icon; the nearest
        // such ancestor is taken, so a variety gives its variety row, not the product row.
        while (view.findViewById(R.id.list_item_favorite_icon) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View star(Activity activity, String text) throws Exception {
        return row(activity, text).findViewById(R.id.list_item_favorite_icon);
    }

    private static void showFavoritesTab(MarketDayActivity launcher, String text) throws Exception {
        // One turn of the main looper each, so that the hide and the show are not merged away.
        launcher.getSupportActionBar().setSelectedNavigationItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        launcher.getSupportActionBar().setSelectedNavigationItem(1);
        Screens.waitForText(launcher, text);
    }

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchShowsFoundProducersOrNoResults() throws Exception {
        MarketDayActivity launcher = Robolectric.setupActivity(MarketDayActivity.class);
        ActivityController<SearchableActivity> results = search(launcher, "hollow");
        Screens.waitForText(results.get(), "Hollow Creek Dairy");
        // Checked as first loaded and again after a recreate: the producers header must be
        // followed by exactly these two producers, in this order.
        for (int i = 0; i < 2; i++) {
            List<String> texts = Screens.texts(results.get());
            int first = texts.indexOf(launcher.getString(R.string.listable_list_title_search_producers));
            assertEquals(Arrays.asList("Producers", "Green Hollow Farm", "Hollow Creek Dairy"), texts.subList(first, first + 3));
            results.recreate();
            Screens.waitForText(results.get(), "Hollow Creek Dairy");
        }

        SearchableActivity none = search(launcher, "quince").get();
        Screens.waitForText(none, none.getString(R.string.no_search_results));
        // No Producers header may show when there are no results.
        assertFalse(Screens.texts(none).contains("Producers"));
    }

    @Test
    public void starsAddAndRemoveFavoritesThatTheFavoritesTabLists() throws Exception {
        MarketDayActivity launcher = Robolectric.setupActivity(MarketDayActivity.class);
        String notificationsOn = launcher.getString(R.string.favorites_settings_notifications_on);
        showFavoritesTab(launcher, launcher.getString(R.string.favorites_empty));
        // The empty tab shows the notifications line first, then the empty text.
        assertEquals(Arrays.asList(notificationsOn, launcher.getString(R.string.favorites_empty)),
                Screens.texts(launcher).subList(0, 2));

        star(search(launcher, "hollow").get(), "Green Hollow Farm").performClick();
        // Green Hollow Farm's star stores producer id 2; polling waits for the background write.
        Screens.waitFor(() -> favoriteIds(EntityType.PRODUCER).equals(Collections.singleton(2L)));
        SearchableActivity products = search(launcher, "honey").get();
        star(products, "Honeycrisp").performClick();
        star(products, "Wildflower honey").performClick();
        Screens.waitFor(() -> favoriteIds(EntityType.PRODUCT).size() == 2);
        // The selected state follows the favorite; clicking Honeycrisp again leaves only id 114,
        // Wildflower honey.
        assertTrue(star(products, "Honeycrisp").isSelected());
        star(products, "Honeycrisp").performClick();
        Screens.waitFor(() -> favoriteIds(EntityType.PRODUCT).equals(Collections.singleton(114L)));
        assertFalse(star(products, "Honeycrisp").isSelected());
        star(search(launcher, "apples").get(), "Apples").performClick();
        Screens.waitFor(() -> favoriteIds(EntityType.PRODUCT).size() == 2);

        // Apples is a favorite, none of its varieties is: the list shows none of them.
        showFavoritesTab(launcher, "Wildflower honey");
        // The tab lists producers before products, each group under its header.
        assertEquals(Arrays.asList(notificationsOn, "Favorite producers", "Green Hollow Farm",
                "Favorite products", "Apples", "Wildflower honey"), Screens.texts(launcher).subList(0, 6));
    }

    @Test
    public void expandedProductShowsVarietiesWithTheirFavoriteStates() throws Exception {
        // Product 102, Honeycrisp in the JSON below, is stored before the launcher starts, so its
        // star must be selected from the first load.
        storeFavorite(EntityType.PRODUCT, 102, System.currentTimeMillis() / 1000);
        MarketDayActivity launcher = Robolectric.setupActivity(MarketDayActivity.class);
        Screens.clickRow(launcher, launcher.getString(R.string.product_type_fruit));
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        View apples = row(list, "Apples");
        apples.findViewById(R.id.list_item_expand_button).performClick();
        Screens.waitForText(list, "Empire");
        assertTrue(star(list, "Honeycrisp").isSelected());
        assertFalse(star(list, "McIntosh").isSelected());
        assertFalse(star(list, "Empire").isSelected());

        // Closing hides the varieties, so Empire is no longer among the shown views, and the
        // expand button returns.
        apples.findViewById(R.id.varieties_close_button).performClick();
        assertNull(Screens.findText(list, "Empire"));
        assertTrue(apples.findViewById(R.id.list_item_expand_button).isShown());

        // The favorites tab's list, always expanded, stars only the saved varieties too.
        Product product = (Product) Utils.getFromJson(new JSONObject("{id:101,name:'Apples',type:0,varieties:["
                + "{id:102,name:'Honeycrisp',type:0,variety_of_id:101},{id:103,name:'McIntosh',type:0,variety_of_id:101}]}"),
                Product.class);
        // The earlier list's varieties are closed, so the star checks below find this fragment's
        // Honeycrisp and McIntosh rows.
        list.getSupportFragmentManager().beginTransaction().add(R.id.product_list_container,
                ExpandableProductList.create("Favorite products", Collections.singletonList(product), null, true)).commit();
        Screens.waitForText(list, "McIntosh");
        assertTrue(star(list, "Honeycrisp").isSelected());
        assertFalse(star(list, "McIntosh").isSelected());
    }
}
