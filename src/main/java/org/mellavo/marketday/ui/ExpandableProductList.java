/*
 * Shows a titled list of products in which a product with varieties can reveal them inline below
 * its row. Before any varieties are drawn, the product favourites are loaded through the shared
 * FavoriteTasks, and each variety row's favourite icon is set from that set. With expandVarieties
 * on, every such row is expanded when it is bound and has no close button. Otherwise the expand
 * button opens the varieties and the close button collapses them again. The flag survives
 * recreation through the saved state.
 */
package org.mellavo.marketday.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import org.mellavo.marketday.R;
import org.mellavo.marketday.bundle.BundleWriter;
import org.mellavo.marketday.favorites.FavoriteSet;
import org.mellavo.marketday.model.Listing;
import org.mellavo.marketday.model.Product;
import org.mellavo.marketday.task.ThrowingCallback;
import org.mellavo.marketday.util.Utils;
import org.joda.time.LocalDate;

/**
 * A list of products which can have their varieties shown.
 */
public final class ExpandableProductList extends ExpandableListFragment {
  /**
   * The close button sits two levels below the variety container, so calling getParent twice
   * reaches the container that showVarieties filled. Clearing it collapses the list, and the
   * container's parent holds the expand button that showVarieties hid. Because the listener is
   * static, one instance serves every row.
   */
  private static final View.OnClickListener closeListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      ViewGroup container = (ViewGroup)view.getParent().getParent();
      container.removeAllViews();
      ViewGroup parent = (ViewGroup)container.getParent();
      parent.findViewById(R.id.list_item_expand_button).setVisibility(View.VISIBLE);
    }
  };

  /**
   * Set only through create; the three-argument create leaves it false.
   */
  private boolean expandVarieties;

  public ExpandableProductList() {
    super(Product.class);
  }

  public static ExpandableProductList create(String title, List products, LocalDate date) {
    return create(title, products, date, false);
  }

  public static ExpandableProductList create(
      String title,
      List products,
      LocalDate date,
      boolean expandVarieties) {
    ExpandableProductList instance = new ExpandableProductList();
    instance.setTitle(title);
    instance.setData(products, date);
    instance.setLayoutId(R.layout.list_item_product);
    instance.expandVarieties = expandVarieties;
    return instance;
  }

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    if (savedState != null) {
      // readState comes from the parent class; the flag was written by writeState below under the
      // same key.
      expandVarieties = readState(savedState).getBoolean("expand_varieties");
    }
  }

  @Override
  protected void writeState(BundleWriter writer) {
    super.writeState(writer);
    writer.putAll("expand_varieties", expandVarieties);
  }

  @Override
  protected void bindItem(View view, Listing item) {
    final Product product = (Product)item;
    Utils.setText(view, R.id.list_item_product_name, product.getName());

    final ImageView expand = (ImageView)view.findViewById(R.id.list_item_expand_button);
    // INVISIBLE rather than GONE keeps the button's space in the row.
    if (!product.hasVarieties()) {
      expand.setVisibility(View.INVISIBLE);
    } else if (expandVarieties) {
      // Favorites are loaded first here too, so each variety icon shows its own state.
      services.getFavoriteTasks().loadProductFavoriteIds(getDatabase(), new ThrowingCallback() {
        @Override
        public void onSuccess(Object result) {
          showVarieties(expand, product, (FavoriteSet)result);
        }
      });
    } else {
      // The listener is on the expand button itself, so the clicked view passed to showVarieties
      // is that button, just as in the eager branch.
      expand.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
          services.getFavoriteTasks().loadProductFavoriteIds(getDatabase(), new ThrowingCallback() {
            @Override
            public void onSuccess(Object result) {
              showVarieties(view, product, (FavoriteSet)result);
            }
          });
        }
      });
    }

    view.setOnClickListener(new ProductClickListener(product, marketDay));
  }

  private void showVarieties(
      View expand,
      Product product,
      FavoriteSet favorites) {
    expand.setVisibility(View.INVISIBLE);
    ViewGroup parent = (ViewGroup)expand.getParent();
    ViewGroup container = (ViewGroup)parent.findViewById(R.id.list_item_product_variety_container);

    LayoutInflater inflater = getLayoutInflater(null);
    ViewGroup varietyList = (ViewGroup)inflater.inflate(R.layout.container_variety_list, container, false);
    int index = 0;
    List<Product> varieties = product.getVarieties();
    // Rows are added in the product's variety order; index starts at 0 and increases, so each row
    // goes after the previous one.
    for (final Product variety : varieties) {
      View varietyView = inflater.inflate(R.layout.list_item_variety, varietyList, false);
      Utils.setText(varietyView, R.id.list_item_variety_name, variety.getName());
      varietyList.addView(varietyView, index++);
      Utils.setFavoriteIconState(setupFavoriteIcon(varietyView, variety), favorites.contains(variety));

      varietyView.setOnClickListener(new ProductClickListener(variety, marketDay));
    }

    View close = varietyList.findViewById(R.id.varieties_close_button);
    // In always-expanded mode there is nothing to collapse, so the close button is taken out of
    // the layout.
    if (expandVarieties) {
      close.setVisibility(View.GONE);
    } else {
      close.setOnClickListener(closeListener);
    }

    container.addView(varietyList);
  }
}
