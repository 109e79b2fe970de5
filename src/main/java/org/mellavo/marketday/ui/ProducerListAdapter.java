/*
 * List fragment of producers. create sets the title, listings, day and row layout. bindItem fills
 * each row with the producer's name and, on click, opens that producer with the list's market day.
 */
package org.mellavo.marketday.ui;

import android.view.View;

import java.util.List;

import org.mellavo.marketday.R;
import org.mellavo.marketday.model.Listing;
import org.mellavo.marketday.model.Producer;
import org.mellavo.marketday.util.Utils;
import org.joda.time.LocalDate;

public final class ProducerListAdapter extends ExpandableListFragment {
	@Override
	protected final void bindItem(View itemView, Listing listing) {
		// The cast relies on every row being a Producer; the constructor passes Producer.class to
		// the superclass. marketDay is inherited from ExpandableListFragment.
		Producer producer = (Producer)listing;
		Utils.setText(itemView, R.id.list_item_producer_name, producer.getName());
		
		itemView.setOnClickListener(new ProducerClickListener(producer, marketDay));
	}
	
	public ProducerListAdapter() {
		super(Producer.class);
	}

    public static ProducerListAdapter create(String title, List<? extends Listing> listings, LocalDate day) {
    	ProducerListAdapter result = new ProducerListAdapter();
    	
    	result.setTitle(title);
    	result.setData(listings, day);
    	result.setLayoutId(R.layout.list_item_producer);
    	
    	return result;
    }
}
