/*
 * Binds each producer presence row to the producer's name and the date that producer was present,
 * and opens that producer when the row is tapped.
 */
package org.mellavo.marketday.ui;

import android.view.View;

import org.mellavo.marketday.R;
import org.mellavo.marketday.model.DateUtil;
import org.mellavo.marketday.model.Listing;
import org.mellavo.marketday.model.Producer;
import org.mellavo.marketday.model.ProducerPresence;
import org.mellavo.marketday.ui.format.DateFormats;
import org.mellavo.marketday.util.Utils;
import org.joda.time.LocalDate;

/**
 * A fragment containing a list of producers and the dates they were present.
 */
public final class ProducerPresenceAdapter extends ExpandableListFragment {
  private LocalDate today;

  public ProducerPresenceAdapter() {
    super(ProducerPresence.class);
  }

  @Override
  protected void bindItem(View view, Listing item) {
    ProducerPresence presence = (ProducerPresence)item;
    Producer producer = presence.getProducer();
    Utils.setText(view, R.id.list_item_producer_name, producer.getName());
    // Compared with the date taken in onStart: a presence on that day shows the today string, and
    // any other date goes through formatWithDay.
    String message =
        today.equals(presence.getDate())
            ? getString(R.string.product_detail_title_producer_presence_today)
            : DateFormats.formatWithDay(presence.getDate());
    Utils.setText(view, R.id.list_item_producer_products, message);
    view.setOnClickListener(new ProducerClickListener(producer, marketDay));
  }

  @Override
  public void onStart() {
    // today must be set before bindItem runs, because bindItem calls equals on it; refreshing it
    // on every start keeps the comparison current after the day changes.
    today = DateUtil.today();
    super.onStart();
  }
}
