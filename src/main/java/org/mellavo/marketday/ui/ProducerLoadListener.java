/*
 * Success callback for the producer fetch started by ProducerDetailActivity.loadProducer.
 */
package org.mellavo.marketday.ui;

import org.mellavo.marketday.model.Producer;
import org.mellavo.marketday.task.ThrowingCallback;
import org.joda.time.LocalDate;

final class ProducerLoadListener extends ThrowingCallback {
	private ProducerDetailActivity activity;
	private LocalDate date;
	private ProgressHandler progressHandler;

	ProducerLoadListener(ProducerDetailActivity activity,
								LocalDate date,
								ProgressHandler progressHandler) {
		this.activity = activity;
		this.date = date;
		this.progressHandler = progressHandler;
	}
	
	@Override
	public final void onSuccess(Object data) {
		Producer producer = (Producer)data;
		// The producer is stored with the date given at construction. This must come before
		// showProducerDetail, which reads the activity's producer and marketDay fields.
		activity.setProducer(producer, date);
        progressHandler.hideProgress();
        activity.loadPicture();

        activity.showProducerDetail();
	}

}
