/*
 * Shows search results. When the current intent is a search action, a ProductSearchFragment for
 * its query replaces the container's content. onNewIntent swaps in the newer intent, shows its
 * results and rebuilds the menu, so inflateMenu receives the new query.
 */
package org.mellavo.marketday.ui;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.view.Menu;

import org.mellavo.marketday.R;
import org.mellavo.marketday.util.Utils;

public class SearchableActivity extends RefreshableActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        // On a restore, the existing results fragment is kept.
        if (savedInstanceState == null) {
        	showSearchResults();
        }
    }

	@Override
	public final void refresh() {
		showSearchResults();
	}
	
	private String getQuery() {
		return getIntent().getStringExtra(SearchManager.QUERY);
	}
	
	private void showSearchResults() {
        // Intents with any other action leave the container as it is.
        if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
        	FragmentManager fm = getSupportFragmentManager();
        	
        	fm.beginTransaction()
        		.replace(R.id.product_list_container, ProductSearchFragment.newInstance(getQuery()))
        		.commit();
        }    	
	}
	
	@Override 
	public void onNewIntent(Intent intent) {
		// setIntent is needed so that getQuery and showSearchResults read the new intent, not the
		// one that started the activity.
		setIntent(intent);
		showSearchResults();
		supportInvalidateOptionsMenu();
	}    
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	Utils.inflateMenu(this, menu, true, getQuery());
	    return super.onCreateOptionsMenu(menu);
	}
}
