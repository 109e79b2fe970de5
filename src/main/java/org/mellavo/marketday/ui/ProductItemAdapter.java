/*
 * Binds each product to a grid cell with its name, small picture and presence icon, plus a click
 * handler that opens the product for the market day.
 */
package org.mellavo.marketday.ui;

import android.view.View;
import android.widget.ImageView;

import com.daltarix.ImageCache;

import org.mellavo.marketday.R;
import org.mellavo.marketday.model.Listing;
import org.mellavo.marketday.model.Presence;
import org.mellavo.marketday.model.Product;
import org.mellavo.marketday.util.Utils;

/**
 * A fragment containing a grid of products.
 */
public final class ProductItemAdapter extends ListableGridFragment {
  public ProductItemAdapter() {
    super(Product.class);
  }

  @Override
  protected void bindItem(View view, Listing item) {
    Product product = (Product)item;
    Utils.setText(view, R.id.list_item_product_name, product.getName());
    String picUrl = product.getPicSmallUrl();
    // Without a small picture URL, the image view is left as it was inflated. With one, the image
    // cache shows a transparent colour both while loading and if loading fails.
    if (picUrl != null) {
      ImageView image = (ImageView)view.findViewById(R.id.list_item_image);
      ImageCache.with(getActivity())
          .load(picUrl)
          .placeholder(R.color.missing_image_transparent_background)
          .error(R.color.missing_image_transparent_background)
          .into(image);
    }
    // Only products marked PRESENT reveal the icon; this method never hides it.
    if (product.getPresence() == Presence.PRESENT) {
      view.findViewById(R.id.list_item_presence_icon).setVisibility(View.VISIBLE);
    }
    view.setOnClickListener(new ProductClickListener(product, marketDay));
  }
}
