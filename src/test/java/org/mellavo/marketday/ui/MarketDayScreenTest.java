/*
 * Exercises MarketDayActivity under Robolectric against the local ApiServer: the in-season picture
 * grid and its image cache, switching between the market day and favorites tabs, refresh and retry
 * after a failed load, the about dialog, and a product type's ProductListActivity. setUp builds
 * the launcher and waits for the market day content, so every test starts from a loaded screen.
 * Tests that recreate an activity take the new instance from its controller and wait again,
 * because loads finish in the background.
 */
package org.mellavo.marketday.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltarix.CacheStats;
import com.daltarix.ImageCache;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.mellavo.marketday.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The launcher's market day screen, its menu, and a product type's list. */
@RunWith(RobolectricTestRunner.class)
public class MarketDayScreenTest {
    private ApiServer server;
    private ActivityController<MarketDayActivity> controller;
    private MarketDayActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        controller = Robolectric.buildActivity(MarketDayActivity.class).setup();
        activity = controller.get();
        showsMarketDay();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Market day counts as shown once Apples and the product types title appear, both polled, and
     * the veggies row is then present.
     */
    private void showsMarketDay() throws Exception {
        Screens.waitForText(activity, "Apples");
        Screens.waitForText(activity, activity.getString(R.string.listable_list_title_product_types));
        assertNotNull(Screens.findText(activity, activity.getString(R.string.product_type_veggies)));
    }

    /** The pictures of the in-season grid's cells, once each holds its downloaded bitmap. */
    private List<ImageView> gridPictures() throws Exception {
        // Each child of the grid is taken as a row ViewGroup whose children are cells, each
        // holding one list_item_image.
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.listable_grid);
        List<ImageView> pictures = new ArrayList<ImageView>();
        for (int row = 0; row < grid.getChildCount(); row++) {
            ViewGroup cells = (ViewGroup) grid.getChildAt(row);
            for (int cell = 0; cell < cells.getChildCount(); cell++) {
                pictures.add((ImageView) cells.getChildAt(cell).findViewById(R.id.list_item_image));
            }
        }
        // Waiting until every picture holds a BitmapDrawable means its load has finished, so the
        // cache counts read afterwards are settled.
        for (ImageView picture : pictures) {
            Screens.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        }
        return pictures;
    }

    @Test
    public void theGridShowsEachPictureAndLoadsItOnce() throws Exception {
        int count = gridPictures().size();
        assertTrue(count > 0);
        // The same stats object is read before and after recreate; the second pass must add no
        // downloads and one hit per picture, so 6 pictures would add 6 hits.
        CacheStats stats = ImageCache.with(activity).getStats();
        int downloads = stats.getDownloadCount();
        int hits = stats.getHitCount();

        controller.recreate();
        activity = controller.get();
        showsMarketDay();
        assertEquals(count, gridPictures().size());
        assertEquals(downloads, stats.getDownloadCount());
        assertEquals(hits + count, stats.getHitCount());
    }

    @Test
    public void switchesToFavoritesAndBack() throws Exception {
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        Screens.waitForText(activity, activity.getString(R.string.favorites_empty));
        // texts lists only shown views, so a missing Apples means the market day content is
        // hidden.
        assertFalse(Screens.texts(activity).contains("Apples"));

        activity.getSupportActionBar().setSelectedNavigationItem(0);
        Screens.waitForText(activity, "Apples");
        assertFalse(Screens.texts(activity).contains(activity.getString(R.string.favorites_empty)));
    }

    @Test
    public void refreshLoadsAgainAndAFailedLoadOffersRetry() throws Exception {
        // With the server stopped the refresh fails, and the retry text must replace the content.
        server.stop();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        Screens.waitForText(activity, activity.getString(R.string.error_retry));
        assertFalse(Screens.texts(activity).contains("Apples"));

        // server is reassigned so tearDown stops the new instance; the retry click must then load
        // the market day and remove the retry text.
        server = Screens.startServer();
        Screens.findText(activity, activity.getString(R.string.error_retry)).performClick();
        showsMarketDay();
        assertFalse(Screens.texts(activity).contains(activity.getString(R.string.error_retry)));
    }

    @Test
    public void showsTheAboutDialogAlsoWhenRecreated() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_about);
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Each of the two rounds checks the showing dialog's title, recreates, and waits for a
        // different dialog object, so the dialog must come back after two recreates in a row.
        for (int i = 0; i < 2; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            TextView title = (TextView) dialog.findViewById(R.id.about_title);
            assertEquals(activity.getString(R.string.about_title_market), title.getText().toString());
            controller.recreate();
            Screens.waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        }
    }

    @Test
    public void keepsItsContentWhenRecreated() throws Exception {
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        Screens.waitForText(activity, activity.getString(R.string.favorites_empty));
        controller.recreate();
        activity = controller.get();
        Screens.waitForText(activity, activity.getString(R.string.favorites_empty));
        // The favorites tab and its notifications line must survive the recreate, and switching
        // back must load the market day again.
        assertNotNull(Screens.findText(activity, activity.getString(R.string.favorites_settings_notifications_on)));
        activity.getSupportActionBar().setSelectedNavigationItem(0);
        showsMarketDay();
    }

    @Test
    public void aProductTypeOpensItsProductsForTheMarketDay() throws Exception {
        Screens.clickRow(activity, activity.getString(R.string.product_type_veggies));
        // Robolectric records the started intent without launching it, so the list is built from
        // that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<ProductListActivity> list =
                Robolectric.buildActivity(ProductListActivity.class, intent).setup();
        Screens.waitForText(list.get(), "Kale");
        // The subtitle names today's market day, and only veggies are listed, so Apples must be
        // absent.
        assertEquals(activity.getString(R.string.market_day_today),
                list.get().getSupportActionBar().getSubtitle());
        assertFalse(Screens.texts(list.get()).contains("Apples"));

        list.recreate();
        Screens.waitForText(list.get(), "Kale");
        // After a recreate, refresh must reload the veggies title and its products without other
        // types.
        list.get().refresh();
        Screens.waitForText(list.get(), activity.getString(R.string.product_type_veggies));
        Screens.waitForText(list.get(), "Kale");
        assertFalse(Screens.texts(list.get()).contains("Apples"));
    }
}
