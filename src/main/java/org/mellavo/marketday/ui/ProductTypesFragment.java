/*
 * Lists every ProductType with its label and icon for one market day; tapping a type opens the
 * product list for that day and type. The market day is kept across recreation through the saved
 * state.
 */
package org.mellavo.marketday.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.mellavo.marketday.R;
import org.mellavo.marketday.bundle.BundleAccessor;
import org.mellavo.marketday.bundle.BundleWriter;
import org.mellavo.marketday.model.ProductType;
import org.mellavo.marketday.util.Utils;
import org.joda.time.LocalDate;

/**
 * Contains a list of product types.
 */
public final class ProductTypesFragment extends StateFragment {
  private LocalDate marketDay;

  /**
   * Create a new instance of this fragment for the given market day.
   */
  public static ProductTypesFragment newInstance(LocalDate marketDay) {
    ProductTypesFragment instance = new ProductTypesFragment();
    instance.marketDay = marketDay;
    return instance;
  }

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    if (savedState != null) {
      BundleAccessor state = readState(savedState);
      marketDay = (LocalDate)state.getSerializable("market_day");
    }
  }

  @Override
  protected void writeState(BundleWriter writer) {
    writer.putAll("market_day", marketDay);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
    return inflater.inflate(R.layout.fragment_listable_list, container, false);
  }

  @Override
  public void onStart() {
    super.onStart();
    // view first holds the fragment root and is then reused for each inflated row, so after the
    // loop it refers to the last row.
    View view = getView();
    Utils.setText(view, R.id.listable_list_fragment_title, getString(R.string.listable_list_title_product_types));
    LayoutInflater inflater = getLayoutInflater(null);
    LinearLayout container = (LinearLayout)view.findViewById(R.id.listable_list);
    // onStart runs each time the fragment becomes visible, so the rows are cleared before being
    // rebuilt; without this, each start would append another full set.
    container.removeAllViews();
    // Rows follow the enum's declaration order.
    for (ProductType type : ProductType.values()) {
      view = inflater.inflate(R.layout.list_item_product_type, container, false);

      Utils.setText(view, R.id.list_item_product_type_name, getString(type.getLabelRes()));
      ImageView image = (ImageView)view.findViewById(R.id.list_item_image);
      image.setImageDrawable(getResources().getDrawable(type.getIconRes()));
      // Each row's listener captures the market day as it is when onStart runs.
      view.setOnClickListener(new ProductListClickListener(marketDay, type));

      container.addView(view);
    }
  }
}
