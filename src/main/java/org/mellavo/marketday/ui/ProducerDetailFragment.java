/*
 * Fills the producer detail layout in onStart from the producer and market day that newInstance
 * gave, or that onCreate restored from saved state. It sets the summary, a market-days line built
 * from the producer's seasons, a next-market-day line with an optional presence icon, and the
 * contact links. showProducts is called by ProducerTransactionListener once the producer's items
 * arrive, and adds an expandable product list as a child fragment.
 */
package org.mellavo.marketday.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import org.mellavo.marketday.R;
import org.mellavo.marketday.bundle.BundleAccessor;
import org.mellavo.marketday.bundle.BundleWriter;
import org.mellavo.marketday.model.DateUtil;
import org.mellavo.marketday.model.Listing;
import org.mellavo.marketday.model.MarketDayData;
import org.mellavo.marketday.model.PresentDaysSchedule;
import org.mellavo.marketday.model.Presence;
import org.mellavo.marketday.model.Producer;
import org.mellavo.marketday.model.ScheduleUtils;
import org.mellavo.marketday.ui.format.DateFormats;
import org.mellavo.marketday.util.Utils;
import org.joda.time.LocalDate;

/**
 * A fragment representing a single Producer detail screen.
 */
public final class ProducerDetailFragment extends StateFragment {
    private LocalDate marketDay;
    private Producer producer;
	
	public static ProducerDetailFragment newInstance(Producer producer, LocalDate day) {
		ProducerDetailFragment fragment = new ProducerDetailFragment();
		fragment.init(producer, day);
		return fragment;
	}

	/**
	 * The fields are set only here, by newInstance or by onCreate on a restore.
	 */
	private void init(Producer producer, LocalDate marketDay) {
        this.producer = producer;
        this.marketDay = marketDay;
	}
	
	public final void showProducts(MarketDayData marketDayData) {
		List<? extends Listing> listings = marketDayData.getProducts();
		
		// An empty product list adds nothing. Each non-empty call adds a new list fragment to the
		// container.
		if (!listings.isEmpty()) {
			// Data for today gets a fixed title. Otherwise the title string is formatted with the
			// data's date in short form.
			String title = marketDayData.isToday() ? 
							getString(R.string.producer_detail_title_products_sold_today)
							: String.format(getString(R.string.producer_detail_title_products_sold_last),
									DateFormats.formatShort(marketDayData.getDate()));
			ExpandableProductList fragment = ExpandableProductList.create(title, listings, marketDay);
			getChildFragmentManager()
					.beginTransaction()
					.add(R.id.producer_detail_products_container, fragment)
					.commit();
		}
	}

	@Override
	protected final void writeState(BundleWriter bundleWriter) {
		bundleWriter.putAll("market_day", marketDay, "producer", producer);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // When there is no saved state, the fields set by newInstance are kept. A restore uses the
        // same keys as writeState.
        if (savedInstanceState != null) {
            BundleAccessor bundleAccessor = Utils.createReader(savedInstanceState);
            init(bundleAccessor.getModel("producer", Producer.class),
            		(LocalDate)bundleAccessor.getSerializable("market_day"));
        }
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_producer_detail, container, false);
	}
	
	@Override
	public final void onStart() {
		super.onStart();
		// Today is read once, so every comparison below uses the same date.
		final LocalDate today = DateUtil.today();
		
		Utils.setText(getView(), R.id.producer_detail_product_summary, producer.getSummary());

		String daysStr;
		PresentDaysSchedule[] schedules = producer.getSeasons();
		
		// No seasons means no information. A null season string also means no information, even
		// when weekdays exist. When both are present, weekday "A" and season "B" give "A; B".
		if (schedules == null || schedules.length == 0) {
			daysStr = getString(R.string.producer_detail_market_days_no_information);
		} else {
			String weekdayStr = ScheduleUtils.formatWeekdays(today, schedules);
			String seasonStr = ScheduleUtils.formatSeason(today, schedules);
			
			if (seasonStr == null) {
				daysStr = getString(R.string.producer_detail_market_days_no_information);
			} else if (weekdayStr != null) {
				daysStr = String.format("%s; %s", weekdayStr, seasonStr);
			} else {
				daysStr = seasonStr;
			}
		}
		
		Utils.setText(getView(), R.id.producer_detail_market_days, daysStr);
		
		String marketDayStr = null;
		Drawable icon = null;
		
		// Presence decides the text only when the shown market day is today. Presence values other
		// than PRESENT and ABSENT leave it null and fall through to the next expected day.
		if (today.equals(marketDay)) {
			if (producer.getPresence() == Presence.PRESENT) {
				marketDayStr = getString(R.string.producer_detail_next_market_day_in_today);
			} else if (producer.getPresence() == Presence.ABSENT) {
				marketDayStr = getString(R.string.producer_detail_next_market_day_out_today);
			}
		} 
		
		if (marketDayStr == null) {
			// Asks for one upcoming open day from today. A null first entry means none is known,
			// and the line is then hidden.
			LocalDate[] days = producer.getOpenDays(today, 1);
			LocalDate nextMarketDay = days[0];
			
			if (nextMarketDay != null) {
				if (nextMarketDay.equals(today)) {
					marketDayStr = getString(R.string.producer_detail_next_expected_today);
				} else {
					marketDayStr = String.format(getString(R.string.producer_detail_next_expected_market_day), DateFormats.formatWithDay(nextMarketDay));
				}
			}			
		}

        if (marketDayStr != null) {
            Utils.setText(getView(), R.id.producer_detail_next_market_day, marketDayStr);
            
            // This repeats the condition above, so an icon appears only alongside a presence text.
            if (today.equals(marketDay)) {
                if (producer.getPresence() == Presence.PRESENT) {
                    icon = getResources().getDrawable(R.drawable.checkmark);
                } else if (producer.getPresence() == Presence.ABSENT) {
                    icon = getResources().getDrawable(R.drawable.xmark);
                }
            }

            if (icon != null) {
                ImageView iconView = (ImageView)getView().findViewById(R.id.producer_detail_next_market_day_icon);
                iconView.setImageDrawable(icon);
                iconView.setVisibility(View.VISIBLE);
            }
        } else {
            getView().findViewById(R.id.producer_detail_next_market_day).setVisibility(View.GONE);
        }
		
		// The connect container appears only when hasContact is true. Each link is then shown only
		// if its own value is non-null.
		if (producer.hasContact()) {
		    getView().findViewById(R.id.producer_detail_connect_container).setVisibility(View.VISIBLE);
		    
		    if (producer.getWebsite() != null) {
		        Utils.setText(getView(), R.id.producer_detail_website, producer.getWebsiteHost());
		        View websiteContainer = getView().findViewById(R.id.producer_detail_website_container);
		        websiteContainer.setVisibility(View.VISIBLE);
                websiteContainer.setOnClickListener(websiteClickListener(producer.getWebsite()));
		    }
		    
		    String facebook = producer.getFacebook();
		    
		    if (facebook != null) {
                View button = getView().findViewById(R.id.producer_detail_facebook);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(websiteClickListener(facebook));
		    }
	        
		    if (producer.getTwitter() != null) {
                View button = getView().findViewById(R.id.producer_detail_twitter);
                button.setVisibility(View.VISIBLE);
                // The Twitter check uses getTwitter, but the click opens the value of
                // getTwitterHandle.
                final String handle = producer.getTwitterHandle();
                button.setOnClickListener(new TwitterClickListener(this, handle));
		    }
		}		
	}
	
	private View.OnClickListener websiteClickListener(final String website) {
	    return new LinkClickListener(this, website);
	}
}
