/*
 * Shows one product type for the market day. createLoader builds a FilteredItemLoader for the
 * type. When its MarketDayData arrives, deliverResult sets the activity's subtitle from the data's
 * date. It then adds an ExpandableProductList child built from the type's label, the products and
 * the date.
 */
package org.mellavo.marketday.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.mellavo.marketday.R;
import org.mellavo.marketday.model.DateUtil;
import org.mellavo.marketday.model.MarketDayData;
import org.mellavo.marketday.model.ProductType;
import org.mellavo.marketday.ui.loader.BaseLoader;
import org.mellavo.marketday.ui.loader.FilteredItemLoader;

/**
 * The products of one type for the market day.
 */
public final class ProductListFragment extends LoaderFragment {
  private ProductType type;

  public static ProductListFragment newInstance(ProductType type) {
    ProductListFragment instance = new ProductListFragment();
    instance.type = type;
    return instance;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
    return inflater.inflate(R.layout.fragment_product_list, container, false);
  }

  @Override
  protected BaseLoader createLoader() {
    return FilteredItemLoader.ofProduct(app.getApi(), type);
  }

  @Override
  protected void deliverResult(Object result) {
    // The result must be a MarketDayData, and the host activity must implement MarketDayListener.
    // If either does not hold, the cast throws ClassCastException.
    MarketDayData data = (MarketDayData)result;
    ((MarketDayListener)getActivity()).setSubtitleFromMarketDay(DateUtil.today(), data.getDate());
    ExpandableProductList fragment =
        ExpandableProductList.create(getString(type.getLabelRes()), data.getProducts(), data.getDate());
    getChildFragmentManager()
        .beginTransaction()
        .add(R.id.market_day_content_container, fragment)
        .commit();
  }
}
