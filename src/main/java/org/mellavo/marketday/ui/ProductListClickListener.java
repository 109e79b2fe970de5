/*
 * Opens the product list for a given market day and product type when a view is clicked.
 */
package org.mellavo.marketday.ui;

import android.content.Context;
import android.view.View;

import org.mellavo.marketday.model.ProductType;
import org.joda.time.LocalDate;

public final class ProductListClickListener implements View.OnClickListener {
    private final LocalDate marketDay;
    private final ProductType productType;

    public ProductListClickListener(LocalDate marketDay, ProductType productType) {
        this.marketDay = marketDay;
        this.productType = productType;
    }

    @Override
    public final void onClick(View view) {
        Context context = view.getContext();

        // The view's context starts the activity; the market day and type are passed to
        // ProductListActivity.createIntent unchanged.
        context.startActivity(ProductListActivity.createIntent(context, this.marketDay, this.productType));
    }
}
