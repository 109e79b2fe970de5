package org.mellavo.marketday.model;

import java.util.Comparator;

/**
 * Reversed comparison, giving descending dates.
 */
final class PresenceDateComparator implements Comparator {

    public final int compare(final Object o1, final Object o2) {
        final Presence2 p1 = (Presence2) o1;
        return ((Presence2) o2).getDate().compareTo(p1.getDate());
    }
}
