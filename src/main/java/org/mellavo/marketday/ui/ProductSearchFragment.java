/*
 * Runs a by-name search for the stored query through the shared API. The result is shown as up to
 * two lists, producers first and then products, or as a no-results fragment when both are empty.
 * Loading, progress and result hand-off come from LoaderFragment; this class supplies the loader
 * and turns the ListPair result into child fragments.
 */
package org.mellavo.marketday.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.mellavo.marketday.R;
import org.mellavo.marketday.model.DateUtil;
import org.mellavo.marketday.model.ListPair;
import org.mellavo.marketday.ui.loader.BaseLoader;
import org.mellavo.marketday.ui.loader.ByNameLoader;
import org.joda.time.LocalDate;

/**
 * Contains the producers and products that match the search query String.
 */
public final class ProductSearchFragment extends LoaderFragment {
  /**
   * Written to saved state, so a recreated instance searches for the same query.
   */
  private String query;

  /**
   * Creates a new product search fragment using the given query String.
   */
  public static ProductSearchFragment newInstance(String query) {
    ProductSearchFragment instance = new ProductSearchFragment();
    instance.query = query;
    return instance;
  }

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    if (savedState != null) {
      // On recreation LoaderFragment does not load again, so this restored query is what later
      // reload or refresh calls search for.
      query = savedState.getString("query");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("query", query);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
    return inflater.inflate(R.layout.fragment_product_list, container, false);
  }

  @Override
  protected BaseLoader createLoader() {
    // app is set in LoaderFragment.onCreate, so the API is available once the fragment has been
    // created.
    return new ByNameLoader(app.getApi(), query);
  }

  @Override
  public void deliverResult(Object result) {
    ListPair data = (ListPair)result;
    FragmentManager manager = getChildFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();
    // The ListPair's first list holds producers and the second holds products; both go into the
    // same container, with producers added first.
    if (data.hasAny()) {
      if (data.hasFirst()) {
        String label = getString(R.string.listable_list_title_search_producers);
        // Both lists are dated with the current day rather than a chosen market day.
        LocalDate today = DateUtil.today();
        ProducerListAdapter fragment = ProducerListAdapter.create(label, data.getFirst(), today);
        transaction.add(R.id.market_day_content_container, fragment);
      }

      if (data.hasSecond()) {
        String label = getString(R.string.listable_list_title_search_products);
        LocalDate today = DateUtil.today();
        ExpandableProductList fragment = ExpandableProductList.create(label, data.getSecond(), today);
        transaction.add(R.id.market_day_content_container, fragment);
      }
    } else {
      transaction.add(R.id.market_day_content_container, new NoSearchResultsFragment());
    }

    transaction.commit();
  }
}
