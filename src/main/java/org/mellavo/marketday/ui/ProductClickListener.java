/*
 * Opens the detail screen of one product, for the given market day, when a view is clicked.
 */
package org.mellavo.marketday.ui;

import android.content.Context;
import android.view.View;

import org.mellavo.marketday.model.Product;
import org.joda.time.LocalDate;

public final class ProductClickListener implements View.OnClickListener {
    private final Product product;
    private final LocalDate marketDay;

    public ProductClickListener(Product product, LocalDate marketDay) {
        this.product = product;
        this.marketDay = marketDay;
    }

    @Override
    public final void onClick(View view) {
        Context context = view.getContext();

        // The view's own context starts the activity, so the listener holds no reference to an
        // activity.
        context.startActivity(ProductDetailActivity.createIntent(context, this.product, this.marketDay));
    }
}
