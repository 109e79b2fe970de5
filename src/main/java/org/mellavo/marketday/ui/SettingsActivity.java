package org.mellavo.marketday.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import org.mellavo.marketday.R;

/**
 * Plain preference screen built from the preferences XML.
 */
public class SettingsActivity extends PreferenceActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
	
	public static Intent createIntent(Context context) {
		return new Intent(context, SettingsActivity.class);
	}
}
