/*
 * Builds the default market day screen from two background loads. The main loader yields the
 * MarketDayData, and a second RefreshLoader, started in onLoadStarted, yields the product list.
 * deliverResult needs both, so loading stays true until the product list arrives, and whichever
 * load finishes last triggers delivery. The screen shows a product grid when that list is not
 * empty, followed by the product types for the same date.
 */
package org.mellavo.marketday.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.mellavo.marketday.R;
import org.mellavo.marketday.model.MarketDayData;
import org.mellavo.marketday.task.TaskCallback;
import org.mellavo.marketday.task.ThrowingCallback;
import org.mellavo.marketday.ui.loader.BaseLoader;
import org.mellavo.marketday.ui.loader.FilteredItemLoader;
import org.mellavo.marketday.ui.loader.RefreshLoader;

/**
 * The default market day view which shows products which are in season.
 */
public class SeasonalProductsFragment extends LoaderFragment {
  /**
   * Set by the product callback and cleared after each delivery; deliverResult reads it and
   * expects it to be set.
   */
  List pendingProducts;

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedState) {
    return inflater.inflate(R.layout.fragment_seasonal_products, container, false);
  }

  @Override
  protected final BaseLoader createLoader() {
    return FilteredItemLoader.ofItems(app.getApi());
  }

  @Override
  protected final void onLoadStarted(final ContentHelper helper) {
    ThrowingCallback productHandler = new ThrowingCallback() {
      @Override
      public void onSuccess(Object result) {
        // If the market day data arrived earlier, it is waiting in pendingResult and is delivered
        // now; otherwise onDataReceived delivers it later, because loading is now false.
        pendingProducts = (List)result;
        helper.fragment.loading = false;
        if (helper.fragment.pendingResult != null) {
          helper.fragment.deliverPending();
        }
      }
    };
    FragmentManager manager = getChildFragmentManager();
    int containerId = R.id.market_day_content_container;
    TaskCallback callback =
        ContentHelper.createLoader(manager, containerId, productHandler, null, this);
    RefreshLoader loader = new RefreshLoader(app.getApi());
    getDatabase().execute(loader, callback);
  }

  @Override
  protected final void deliverResult(Object result) {
    MarketDayData data = (MarketDayData)result;
    FragmentManager manager = getChildFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();
    if (!pendingProducts.isEmpty()) {
      ProductItemAdapter productList = new ProductItemAdapter();
      productList.setData(pendingProducts, data.getDate());
      productList.setLayoutId(R.layout.grid_item_product);
      transaction.add(R.id.market_day_content_container, productList);
    }
    pendingProducts = null;
    ProductTypesFragment fragment = ProductTypesFragment.newInstance(data.getDate());
    transaction.add(R.id.market_day_content_container, fragment);
    transaction.commit();
  }
}
