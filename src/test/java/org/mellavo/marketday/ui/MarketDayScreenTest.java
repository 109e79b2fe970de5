package org.mellavo.marketday.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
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

    private void showsMarketDay() throws Exception {
        Screens.waitForText(activity, "Apples");
        Screens.waitForText(activity, activity.getString(R.string.listable_list_title_product_types));
        assertNotNull(Screens.findText(activity, activity.getString(R.string.product_type_veggies)));
    }

    @Test
    public void switchesToFavoritesAndBack() throws Exception {
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        Screens.waitForText(activity, activity.getString(R.string.favorites_empty));
        assertFalse(Screens.texts(activity).contains("Apples"));

        activity.getSupportActionBar().setSelectedNavigationItem(0);
        Screens.waitForText(activity, "Apples");
        assertFalse(Screens.texts(activity).contains(activity.getString(R.string.favorites_empty)));
    }

    @Test
    public void refreshLoadsAgainAndAFailedLoadOffersRetry() throws Exception {
        server.stop();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        Screens.waitForText(activity, activity.getString(R.string.error_retry));
        assertFalse(Screens.texts(activity).contains("Apples"));

        server = Screens.startServer();
        Screens.findText(activity, activity.getString(R.string.error_retry)).performClick();
        showsMarketDay();
        assertFalse(Screens.texts(activity).contains(activity.getString(R.string.error_retry)));
    }

    @Test
    public void showsTheAboutDialog() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_about);
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = (TextView) dialog.findViewById(R.id.about_title);
        assertEquals(activity.getString(R.string.about_title_market), title.getText().toString());
    }

    @Test
    public void keepsItsContentWhenRecreated() throws Exception {
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        Screens.waitForText(activity, activity.getString(R.string.favorites_empty));
        controller.recreate();
        activity = controller.get();
        Screens.waitForText(activity, activity.getString(R.string.favorites_empty));
        activity.getSupportActionBar().setSelectedNavigationItem(0);
        showsMarketDay();
    }

    @Test
    public void aProductTypeOpensItsProductsForTheMarketDay() throws Exception {
        Screens.clickRow(activity, activity.getString(R.string.product_type_veggies));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<ProductListActivity> list =
                Robolectric.buildActivity(ProductListActivity.class, intent).setup();
        Screens.waitForText(list.get(), "Kale");
        assertEquals(activity.getString(R.string.market_day_today),
                list.get().getSupportActionBar().getSubtitle());
        assertFalse(Screens.texts(list.get()).contains("Apples"));

        list.recreate();
        Screens.waitForText(list.get(), "Kale");
        list.get().refresh();
        Screens.waitForText(list.get(), activity.getString(R.string.product_type_veggies));
        Screens.waitForText(list.get(), "Kale");
        assertFalse(Screens.texts(list.get()).contains("Apples"));
    }
}
