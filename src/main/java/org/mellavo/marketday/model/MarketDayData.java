/*
 * Immutable result of one market-day request, holding the day, the next day and the producer and
 * product lists. Its helpers test the day against the market's today and pick producers by
 * presence.
 */
package org.mellavo.marketday.model;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * A snapshot of data on market/producer/product presence on a given day.
 */
public final class MarketDayData {

  public MarketDayData(LocalDate date, LocalDate nextDate, LocalDate previousDate, MarketInfo market,
                       List producers, List products) {
    this.date = date;
    this.nextDate = nextDate;
    this.producers = producers;
    this.products = products;
  }

  public final LocalDate getDate() {
    return date;
  }

  public final LocalDate getNextDate() {
    return nextDate;
  }

  // Is this data for the given day?
  public final boolean isOn(LocalDate date) {
    // Compares LocalDate values for equality, so no time zone plays a part here; isToday supplies
    // the New York date.
    return this.date.equals(date);
  }

  public final boolean isToday() {
    return isOn(DateUtil.today());
  }

  public final List getProducers() {
    return producers;
  }

  /**
   * Builds a new list of the producers whose presence equals forPresence; products are not
   * considered.
   */
  public final List filterByPresence(Presence forPresence) {
    List those = new ArrayList();
    for (Producer producer : (List<Producer>) producers) {
      if (producer.getPresence() == forPresence) {
        those.add(producer);
      }
    }
    return those;
  }

  public final List getProducts() {
    return products;
  }

  private final LocalDate date, nextDate;
  private final List producers, products;
}
