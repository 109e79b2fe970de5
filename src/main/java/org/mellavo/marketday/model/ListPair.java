/*
 * Holds two raw lists side by side and reports whether either one has elements; a null list and an
 * empty list both count as having none.
 */
package org.mellavo.marketday.model;

import java.util.List;

public final class ListPair {


    private final List first;
    private final List second;

    public ListPair(final List first, final List second) {
        this.first = first;
        this.second = second;
    }

    /**
     * True when at least one of the two lists is non-null and non-empty.
     */
    public final boolean hasAny() {
        return this.hasFirst() || this.hasSecond();
    }

    public final List getFirst() {
        return this.first;
    }

    public final boolean hasFirst() {
        return this.first != null && this.first.size() > 0;
    }

    public final List getSecond() {
        return this.second;
    }

    public final boolean hasSecond() {
        return this.second != null && this.second.size() > 0;
    }

}
