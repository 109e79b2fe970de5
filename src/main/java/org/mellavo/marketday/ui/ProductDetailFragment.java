/*
 * Shows one product's details. These are its season label when it has one, a list of its varieties
 * or of the product it is a variety of, and optionally a list of producers who recently had it.
 * newInstance sets the product and market day on first creation, and onCreate reads them back from
 * saved state when the fragment is recreated. Child list fragments are added only on first
 * creation, as recorded in the restoring flag.
 */
package org.mellavo.marketday.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.mellavo.marketday.R;
import org.mellavo.marketday.bundle.BundleAccessor;
import org.mellavo.marketday.bundle.BundleWriter;
import org.mellavo.marketday.model.Product;
import org.mellavo.marketday.util.Utils;
import org.joda.time.LocalDate;

/**
 * Shows the details for a Product.
 */
public final class ProductDetailFragment extends StateFragment {
  private Product product;
  private LocalDate marketDay;
  /**
   * True when onCreate received saved state; the child fragment manager then restores the variety
   * list itself, so onActivityCreated must not add another.
   */
  private boolean restoring;

  /**
   * Create a new instance for the given product and market day.
   */
  public static ProductDetailFragment newInstance(Product product, LocalDate marketDay) {
    ProductDetailFragment fragment = new ProductDetailFragment();
    fragment.init(product, marketDay);
    return fragment;
  }

  private void init(Product product, LocalDate marketDay) {
    this.product = product;
    this.marketDay = marketDay;
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedState) {
    return layoutInflater.inflate(R.layout.fragment_product_detail, container, false);
  }

  public void showRecentProducers(List producers) {
    // An empty list adds nothing; otherwise the producers list goes into the same container as the
    // variety list.
    if (!producers.isEmpty()) {
      String title = getString(R.string.product_detail_title_recent_producers);
      ProducerPresenceAdapter fragment = new ProducerPresenceAdapter();
      fragment.setTitle(title);
      fragment.setData(producers, marketDay);
      fragment.setLayoutId(R.layout.list_item_producer_presence);
      getChildFragmentManager()
          .beginTransaction()
          .add(R.id.product_detail_fragment_container, fragment)
          .commit();
    }
  }

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    restoring = savedState != null;
    if (restoring) {
      BundleAccessor state = readState(savedState);
      // These keys match the ones written by writeState below.
      LocalDate date = (LocalDate)state.getSerializable("market_day");
      Product product = state.getModel("product", Product.class);
      init(product, date);
    }
  }

  @Override
  protected void writeState(BundleWriter writer) {
    writer.putAll("market_day", marketDay, "product", product);
  }

  @Override
  public void onActivityCreated(Bundle savedState) {
    super.onActivityCreated(savedState);

    if (product.hasSeason()) {
      Utils.setText(getView(), R.id.product_detail_season, product.getSeasonLabel());
      getView().findViewById(R.id.product_detail_season_container).setVisibility(View.VISIBLE);
    }

    if (!restoring) {
      ExpandableProductList varieties = null;
      // A product that is itself a variety shows a one-item list of its parent product; if
      // getVarietyOf returns null, no list is added.
      if (product.hasVarietyOfId()) {
        Product varietyOf = product.getVarietyOf();
        if (varietyOf != null) {
          List<Product> list = new ArrayList<Product>();
          list.add(varietyOf);
          String label = getString(R.string.product_detail_title_variety_of);
          varieties = ExpandableProductList.create(label, list, marketDay);
        }
      } else {
        // Otherwise the product's own varieties are listed, with getVarietyNames as the
        // placeholder text; a null or empty list adds nothing.
        List<Product> list = product.getVarieties();
        if (list != null && !list.isEmpty()) {
          String label = getString(R.string.product_detail_title_varieties);
          varieties = ExpandableProductList.create(label, list, marketDay);
          String placeholder = product.getVarietyNames();
          varieties.setPlaceholderText(placeholder);
        }
      }

      if (varieties != null) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.product_detail_fragment_container, varieties);
        transaction.commit();
      }
    }
  }
}
