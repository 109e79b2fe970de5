/*
 * Success callback for ProducerMerger. It ignores the null result and passes the stored presence
 * list to the fragment; the merge has already set producers on that list in place.
 */
package org.mellavo.marketday.ui;

import android.support.v4.app.FragmentManager;

import java.util.List;

import org.mellavo.marketday.model.ProducerPresence;
import org.mellavo.marketday.task.ThrowingCallback;

final class ProductsLoadListener extends ThrowingCallback {
	private ProductDetailFragment fragment;
	private FragmentManager manager;
	private List<ProducerPresence> presences;

	ProductsLoadListener(ProductDetailActivity activity, FragmentManager fragmentManager,
								ProductDetailFragment detailFragment,
								List<ProducerPresence> presences) {
		this.manager = fragmentManager;
		this.fragment = detailFragment;
		this.presences = presences;
	}
	
	@Override
	public final void onSuccess(Object data) {
		// Runs the pending replace from ProductLoadListener, so the fragment is attached before
		// showRecentProducers uses it.
		manager.executePendingTransactions();
		fragment.showRecentProducers(presences);
	}

}
