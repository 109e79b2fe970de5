/*
 * Success callback for the producer's item load; it hands the MarketDayData to the detail
 * fragment.
 */
package org.mellavo.marketday.ui;

import android.support.v4.app.FragmentManager;

import org.mellavo.marketday.model.MarketDayData;
import org.mellavo.marketday.task.ThrowingCallback;

final class ProducerTransactionListener extends ThrowingCallback {
	private ProducerDetailFragment fragment;
	private FragmentManager manager;

	ProducerTransactionListener(ProducerDetailActivity activity, FragmentManager fragmentManager,
								ProducerDetailFragment detailFragment) {
		this.manager = fragmentManager;
		this.fragment = detailFragment;
	}
	
	@Override
	public final void onSuccess(Object data) {
		MarketDayData marketDayData = (MarketDayData)data;
		// The detail fragment was added by an asynchronous commit in showProducerDetail. Running
		// pending transactions first makes sure it is attached before showProducts uses its child
		// fragment manager and resources.
		manager.executePendingTransactions();
		fragment.showProducts(marketDayData);
	}

}
