/*
 * Lets the user pick a time of day in a dialog and stores it as milliseconds since midnight. The
 * TimePicker is created in onCreateDialogView, filled from the time field when the dialog is
 * bound, and read back when it closes with the positive button. The summary always shows the time
 * field in the device's time format. The static helper compares a time against a stored value
 * without a preference instance.
 */
package org.mellavo.marketday.ui.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.util.GregorianCalendar;

import org.mellavo.marketday.R;
import org.joda.time.LocalTime;

public class TimePreference extends DialogPreference {
	// Local midnight of 1970-01-01. Adding a millis-of-day value to it
	// gives a point in time that can be formatted as a time of day.
	private static final long epochMillis = new GregorianCalendar(1970, 0, 1).getTimeInMillis();
	
	/**
	 * Never null: both constructors set it to midnight through init, and later updates build it
	 * from a picker or millis value.
	 */
	private LocalTime time;
	/**
	 * Set only once the dialog view is created, so onBindDialogView and onDialogClosed depend on
	 * that call order.
	 */
	private TimePicker picker;
	
	public TimePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setPositiveButtonText(R.string.timepref_set);
		setNegativeButtonText(R.string.timepref_cancel);
		resetTime();
	}
	
	private void resetTime() {
		time = new LocalTime(0, 0);
	}
	
	@Override
	public View onCreateDialogView() {
		picker = new TimePicker(getContext());
		return picker;
	}
	
	@Override 
	public void onBindDialogView(View v) {
		super.onBindDialogView(v);
		picker.setCurrentHour(time.getHourOfDay());
		picker.setCurrentMinute(time.getMinuteOfHour());
	}
	
	@Override
	public void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			// The picked time is stored as millis of day, so 08:30 becomes 30600000; persisting
			// and notifying happen only if the change listener accepts that value.
			time = new LocalTime(picker.getCurrentHour(), picker.getCurrentMinute());
			setSummary(getSummary());
			
            if (callChangeListener(time.getMillisOfDay())) {
                persistLong(time.getMillisOfDay());
                notifyChanged();
            }
		}
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray ta, int index) {
		return ta.getString(index);
	}

	@Override
	public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		if (restoreValue) {
			if (defaultValue == null) {
				resetTime();
				time = LocalTime.fromMillisOfDay(getPersistedLong(time.getMillisOfDay()));
			} else {
				time = LocalTime.fromMillisOfDay(Long.parseLong(getPersistedString((String)defaultValue)));
			}
		} else {
			if (defaultValue == null) {
				resetTime();
			} else { 
				// Without a restore, the XML default string is parsed as millis of day, so
				// "28800000" yields 08:00.
				time = LocalTime.fromMillisOfDay(Long.parseLong((String)defaultValue));
			}
		}
		
		setSummary(getSummary());
	}	
	
	@Override
	public CharSequence getSummary() {
		java.text.DateFormat df = DateFormat.getTimeFormat(getContext());
		return df.format(epochMillis + time.getMillisOfDay());
	}
	
	/**
	 * Returns whether time falls before the stored millis of day, e.g. 07:30 (27000000) against a
	 * stored 28800000 gives true; with nothing stored the fallback 0 is midnight, so the answer is
	 * then always false.
	 */
	public static boolean isEarlierThanStored(Context context, String key, LocalTime time) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		long storedTime = prefs.getLong(key, 0);
		return time.getMillisOfDay() < storedTime;
	}
}
