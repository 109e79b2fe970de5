/*
 * Static, stateless helpers used across the app. They build JSON models by reflection and turn
 * them back into arrays, wrap one or two bundles for reading, and set views and run fragment
 * transactions. They also add the search action that starts SearchableActivity and set, save and
 * restore the action bar subtitle.
 */
package org.mellavo.marketday.util;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mellavo.marketday.R;
import org.mellavo.marketday.bundle.BundleAccessor;
import org.mellavo.marketday.bundle.MultiBundleAccessor;
import org.mellavo.marketday.bundle.SingleBundleAccessor;
import org.mellavo.marketday.model.JsonModel;
import org.mellavo.marketday.ui.SearchableActivity;
import org.mellavo.marketday.ui.format.DateFormats;

/**
 * The app's shared helpers: JSON models, bundle readers, views, fragments, the search action and
 * the action bar subtitle.
 */
public final class Utils {

  /** klass must be a JsonModel with a no-argument constructor. */
  public static JsonModel getFromJson(JSONObject json, Class klass) throws JSONException {
    JsonModel model;
    try {
      // newInstance needs an accessible no-argument constructor. An abstract class or a missing
      // constructor gives InstantiationException, and an inaccessible one gives
      // IllegalAccessException. Both are wrapped unchecked, so callers only declare JSONException.
      // A class that is not a JsonModel fails at the cast.
      model = (JsonModel) klass.newInstance();
    } catch (InstantiationException e) {
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
    // fromJson fills the fresh object. Any JSONException from it reaches the caller.
    model.fromJson(json);
    return model;
  }

  public static JsonModel getFromJson(String root, JSONObject json, Class klass) throws JSONException {
    // getJSONObject throws JSONException when root is absent or is not an object.
    return getFromJson(json.getJSONObject(root), klass);
  }

  public static <T extends JsonModel> List<T> getList(JSONObject json, String key, Class<T> klass)
      throws JSONException {
    JSONArray array = json.getJSONArray(key);
    List<T> list = new ArrayList<T>();
    for (int i = 0; i < array.length(); i++) {
      // Elements are built in array order, and one bad element aborts the whole list. klass.cast
      // only narrows an object that was already built from klass.
      list.add(klass.cast(getFromJson(array.getJSONObject(i), klass)));
    }
    return list;
  }

  /** A null list gives null. */
  public static JSONArray toJSONArray(Iterable models) throws JSONException {
    // Items may be of any type, but each must be a JsonModel or the cast throws.
    if (models == null) {
      return null;
    }
    JSONArray array = new JSONArray();
    for (Object model : models) {
      array.put(((JsonModel) model).toJson());
    }
    return array;
  }

  public static BundleAccessor createReader(Bundle bundle) {
    return new SingleBundleAccessor(bundle);
  }

  /** The saved state wins over the parent (the intent's extras). */
  public static BundleAccessor createReader(Bundle parent, Bundle saved) {
    // saved is passed first, matching the rule above that saved state wins over the intent's
    // extras.
    return new MultiBundleAccessor(saved, parent);
  }

  public static void setText(View root, int id, String text) {
    ((TextView) root.findViewById(id)).setText(text);
  }

  /** The selected state is the stored favorite state that FavoriteClickListener reads. */
  public static void setFavoriteIconState(ImageView icon, boolean favorite) {
    icon.setSelected(favorite);
    // Example: true selects the icon and shows the full star, while false clears the selection and
    // shows the empty star.
    icon.setImageResource(favorite ? R.drawable.star_full_icon : R.drawable.star_empty_icon);
  }

  public static void removeById(FragmentManager manager, int container) {
    Fragment fragment = manager.findFragmentById(container);
    // Only the one fragment found for the container is removed. commit runs later, so the fragment
    // is still attached right after this returns.
    if (fragment != null) {
      manager.beginTransaction().remove(fragment).commit();
    }
  }

  public static void removeAllFragments(FragmentManager manager, int container) {
    FragmentTransaction transaction = manager.beginTransaction();
    // Every fragment whose id equals the container goes in one transaction. This also catches
    // fragments stacked in the container that findFragmentById would return only one of.
    for (Fragment fragment : manager.getFragments()) {
      if (fragment.getId() == container) {
        transaction.remove(fragment);
      }
    }
    transaction.commit();
  }

  public static void inflateMenu(SherlockFragmentActivity activity, Menu menu) {
    inflateMenu(activity, menu, false, null);
  }

  /** Adds the search action, which sends the typed query to SearchableActivity. */
  public static void inflateMenu(final SherlockFragmentActivity activity, Menu menu,
      boolean expanded, String query) {
    MenuItem item = menu.add(Menu.NONE, R.id.action_search, Menu.NONE, R.string.search_hint);
    item.setIcon(android.R.drawable.ic_menu_search);
    // IF_ROOM puts the action on the bar when there is space. COLLAPSE_ACTION_VIEW shows just the
    // icon until it is tapped and then opens the SearchView.
    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    // The themed context makes the SearchView match the action bar's styling.
    SearchView searchView = new SearchView(activity.getSupportActionBar().getThemedContext());
    searchView.setQueryHint(activity.getString(R.string.search_hint));
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String terms) {
        Intent intent = new Intent(activity, SearchableActivity.class);
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, terms);
        activity.startActivity(intent);
        // Returning true marks the submit as handled, so the SearchView skips its default search
        // handling.
        return true;
      }

      @Override
      public boolean onQueryTextChange(String terms) {
        // false leaves typing to the default behavior, so no search runs until submit.
        return false;
      }
    });
    item.setActionView(searchView);
    // Reopens the action already expanded with an earlier query. Passing false to setQuery sets
    // the text without submitting it.
    if (expanded) {
      item.expandActionView();
      searchView.setQuery(query, false);
    }
  }

  /** The subtitle names the market day, or today when the data is today's. */
  public static void setSubtitleFromMarketDay(SherlockFragmentActivity activity, LocalDate today,
      LocalDate marketDay) {
    if (marketDay != null) {
      // Example: when marketDay equals today the subtitle is the market_day_today string;
      // otherwise it is marketDay formatted by DateFormats.formatWithDay. A null marketDay leaves
      // the current subtitle as it was.
      String subtitle = marketDay.equals(today)
          ? activity.getString(R.string.market_day_today)
          : DateFormats.formatWithDay(marketDay);
      activity.getSupportActionBar().setSubtitle(subtitle);
    }
  }

  public static void storeSubtitle(SherlockFragmentActivity activity, Bundle outState) {
    CharSequence subtitle = activity.getSupportActionBar().getSubtitle();
    // Nothing is stored when there is no subtitle. restoreSubtitle then finds no key and leaves
    // the bar alone.
    if (subtitle != null) {
      outState.putString("subtitle", subtitle.toString());
    }
  }

  public static void restoreSubtitle(SherlockFragmentActivity activity, Bundle savedState) {
    // A null bundle, as on a first creation, changes nothing.
    if (savedState != null && savedState.containsKey("subtitle")) {
      activity.getSupportActionBar().setSubtitle(savedState.getString("subtitle"));
    }
  }
}
