/*
 * Holds favorite ids in a hash set, so membership, adding and removing all go by each item's id,
 * and duplicates collapse. The constructor copies its input, and difference builds a new set,
 * leaving both operands unchanged. getIds, however, returns the live backing set, so changes to it
 * change this set.
 */
package org.mellavo.marketday.favorites;

import org.mellavo.marketday.model.Identifiable;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Wrapper around a set of favorite ids.
 */
public class FavoriteSet {

  private final Set items;

  public FavoriteSet(Collection ids) {
    this.items = new HashSet();
    this.items.addAll(ids);
  }

  public boolean contains(Identifiable identifiable) {
    return items.contains(identifiable.getId());
  }

  public int size() {
    return items.size();
  }

  public Collection getIds() {
    return items;
  }

  public void add(Identifiable identifiable) {
    items.add(identifiable.getId());
  }

  public void remove(Identifiable identifiable) {
    items.remove(identifiable.getId());
  }

  public FavoriteSet difference(FavoriteSet other) {
    FavoriteSet newSet = new FavoriteSet(this.items);
    newSet.items.removeAll(other.getIds());
    return newSet;
  }
}
