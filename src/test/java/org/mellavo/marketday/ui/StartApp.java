/*
 * Starts the launcher under Robolectric with the local ApiServer, waits for the product types
 * title and for Apples, then prints each shown text in layout order.
 */
package org.mellavo.marketday.ui;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the launcher in Robolectric against the API stand-in, printing what the
 * screen shows. Run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ApiServer server = Screens.startServer();
        try {
            MarketDayActivity activity = Robolectric.setupActivity(MarketDayActivity.class);
            Screens.waitForText(activity, activity.getString(org.mellavo.marketday.R.string.listable_list_title_product_types));
            Screens.waitFor(() -> Screens.texts(activity).contains("Apples"));
            System.out.println("== Market Day, as the screen shows it:");
            for (String text : Screens.texts(activity)) {
                System.out.println(text);
            }
        } finally {
            // The finally block stops the server even when a wait times out, so the fixed port is
            // freed.
            server.stop();
        }
    }
}
