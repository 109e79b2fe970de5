/*
 * Detail screen for one producer. onCreate reads the producer and market day from the state
 * readState returns, sets the title and subtitle, and then either shows the detail fragment at
 * once or first fetches the producer again by id. The fetch goes through the database executor,
 * and ProducerLoadListener calls setProducer, loadPicture and showProducerDetail when it succeeds.
 * showProducerDetail then loads the producer's items for ProducerTransactionListener and requests
 * the picture. The producer and marketDay fields are the state all these steps share.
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
import org.mellavo.marketday.model.Producer;
import org.mellavo.marketday.task.Refreshable;
import org.mellavo.marketday.task.TaskCallback;
import org.mellavo.marketday.task.ThrowingCallback;
import org.mellavo.marketday.ui.loader.FilteredItemLoader;
import org.mellavo.marketday.ui.loader.ProducerByIdLoader;
import org.mellavo.marketday.util.Utils;
import org.joda.time.LocalDate;

public class ProducerDetailActivity extends FavoritableActivity implements Refreshable {
	private LocalDate marketDay;
	private Producer producer;

    /**
     * Packs the market day and producer under the same keys that onCreate reads and writeState
     * writes.
     */
    public static Intent createIntent(Context context, Producer producer, LocalDate marketDay) {
    	return createIntent(ProducerDetailActivity.class,
    						context,
    						"market_day", marketDay,
    						"producer", producer);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_producer_detail);
        
        BundleAccessor bundleAccessor = readState(savedInstanceState);

        LocalDate marketDay = (LocalDate)bundleAccessor.getSerializable("market_day");
        Producer producer = bundleAccessor.getModel("producer", Producer.class);

        // Without a producer nothing is set up, and the screen keeps the bare layout.
        if (producer != null) {
        	setProducer(producer, marketDay);

            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            if (savedInstanceState == null) {
                // Runs only on a fresh start. this.marketDay is the value setProducer just stored:
                // data that is already for today is shown as it is, while a producer carrying any
                // other day, or a null day, is fetched again with today as its new day.
                if (DateUtil.today().equals(this.marketDay)) {
                    showProducerDetail();
                } else {
                    loadProducer(DateUtil.today());
                }
            }
        }
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including after a restore, so the picture container is shown again
		// whenever a producer is set.
		loadPicture();
	}

    final void loadPicture() {
        if (producer != null) {
            ContentHelper.showContainer(producer.getPicUrl(), R.id.producer_picture_container, this);
        }
    }
	
	/**
	 * Clears the detail container, hides the picture, puts a progress retainer in the detail
	 * container, then fetches the producer by its current id. The producer field must be non-null
	 * here. ProducerLoadListener stores today as the new market day.
	 */
	private void loadProducer(LocalDate today) {
		final FragmentManager fragmentManager = getSupportFragmentManager();
		Utils.removeById(fragmentManager, R.id.producer_detail_container);
		ContentHelper.hideContainer(R.id.producer_picture_container, this);
        ProgressHandler progressHandler = ContentHelper.attachRetainer(this, fragmentManager,
        																R.id.producer_detail_container);
        
		getDatabase().execute(
	                	new ProducerByIdLoader(services.getApi()),
	                	createLoader(new ProducerLoadListener(this, today, progressHandler),
								 	 progressHandler), 
	                	producer.getId());
	}
	
	/**
	 * Binds the callback and any progress handler to the detail container.
	 */
	private TaskCallback createLoader(ThrowingCallback callback, ProgressHandler progressHandler) {
		return ContentHelper.createLoader(getSupportFragmentManager(),
				R.id.producer_detail_container, callback, progressHandler, this);
	}
	
    @Override
	protected final void writeState(BundleWriter bundleWriter) {
		// Uses the same keys as createIntent, so readState finds them when the activity is
		// recreated.
		bundleWriter.putAll("market_day", marketDay, "producer", producer);
	}

	@Override
	protected final Listing getListable() {
		return producer;
	}
	
	/**
	 * setProducer is called from onCreate and from ProducerLoadListener.
	 */
	void setProducer(Producer producer, LocalDate marketDay) {
		this.producer = producer;
		this.marketDay = marketDay;
		setTitle(producer.getName());
		String subtitle = producer.getLocation();
        // A null location leaves any earlier subtitle in place.
        if (subtitle != null) {
            getSupportActionBar().setSubtitle(subtitle);
        }
	}

	/**
	 * Requires the producer field to be set. The replace commits asynchronously, so
	 * ProducerTransactionListener runs pending transactions before it uses the fragment.
	 */
	final void showProducerDetail() {
        // Show the detail view
		ProducerDetailFragment fragment = ProducerDetailFragment.newInstance(producer, marketDay);
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
            .replace(R.id.producer_detail_container, fragment)
            .commit();
        
		// The item loader takes no parameters, hence the empty Void array.
		getDatabase().execute(FilteredItemLoader.ofProducer(services.getApi(), producer),
            			  createLoader(new ProducerTransactionListener(
            					  				this, fragmentManager, fragment), null),
            			  new Void[0]);
        
        ContentHelper.executeRequest(producer.getPicUrl(), R.id.producer_picture_container,
        							 getDatabase(), getSupportFragmentManager());
	}

	@Override
	public final void refresh() {
		loadProducer(DateUtil.today());
	}

	/**
	 * Does the same as refresh: it fetches the producer again for today.
	 */
	public final void onRetry() {
		loadProducer(DateUtil.today());
	}
}
