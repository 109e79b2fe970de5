/*
 * Wraps a list of Listing favorites to produce notification text: a count title and the names
 * joined with commas.
 */
package org.mellavo.marketday.favorites;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.mellavo.marketday.model.Listing;

public final class NewFavoritesSummary {

  private final List favorites;

  public NewFavoritesSummary(List favorites) {
    this.favorites = favorites;
  }

  public final String getTitle() {
    // Three favorites give "3 new favorites at market"; any other size gives the fixed singular
    // text.
    if (favorites.size() > 1) {
      return String.format("%s new favorites at market", favorites.size());
    } else {
      return "1 new favorite at market";
    }
  }

  public final String getNamesText() {
    List<String> names = new ArrayList<String>();
    for (Listing favorite : (List<Listing>) favorites) {
      names.add(favorite.getName());
    }
    return TextUtils.join(", ", names);
  }

  public final List getFavorites() {
    return favorites;
  }
}
