package org.mellavo.marketday.ui;

import android.os.Bundle;
import android.support.v4.a.a;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;

import org.mellavo.marketday.R;

/**
 * The launcher: the market day view and the favorites, one tab each.
 */
public class MarketDayActivity extends RefreshableActivity implements ActionBar.TabListener {
    private ReloadableFragment[] tabFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState == null) {
            tabFragments = new ReloadableFragment[] { new SeasonalProductsFragment(), new FavoritesFragment() };
            fm.beginTransaction()
                .add(R.id.product_list_container, tabFragments[0], "market_day")
                .add(R.id.product_list_container, tabFragments[1], "favorites")
                .hide(tabFragments[1])
                .commit();
        } else {
            tabFragments = new ReloadableFragment[] {
                (ReloadableFragment) fm.findFragmentByTag("market_day"),
                (ReloadableFragment) fm.findFragmentByTag("favorites") };
        }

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
        a.inflateMenu(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        int selected = tab.getPosition();
        ft.show(tabFragments[selected]).hide(tabFragments[1 - selected]);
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
        tabFragments[getSupportActionBar().getSelectedNavigationIndex()].reload();
    }
}
