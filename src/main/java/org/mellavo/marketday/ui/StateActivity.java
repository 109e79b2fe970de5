/*
 * Base for activities with saved state: createIntent packs parameters into intent extras,
 * onSaveInstanceState hands the out-state to the subclass's writeState, and readState builds one
 * reader over the intent extras and the saved state. services is set in onCreate and cleared in
 * onDestroy.
 */
package org.mellavo.marketday.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.mellavo.marketday.bundle.BundleAccessor;
import org.mellavo.marketday.bundle.BundleWriter;
import org.mellavo.marketday.util.Utils;

public abstract class StateActivity extends RefreshableActivity {
    protected AppComponents services;

    /**
     * params are handed to BundleWriter.putAll, which elsewhere takes alternating keys and values,
     * such as "title" followed by a String.
     */
    public static Intent createIntent(Class activity, Context context, Object... params) {
        Intent intent = new Intent(context, activity);
        Bundle extras = new Bundle();

        new BundleWriter(extras).putAll(params);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        services = AppComponents.getInstance();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A null out-state is skipped so writeState always gets a real bundle.
        if (outState != null) {
            writeState(new BundleWriter(outState));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // services is set in onCreate and nulled here, so subclasses may use it only between those
        // two calls.
        this.services = null;
    }

    protected abstract void writeState(BundleWriter bundle);

    protected final BundleAccessor readState(Bundle savedInstanceState) {
        // An activity without an intent, or an intent without extras, gives a null parent bundle,
        // leaving only the saved state to read from.
        Bundle parent = getIntent() == null ? null : getIntent().getExtras();

        return Utils.createReader(parent, savedInstanceState);
    }
}
