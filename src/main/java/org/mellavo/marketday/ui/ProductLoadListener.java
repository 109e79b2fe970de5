/*
 * Success callback for the product fetch started by ProductDetailActivity.loadProduct.
 */
package org.mellavo.marketday.ui;

import android.support.v4.app.FragmentManager;

import java.util.List;

import org.mellavo.marketday.R;
import org.mellavo.marketday.model.ProducerPresence;
import org.mellavo.marketday.model.Product;
import org.mellavo.marketday.task.ThrowingCallback;
import org.joda.time.LocalDate;

final class ProductLoadListener extends ThrowingCallback {
	private ProductDetailActivity activity;
	private LocalDate date;
	private ProgressHandler progressHandler;

	ProductLoadListener(ProductDetailActivity activity,
			LocalDate date,
			ProgressHandler progressHandler) {
		this.activity = activity;
		this.date = date;
		this.progressHandler = progressHandler;
	}
	
	@Override
	public final void onSuccess(Object data) {
		Product product = (Product)data;
		// Stores the product with the date given at construction, which is today.
		activity.setProduct(product, date);
        progressHandler.hideProgress();
        activity.loadPicture();

        // Show the detail fragment panes
        ProductDetailFragment productDetailFragment =  ProductDetailFragment.newInstance(activity.product, activity.marketDay);
        
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager
        	.beginTransaction()
        	.replace(R.id.product_detail_container, productDetailFragment)
        	.commit();
        
        // Producers are merged only when there is at least one presence. ProductsLoadListener then
        // hands the filled list to the fragment.
        List<ProducerPresence> presences = activity.product.getUniquePresences();
        
        if (presences.size() > 0) {
	        activity.getDatabase().execute(
	        		new ProducerMerger(activity.services.getApi()),
	        		activity.createLoader(
	        				new ProductsLoadListener(activity, fragmentManager, productDetailFragment, presences), null),
	        		new List[] { presences });
        }
        
        // The picture request uses the fetched product's picture address.
        ContentHelper.executeRequest(activity.product.getPicUrl(), R.id.product_picture_container,
        							 activity.getDatabase(), activity.getSupportFragmentManager());
	}

}
