/*
 * Opens the stored URL with an ACTION_VIEW intent through the fragment's activity, so the system
 * picks the app. The fragment must be attached when the click comes, because getActivity returns
 * null otherwise.
 */
package org.mellavo.marketday.ui;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Opens a web address.
 */
public final class LinkClickListener implements View.OnClickListener {
    private final Fragment fragment;
    private final String url;

    public LinkClickListener(Fragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.url)));
    }
}
