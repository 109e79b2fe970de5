/*
 * Detail screen for one product. On a fresh start it always fetches the product again by id.
 * ProductLoadListener then stores the result with today's date, shows the picture, adds the detail
 * fragment and starts the producer merge. The product and marketDay fields are package-visible
 * because that listener reads them directly.
 */
package org.mellavo.marketday.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import org.mellavo.marketday.R;
import org.mellavo.marketday.bundle.BundleAccessor;
import org.mellavo.marketday.bundle.BundleWriter;
import org.mellavo.marketday.model.DateUtil;
import org.mellavo.marketday.model.Listing;
import org.mellavo.marketday.model.Product;
import org.mellavo.marketday.task.Refreshable;
import org.mellavo.marketday.task.TaskCallback;
import org.mellavo.marketday.task.ThrowingCallback;
import org.mellavo.marketday.ui.loader.ProductByIdLoader;
import org.mellavo.marketday.util.Utils;
import org.joda.time.LocalDate;

public class ProductDetailActivity extends FavoritableActivity implements Refreshable {
	Product product;
	LocalDate marketDay;

	public static Intent createIntent(Context context, Product product, LocalDate marketDay) {
		return createIntent(ProductDetailActivity.class,
							context,
							"market_day", marketDay,
							"product", product);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    setContentView(R.layout.activity_product_detail);
	    
        BundleAccessor bundleAccessor = readState(savedInstanceState);

	    LocalDate marketDay = (LocalDate)bundleAccessor.getSerializable("market_day");
	    Product product = bundleAccessor.getModel("product", Product.class);

        // Without a product nothing is set up, and the screen keeps the bare layout.
        if (product != null) {
        	setProduct(product, marketDay);

            // Load the product; the detail fragment is added once it arrives.
            if (savedInstanceState == null) {
	            loadProduct();
            }
        }
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the picture container is shown again whenever a product is set.
		loadPicture();
	}
	
    final void loadPicture() {
        if (product != null) {
            ContentHelper.showContainer(product.getPicUrl(), R.id.product_picture_container, this);
        }
    }
	
	/**
	 * Clears the detail container, hides the picture, puts a progress retainer in the detail
	 * container, then fetches the product by its current id. The product field must be non-null.
	 * The market day becomes today once the fetch succeeds.
	 */
	private void loadProduct() {
    	final FragmentManager fragmentManager = getSupportFragmentManager();
    	Utils.removeById(fragmentManager, R.id.product_detail_container);
    	ContentHelper.hideContainer(R.id.product_picture_container, this);
        ProgressHandler progressHandler = ContentHelper.attachRetainer(this, fragmentManager,
        																R.id.product_detail_container);
        LocalDate today = DateUtil.today();
        
		getDatabase().execute(new ProductByIdLoader(services.getApi()),
		                  	  createLoader(new ProductLoadListener(this, today, progressHandler),
		                  			  	   progressHandler),
		                  	  product.getId());
	}
	
	/**
	 * Package-visible so ProductLoadListener can wrap the producer-merge callback.
	 */
	TaskCallback createLoader(ThrowingCallback callback, ProgressHandler progressHandler) {
		return ContentHelper.createLoader(getSupportFragmentManager(),
				R.id.product_detail_container, callback, progressHandler, this);
	}	
	
	void setProduct(Product product, LocalDate marketDay) {
        this.product = product;
        this.marketDay = marketDay;
        // Sets only the title; no subtitle is set for products.
        setTitle(this.product.getName());
	}
	
	@Override
	protected final void writeState(BundleWriter bundleWriter) {
		bundleWriter.putAll("market_day", marketDay, "product", product);
	}
	
	@Override
	public final void refresh() {
		loadProduct();
	}

	/**
	 * Does the same as refresh: it fetches the product again.
	 */
	public final void onRetry() {
		loadProduct();
	}

	@Override
	protected final Listing getListable() {
		return product;
	}	
}
