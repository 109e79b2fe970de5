/*
 * Opens the detail screen of one producer, for the given market day, when a view is clicked.
 */
package org.mellavo.marketday.ui;

import android.content.Context;
import android.view.View;

import org.mellavo.marketday.model.Producer;
import org.joda.time.LocalDate;

public final class ProducerClickListener implements View.OnClickListener {
    private final Producer producer;
    private final LocalDate marketDay;

    public ProducerClickListener(Producer producer, LocalDate marketDay) {
        this.producer = producer;
        this.marketDay = marketDay;
    }

    @Override
    public final void onClick(View view) {
        Context context = view.getContext();

        // The view's own context starts the activity, so the listener holds no reference to an
        // activity.
        context.startActivity(ProducerDetailActivity.createIntent(context, this.producer, this.marketDay));
    }
}
