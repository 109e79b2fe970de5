/*
 * Stand-in of the Market Day API for local runs and tests (the real server can't be had).
 * The data file (market-data.json) read into memory, and the schedule arithmetic that turns its
 * weekdays and month-day spans into answers for a given date.
 */
package apiserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The market, its producers, products and picture colours, as the data file gives them. */
final class MarketData {

  static final String PRESENT = "present";
  static final String ABSENT = "absent";

  final long marketId;
  final String marketName;
  final List<Season> marketSeasons;
  final Map<Long, Producer> producers = new LinkedHashMap<>();
  final Map<Long, Product> products = new LinkedHashMap<>();
  /** Picture name to colour ("#rrggbb"); a name missing here has no picture (404). */
  final Map<String, String> pictures = new LinkedHashMap<>();

  private MarketData(JSONObject json) throws JSONException {
    JSONObject market = json.getJSONObject("market");
    marketId = market.getLong("id");
    marketName = market.optString("name", "Market");
    marketSeasons = Season.list(market.getJSONArray("seasons"), "open_on");

    JSONArray producerArray = json.getJSONArray("producers");
    for (int i = 0; i < producerArray.length(); i++) {
      Producer producer = new Producer(this, producerArray.getJSONObject(i));
      producers.put(producer.id, producer);
    }
    JSONArray productArray = json.getJSONArray("products");
    for (int i = 0; i < productArray.length(); i++) {
      Product product = new Product(this, productArray.getJSONObject(i));
      products.put(product.id, product);
    }
    for (Product product : products.values()) {
      if (product.varietyOfId != 0) {
        Product parent = products.get(product.varietyOfId);
        if (parent == null || parent.varietyOfId != 0) {
          throw new JSONException("product " + product.id + ": variety_of_id "
              + product.varietyOfId + " is not a standalone product");
        }
        parent.varieties.add(product);
      }
    }
    JSONObject pictureColours = json.optJSONObject("pictures");
    if (pictureColours != null) {
      Iterator<String> names = pictureColours.keys();
      while (names.hasNext()) {
        String name = names.next();
        if (!name.startsWith("_")) {
          pictures.put(name, pictureColours.getString(name));
        }
      }
    }
  }

  static MarketData load(Path file) throws IOException {
    String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    try {
      return new MarketData(new JSONObject(text));
    } catch (JSONException e) {
      throw new IOException("bad data file " + file + ": " + e.getMessage(), e);
    }
  }

  /** API weekday number of a date: Monday 0 ... Sunday 6 (Joda: Monday 1 ... Sunday 7). */
  static int apiWeekday(LocalDate date) {
    return date.getDayOfWeek() - 1;
  }

  boolean isMarketOpen(LocalDate date) {
    return Season.anyOn(marketSeasons, date);
  }

  /** Standalone products in data order. */
  List<Product> standaloneProducts() {
    List<Product> list = new ArrayList<>();
    for (Product product : products.values()) {
      if (product.varietyOfId == 0) {
        list.add(product);
      }
    }
    return list;
  }

  /** A yearly span of month-days ("MM-dd") with the weekdays it holds. */
  static final class Season {
    final int startMonth, startDay, endMonth, endDay;
    final Set<Integer> weekdays = new HashSet<>();

    Season(JSONObject json, String daysKey) throws JSONException {
      int[] start = monthDay(json.getString("start"));
      int[] end = monthDay(json.getString("end"));
      startMonth = start[0];
      startDay = start[1];
      endMonth = end[0];
      endDay = end[1];
      JSONArray days = json.getJSONArray(daysKey);
      for (int i = 0; i < days.length(); i++) {
        int day = days.getInt(i);
        if (day < 0 || day > 6) {
          throw new JSONException(daysKey + ": weekday " + day + " is not in 0 (Monday) .. 6");
        }
        weekdays.add(day);
      }
    }

    static List<Season> list(JSONArray array, String daysKey) throws JSONException {
      List<Season> seasons = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
        seasons.add(new Season(array.getJSONObject(i), daysKey));
      }
      return seasons;
    }

    private static int[] monthDay(String text) throws JSONException {
      String[] parts = text.split("-");
      try {
        int month = Integer.parseInt(parts[0]);
        int day = Integer.parseInt(parts[1]);
        if (parts.length != 2 || month < 1 || month > 12 || day < 1 || day > 31) {
          throw new NumberFormatException();
        }
        return new int[] {month, day};
      } catch (RuntimeException e) {
        throw new JSONException("not a month-day (MM-dd): " + text);
      }
    }

    private boolean crossesYearEnd() {
      return endMonth < startMonth || (endMonth == startMonth && endDay < startDay);
    }

    /** The span's dates for the year it starts in. */
    LocalDate[] instance(int startYear) {
      LocalDate start = date(startYear, startMonth, startDay);
      LocalDate end = date(crossesYearEnd() ? startYear + 1 : startYear, endMonth, endDay);
      return new LocalDate[] {start, end};
    }

    private static LocalDate date(int year, int month, int day) {
      LocalDate first = new LocalDate(year, month, 1);
      return first.withDayOfMonth(Math.min(day, first.dayOfMonth().getMaximumValue()));
    }

    boolean covers(LocalDate date) {
      for (int year = date.getYear() - 1; year <= date.getYear(); year++) {
        LocalDate[] span = instance(year);
        if (!date.isBefore(span[0]) && !date.isAfter(span[1])) {
          return true;
        }
      }
      return false;
    }

    boolean isOn(LocalDate date) {
      return weekdays.contains(apiWeekday(date)) && covers(date);
    }

    static boolean anyOn(List<Season> seasons, LocalDate date) {
      for (Season season : seasons) {
        if (season.isOn(date)) {
          return true;
        }
      }
      return false;
    }

    /**
     * The schedules (start_date, end_date, weekdays under daysKey) of these seasons that have not
     * ended by today: this year's or the current one and the next one of each, by start date.
     */
    static JSONArray schedules(List<Season> seasons, String daysKey, LocalDate today)
        throws JSONException {
      List<Object[]> found = new ArrayList<>();
      for (Season season : seasons) {
        int count = 0;
        for (int year = today.getYear() - 1; year <= today.getYear() + 2 && count < 2; year++) {
          LocalDate[] span = season.instance(year);
          if (!span[1].isBefore(today)) {
            found.add(new Object[] {span[0], span[1], season});
            count++;
          }
        }
      }
      Collections.sort(found, (a, b) -> ((LocalDate) a[0]).compareTo((LocalDate) b[0]));
      JSONArray array = new JSONArray();
      for (Object[] entry : found) {
        JSONObject schedule = new JSONObject();
        schedule.put("start_date", ApiServer.formatDate((LocalDate) entry[0]));
        schedule.put("end_date", ApiServer.formatDate((LocalDate) entry[1]));
        JSONArray days = new JSONArray();
        for (int day = 0; day < 7; day++) {
          if (((Season) entry[2]).weekdays.contains(day)) {
            days.put(day);
          }
        }
        schedule.put(daysKey, days);
        array.put(schedule);
      }
      return array;
    }
  }

  /** A producer: fixed fields, present weekdays by season, and weekdays it is away. */
  static final class Producer {
    final MarketData data;
    final long id;
    final String name;
    final int mainType;
    final JSONObject json;
    final List<Season> seasons;
    final Set<Integer> absentOn = new HashSet<>();

    Producer(MarketData data, JSONObject json) throws JSONException {
      this.data = data;
      this.json = json;
      id = json.getLong("id");
      name = json.getString("name");
      mainType = json.getInt("main_type");
      seasons = Season.list(json.optJSONArray("seasons") == null ? new JSONArray()
          : json.getJSONArray("seasons"), "present_on");
      JSONArray absent = json.optJSONArray("absent_on");
      if (absent != null) {
        for (int i = 0; i < absent.length(); i++) {
          absentOn.add(absent.getInt(i));
        }
      }
    }

    /** Expected at the market on that day: the market is open and a season has the weekday. */
    boolean isScheduled(LocalDate date) {
      return data.isMarketOpen(date) && Season.anyOn(seasons, date);
    }

    /** PRESENT, ABSENT (scheduled, but away on that weekday), or null when not expected. */
    String presence(LocalDate date) {
      if (!isScheduled(date)) {
        return null;
      }
      return absentOn.contains(apiWeekday(date)) ? ABSENT : PRESENT;
    }
  }

  /** A product or a variety of one (variety_of_id), with its season months and sellers. */
  static final class Product {
    final MarketData data;
    final long id;
    final String name;
    final int type;
    final int seasonFrom, seasonTo;
    final long varietyOfId;
    final String picture;
    final List<Long> producerIds = new ArrayList<>();
    final List<Product> varieties = new ArrayList<>();

    Product(MarketData data, JSONObject json) throws JSONException {
      this.data = data;
      id = json.getLong("id");
      name = json.getString("name");
      type = json.getInt("type");
      seasonFrom = json.optInt("season_from", 1);
      seasonTo = json.optInt("season_to", 12);
      if (seasonFrom < 1 || seasonFrom > 12 || seasonTo < 1 || seasonTo > 12) {
        throw new JSONException("product " + id + ": season months must be 1 .. 12");
      }
      varietyOfId = json.optLong("variety_of_id", 0);
      picture = json.has("picture") ? json.getString("picture") : null;
      JSONArray sellers = json.optJSONArray("producer_ids");
      if (sellers != null) {
        for (int i = 0; i < sellers.length(); i++) {
          producerIds.add(sellers.getLong(i));
        }
      }
    }

    /** Months of the season, 1 .. 12 (12 means year round). */
    int seasonLength() {
      return (seasonTo - seasonFrom + 12) % 12 + 1;
    }

    boolean isInSeason(LocalDate date) {
      return (date.getMonthOfYear() - seasonFrom + 12) % 12 < seasonLength();
    }

    /** "new" (first month), "last" (last month of 3 or more) or "peak"; null out of season. */
    String seasonPhase(LocalDate date) {
      if (!isInSeason(date)) {
        return null;
      }
      int length = seasonLength();
      int month = (date.getMonthOfYear() - seasonFrom + 12) % 12;
      if (length == 12) {
        return "peak";
      } else if (month == 0) {
        return "new";
      } else if (month == length - 1 && length >= 3) {
        return "last";
      }
      return "peak";
    }

    /** Its own sellers and, for a product with varieties, theirs too. */
    Set<Long> sellers() {
      Set<Long> ids = new LinkedHashSet<>(producerIds);
      for (Product variety : varieties) {
        ids.addAll(variety.producerIds);
      }
      return ids;
    }

    /**
     * On a day in season: PRESENT when a seller (only the given one, if not null) is present,
     * ABSENT when sellers are expected but none is there, null when none is expected.
     */
    String presence(LocalDate date, Long onlyProducer) {
      if (!isInSeason(date)) {
        return null;
      }
      String result = null;
      for (long sellerId : sellers()) {
        Producer seller = data.producers.get(sellerId);
        if (seller == null || (onlyProducer != null && onlyProducer != sellerId)) {
          continue;
        }
        String sellerPresence = seller.presence(date);
        if (PRESENT.equals(sellerPresence)) {
          return PRESENT;
        } else if (sellerPresence != null) {
          result = ABSENT;
        }
      }
      return result;
    }

    boolean nameMatches(List<String> terms) {
      return MarketData.nameMatches(name, terms);
    }
  }

  /** Every term (lower case) is found in the name, ignoring case. */
  static boolean nameMatches(String name, List<String> terms) {
    if (terms.isEmpty()) {
      return false;
    }
    String lower = name.toLowerCase(java.util.Locale.ROOT);
    for (String term : terms) {
      if (!lower.contains(term)) {
        return false;
      }
    }
    return true;
  }
}
