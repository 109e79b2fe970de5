/*
 * Shows a list of listings in a fragment, optionally collapsed behind a tappable placeholder with
 * a close button, and marks each row's favorite state. Each onStart rebuilds the rows from
 * listables, layers a presence overlay on each type icon and wires a favorite toggle, then starts
 * an asynchronous favorite-id load; onResume starts that load again. The placeholder text and
 * expanded flag are saved in writeState and read back in onCreate under the same two keys.
 * setExpanded keeps the visibility of the list, placeholder and close button in step with the
 * expanded field.
 */
package org.mellavo.marketday.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.mellavo.marketday.R;
import org.mellavo.marketday.bundle.BundleAccessor;
import org.mellavo.marketday.bundle.BundleWriter;
import org.mellavo.marketday.favorites.FavoriteSet;
import org.mellavo.marketday.model.EntityType;
import org.mellavo.marketday.model.Listing;
import org.mellavo.marketday.util.Utils;

public abstract class ExpandableListFragment extends ListableListFragment {
    /**
     * When null, onStart wires neither the placeholder nor the close button and does not call
     * setExpanded, so the layout's own visibility applies.
     */
    private String placeholderText;
    /**
     * Only onCreate and setExpanded change this, so the saved value always matches what
     * setExpanded last showed.
     */
    private boolean expanded = false;

    protected ExpandableListFragment(Class itemClass) {
        super(itemClass);
    }

    public final void setPlaceholderText(String placeholderText) {
        this.placeholderText = placeholderText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a saved state overwrites the fields; on a fresh start, text given to
        // setPlaceholderText and the collapsed default are kept.
        if (savedInstanceState != null) {
            BundleAccessor b = readState(savedInstanceState);
            placeholderText = b.getString("placeholder");
            expanded = b.getBoolean("is_expanded");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listable_list, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        final LayoutInflater inflater = getLayoutInflater(null);
        final LinearLayout list = getListLayout();

        if (placeholderText != null) {
            // Set the placeholder text
            ((TextView)getView().findViewById(R.id.listable_list_expandable_placeholder)).setText(placeholderText);

            getView().findViewById(R.id.listable_list_expandable_container).setOnClickListener(new ExpandClickListener(this));
            getView().findViewById(R.id.listable_list_close_button).setOnClickListener(new CollapseClickListener(this));

            // Reapplies the saved flag so a recreated fragment opens in the same expanded or
            // collapsed state.
            setExpanded(expanded);
        }

        // Clearing first keeps child i built from listables item i, which updateFavoriteIcons
        // relies on; without it rows would pile up on every restart.
        list.removeAllViews();

        for (Listing item : (List<Listing>) listables) {
            View view = inflater.inflate(layoutId, list, false);
            bindItem(view, item);
            ImageView image = (ImageView)view.findViewById(R.id.list_item_image);
            Drawable icon = getResources().getDrawable(item.getMainType().getIconRes());

            if (item.getPresence() != null) {
                // Zero means no overlay, so a presence other than PRESENT or ABSENT keeps the
                // plain type icon.
                int overlayRes = 0;

                switch (item.getPresence()) {
                case PRESENT: overlayRes = R.drawable.present_overlay; break;
                case ABSENT: overlayRes = R.drawable.absent_overlay; break;
                }

                if (overlayRes != 0) {
                    Drawable[] layers = new Drawable[] {
                            icon,
                            getResources().getDrawable(overlayRes)
                    };

                    // LayerDrawable paints its layers in array order, so the overlay is drawn on
                    // top of the icon.
                    icon = new LayerDrawable(layers);
                }
            }

            image.setImageDrawable(icon);

            setupFavoriteIcon(view, item);
            list.addView(view);
        }

        loadItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadItems();
    }

    @Override
    protected void writeState(BundleWriter b) {
        super.writeState(b);
        b.putAll(
                "placeholder", placeholderText,
                "is_expanded", expanded
        );
    }

    /**
     * With no items nothing is fetched; the first item's type is the only one used to choose which
     * favorite ids to load, so the list is expected to hold a single type.
     */
    private void loadItems() {
        // Fetch from the cache using the type of the first listed item
        if (listables.size() > 0) {
            EntityType type = ((Listing) listables.get(0)).getType();
            services.getFavoriteTasks().loadFavoriteIds(getDatabase(), type, new LoadItemsCallback(this));
        }
    }

    /**
     * Goes through the rows by index and sets each icon from whether the set contains the listable
     * at that index, so it is correct only while rows stay in listables order as onStart builds
     * them.
     */
    protected final void updateFavoriteIcons(FavoriteSet favorites) {
        LinearLayout list = getListLayout();

        for (int i = 0; i < list.getChildCount(); ++i) {
            View child = list.getChildAt(i);
            ImageView imageView = (ImageView)child.findViewById(R.id.list_item_favorite_icon);

            Utils.setFavoriteIconState(imageView, favorites.contains(getListable(i)));
        }
    }

    private LinearLayout getListLayout() {
        return (LinearLayout)getView().findViewById(R.id.listable_list);
    }

    /**
     * Shows the list and close button and hides the placeholder, or the reverse, then records the
     * choice so writeState saves it.
     */
    void setExpanded(boolean expand) {
        int listVis = expand ? View.VISIBLE : View.GONE;
        int placeholderVis = expand ? View.GONE : View.VISIBLE;

        ViewGroup list = getListLayout();
        View placeholder = getView().findViewById(R.id.listable_list_expandable_container);
        View closeButton = getView().findViewById(R.id.listable_list_close_button);

        list.setVisibility(listVis);
        placeholder.setVisibility(placeholderVis);
        closeButton.setVisibility(listVis);

        expanded = expand;
    }

    /**
     * The listener is bound to this row's listing; the icon view is returned so callers can style
     * it further.
     */
    protected final ImageView setupFavoriteIcon(View view, Listing listable) {
        ImageView imageView = (ImageView)view.findViewById(R.id.list_item_favorite_icon);
        imageView.setOnClickListener(new FavoriteClickListener(this, services.getFavoriteTasks(), imageView, listable));
        return imageView;
    }
}
