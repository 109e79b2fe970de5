/*
 * Screen listing products of one type. onCreate reads the market day and type code, sets the
 * subtitle, and on a fresh start places a ProductListFragment in the container. refresh and
 * refreshContent replace that fragment with a new one. The subtitle is kept across recreation
 * through storeSubtitle and restoreSubtitle.
 */
package org.mellavo.marketday.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.view.Menu;

import org.mellavo.marketday.R;
import org.mellavo.marketday.bundle.BundleAccessor;
import org.mellavo.marketday.bundle.BundleWriter;
import org.mellavo.marketday.model.DateUtil;
import org.mellavo.marketday.model.ProductType;
import org.mellavo.marketday.util.Utils;
import org.joda.time.LocalDate;

public class ProductListActivity extends StateActivity implements MarketDayListener {
	private ProductType type;
	private LocalDate marketDay;
	
    public static Intent createIntent(Context context, LocalDate marketDay, ProductType type) {
    	// The type is stored as its int code, and onCreate turns it back with fromCode.
    	return createIntent(ProductListActivity.class, context, "market_day", marketDay,
    			"type", type.getCode());
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.activity_product_list);
	    // The saved subtitle is restored first. setSubtitleFromMarketDay below then sets it again
	    // from today and the market day.
	    Utils.restoreSubtitle(this, savedInstanceState);

        BundleAccessor bundleAccessor = readState(savedInstanceState);

	    LocalDate marketDay = (LocalDate)bundleAccessor.getSerializable("market_day");
	    ProductType type = ProductType.fromCode(bundleAccessor.getInt("type"));

        this.type = type;
        this.marketDay = marketDay;
        
        Utils.setSubtitleFromMarketDay(this, DateUtil.today(), marketDay);

	    // Create the list fragment and add it to the activity
	    // using a fragment transaction.
	    if (savedInstanceState == null) {
            // On a restore, the fragment manager keeps the existing list fragment, and no new one
            // is added.
            showProductList();
	    }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	Utils.inflateMenu(this, menu);
	    return super.onCreateOptionsMenu(menu);
	}	

	@Override
	public final void refresh() {
		showProductList();
	}
	
    /**
     * The View parameter gives it the signature of a layout onClick handler.
     */
    public void refreshContent(View v) {
		showProductList();
	}

	/**
	 * Each call builds a new fragment from the type alone; the market day is not passed to it.
	 */
	private void showProductList() {
		getSupportFragmentManager().beginTransaction()
            .replace(R.id.product_list_container, ProductListFragment.newInstance(type))
            .commit();
	}
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	
    	if (outState != null) {
    		Utils.storeSubtitle(this, outState);
    	}
	}
    
    @Override
	protected final void writeState(BundleWriter bundleWriter) {
		// Writes the type's code, as createIntent does, so onCreate reads it back with getInt.
		bundleWriter.putAll("market_day", marketDay, "type", type.getCode());
	}

	@Override
	public final void setSubtitleFromMarketDay(LocalDate today, LocalDate marketDay) {
		Utils.setSubtitleFromMarketDay(this, today, marketDay);
	}
}
