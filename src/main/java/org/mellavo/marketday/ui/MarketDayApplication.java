package org.mellavo.marketday.ui;

import android.app.Application;

/**
 * Sets up the app's components and the daily favorites notification at start.
 */
public final class MarketDayApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppComponents.initialize(this);
        // Runs at every process start, setting the daily alarm again.
        FavoritesNotificationService.schedule(this);
    }
}
