/*
 * Hosts two tabs in one container: a SeasonalProductsFragment for the market day and a
 * FavoritesFragment. Each fragment is added under a fixed tag the first time its tab is selected,
 * and after that it is only shown or hidden. After recreation the fragments are found again by
 * tag, and the selected tab index goes through the "tab" key of the saved state. refresh reloads
 * whichever tab is showing.
 */
package org.mellavo.marketday.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;

import org.mellavo.marketday.R;
import org.mellavo.marketday.util.Utils;

/**
 * The launcher: the market day view and the favorites, one tab each.
 */
public class MarketDayActivity extends RefreshableActivity implements ActionBar.TabListener {
    /**
     * Index 0 is the market day tab and index 1 is favorites. Tab positions, tags and tabFragments
     * all keep this order.
     */
    private static final String[] TAGS = { "market_day", "favorites" };
    private ReloadableFragment[] tabFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        // A tab's fragment is added when the tab is first selected, so favorites load when seen.
        FragmentManager fm = getSupportFragmentManager();
        // An entry is null until its tab has been selected once. After recreation the manager
        // still holds the fragments it added, so they are reused instead of being added a second
        // time.
        tabFragments = new ReloadableFragment[] {
            (ReloadableFragment) fm.findFragmentByTag(TAGS[0]),
            (ReloadableFragment) fm.findFragmentByTag(TAGS[1]) };

        ActionBar bar = getSupportActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        bar.addTab(bar.newTab().setText(R.string.tab_market_day).setTabListener(this));
        bar.addTab(bar.newTab().setText(R.string.tab_favorites).setTabListener(this));
        if (savedInstanceState != null) {
            bar.setSelectedNavigationItem(savedInstanceState.getInt("tab"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", getSupportActionBar().getSelectedNavigationIndex());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Utils.inflateMenu(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        int selected = tab.getPosition();
        if (tabFragments[selected] == null) {
            tabFragments[selected] = selected == 0 ? new SeasonalProductsFragment() : new FavoritesFragment();
            ft.add(R.id.product_list_container, tabFragments[selected], TAGS[selected]);
        } else {
            ft.show(tabFragments[selected]);
        }
        // 1 - selected picks the other tab, so 0 gives 1 and 1 gives 0. That entry is null if the
        // other tab was never opened.
        if (tabFragments[1 - selected] != null) {
            ft.hide(tabFragments[1 - selected]);
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /** Reloads the fragment on show. */
    @Override
    public final void refresh() {
        // Selecting a tab fills its entry in tabFragments, so the fragment reloaded here is the
        // one for the tab showing.
        tabFragments[getSupportActionBar().getSelectedNavigationIndex()].reload();
    }
}
