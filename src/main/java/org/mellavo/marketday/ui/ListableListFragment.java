package org.mellavo.marketday.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.mellavo.marketday.R;
import org.mellavo.marketday.bundle.BundleAccessor;
import org.mellavo.marketday.bundle.BundleWriter;
import org.mellavo.marketday.model.Listing;
import org.joda.time.LocalDate;

/**
 * Holds a titled list of listings for a screen, with the market day they belong to. The owner sets
 * title, data and layout through the setters before the fragment is started. The fields are
 * written to the saved state and rebuilt from it in onCreate, and onStart shows the title.
 * Subclasses lay out the items and bind each one through bindItem.
 */
public abstract class ListableListFragment extends StateFragment {
    /**
     * Tells the saved state reader which model class to rebuild the listings as.
     */
    private Class itemClass;
    protected AppComponents services;
    protected List listables;
    private String title;
    /**
     * A layout resource that subclasses inflate for each item.
     */
    protected int layoutId;
    protected LocalDate marketDay;

    protected ListableListFragment(Class itemClass) {
        this.itemClass = itemClass;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setData(List listables, LocalDate marketDay) {
        this.listables = listables;
        this.marketDay = marketDay;
    }

    public final void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.services = AppComponents.getInstance();

        // Without saved state the fields keep whatever the setters put there; with it, they are
        // overwritten.
        if (savedInstanceState != null) {
            BundleAccessor state = readState(savedInstanceState);

            this.title = state.getString("title");
            this.layoutId = state.getInt("layout_id");
            // The keys read here must match those written in writeState: title, layout_id,
            // listables and market_day.
            this.setData(state.getModelList("listables", this.itemClass),
                    (LocalDate) state.getSerializable("market_day"));
        }
    }

    @Override
    protected void writeState(BundleWriter bundle) {
        bundle.putAll("market_day", this.marketDay,
                "title", this.title,
                "layout_id", this.layoutId);
        bundle.putFavoriteList("listables", this.listables);
    }

    @Override
    public void onStart() {
        super.onStart();

        View root = getView();

        setTitle(root, this.title);
    }

    protected abstract void bindItem(View child, Listing listable);

    public final Listing getListable(int index) {
        // Entries are cast to Listing, so the list must hold only Listing objects; an index
        // outside the list throws.
        return (Listing) this.listables.get(index);
    }

    private void setTitle(View root, String title) {
        TextView titleView = (TextView) root.findViewById(R.id.listable_list_fragment_title);

        // Layouts without a title view simply show no title.
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
