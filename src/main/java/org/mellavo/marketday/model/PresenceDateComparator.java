/*
 * Orders ProducerPresence entries by date, newest first, because the second argument's date is
 * compared against the first's.
 */
package org.mellavo.marketday.model;

import java.util.Comparator;

final class PresenceDateComparator implements Comparator {

    public final int compare(final Object o1, final Object o2) {
        final ProducerPresence p1 = (ProducerPresence) o1;
        return ((ProducerPresence) o2).getDate().compareTo(p1.getDate());
    }
}
