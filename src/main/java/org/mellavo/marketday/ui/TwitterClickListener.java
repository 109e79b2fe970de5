/*
 * Builds the profile page address from the handle given at construction and opens it with
 * ACTION_VIEW, so the system chooses which app shows it. The fragment must be attached when
 * clicked, because getActivity is null otherwise.
 */
package org.mellavo.marketday.ui;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Opens a Twitter handle's page.
 */
public final class TwitterClickListener implements View.OnClickListener {
    private final Fragment fragment;
    private final String handle;

    public TwitterClickListener(Fragment fragment, String handle) {
        this.fragment = fragment;
        this.handle = handle;
    }

    @Override
    public final void onClick(View view) {
        Uri page = Uri.parse("https://twitter.com/" + this.handle);
        this.fragment.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, page));
    }
}
