/*
 * Stand-in of the Market Day API for local runs and tests (the real server can't be had).
 * A plain HTTP server (the JDK's com.sun.net.httpserver) that answers the requests of
 * org.mellavo.marketday.model.MarketDayApi with JSON computed from the data file
 * (stubs/apiserver/market-data.json, or the file named by the system property
 * marketday.api.data), the request and today's date in New York (as DateUtil.today()).
 * The data file is read again on every request, so editing it changes the answers.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints (API weekdays are Monday 0 ... Sunday 6; dates are yyyy-MM-dd):
 * <ul>
 * <li>{@code GET /market_day} (optional {@code round=down}): the market day with its expected
 *     producers and products;</li>
 * <li>{@code GET /market_day/producers}: the market day with its expected producers;</li>
 * <li>{@code GET /market_day/products} (optional {@code round=down}, {@code producer_id=} or
 *     {@code type=}): the market day with its products, varieties right after their parent;
 *     with producer_id the day is that producer's (last one with round=down, else next);</li>
 * <li>{@code POST /market_day/presences} (form body {@code producers=1,2&products=3}, either may
 *     be missing): which of those producers and products are at the market today;</li>
 * <li>{@code GET /producers?ids=1,2}, {@code GET /producers/{id}};</li>
 * <li>{@code GET /products?ids=}, {@code GET /products?seasonal=new,peak},
 *     {@code GET /products/{id}};</li>
 * <li>{@code GET /search?q=}: producers and products whose names hold every term;</li>
 * <li>{@code GET /pictures/NAME.png} and {@code /pictures/NAME_small.png}: solid colour PNGs.</li>
 * </ul>
 * Without round=down the market day is the first open day from today on, with it the last one
 * up to today. Unknown ids and paths answer 404, bad parameters 400.
 */
public final class ApiServer {

  public static final int DEFAULT_PORT = 18089;
  /** System property naming the data file. */
  public static final String DATA_PROPERTY = "marketday.api.data";
  public static final String DEFAULT_DATA = "stubs/apiserver/market-data.json";

  static final DateTimeZone ZONE = DateTimeZone.forID("America/New_York");
  private static final DateTimeFormatter DATE_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd");
  /** How far back /products/{id} lists presences, in days including today. */
  private static final int RECENT_DAYS = 14;
  /** How far the market day search looks, in days. */
  private static final int SEARCH_DAYS = 400;

  private final HttpServer server;
  private final ExecutorService executor;
  private final Pictures pictures = new Pictures();

  private ApiServer(HttpServer server, ExecutorService executor) {
    this.server = server;
    this.executor = executor;
  }

  /** Starts a server on localhost at this port (0: any free port). */
  public static ApiServer start(int port) throws IOException {
    if (System.getProperty("java.awt.headless") == null) {
      System.setProperty("java.awt.headless", "true");
    }
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
      Thread thread = new Thread(runnable, "market-day-api");
      thread.setDaemon(true);
      return thread;
    });
    ApiServer api = new ApiServer(server, executor);
    server.createContext("/", api::handle);
    server.setExecutor(executor);
    server.start();
    return api;
  }

  public void stop() {
    server.stop(0);
    executor.shutdownNow();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public String getBaseUrl() {
    return "http://localhost:" + getPort();
  }

  /** Runs the server (port: first argument, default 18089) until the process is stopped. */
  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
    ApiServer api = start(port);
    CountDownLatch stopped = new CountDownLatch(1);
    Runtime.getRuntime().addShutdownHook(new Thread(() -> {
      api.stop();
      stopped.countDown();
    }));
    System.out.println("Market Day API stand-in at " + api.getBaseUrl() + ", data "
        + Paths.get(dataFile()).toAbsolutePath());
    stopped.await();
  }

  static String dataFile() {
    return System.getProperty(DATA_PROPERTY, DEFAULT_DATA);
  }

  static String formatDate(LocalDate date) {
    return date.toString(DATE_FORMAT);
  }

  static LocalDate today() {
    return LocalDate.now(ZONE);
  }

  // ---- HTTP ----

  /** An answer other than 200, with its status. */
  private static final class HttpError extends Exception {
    private static final long serialVersionUID = 1L;
    final int status;

    HttpError(int status, String message) {
      super(message);
      this.status = status;
    }
  }

  private void handle(HttpExchange exchange) throws IOException {
    try {
      String path = exchange.getRequestURI().getPath();
      if (path.length() > 1 && path.endsWith("/")) {
        path = path.substring(0, path.length() - 1);
      }
      if (path.startsWith("/pictures/")) {
        byte[] png = picture(path.substring("/pictures/".length()));
        send(exchange, 200, "image/png", png);
        return;
      }
      Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
      params.putAll(parseForm(readBody(exchange.getRequestBody())));
      JSONObject answer = route(path, params);
      send(exchange, 200, "application/json; charset=utf-8",
          answer.toString(2).getBytes(StandardCharsets.UTF_8));
    } catch (HttpError e) {
      sendError(exchange, e.status, e.getMessage());
    } catch (Exception e) {
      e.printStackTrace();
      sendError(exchange, 500, String.valueOf(e));
    } finally {
      exchange.close();
    }
  }

  private static void sendError(HttpExchange exchange, int status, String message)
      throws IOException {
    String body;
    try {
      body = new JSONObject().put("error", message).put("status", status).toString();
    } catch (JSONException e) {
      body = "{}";
    }
    send(exchange, status, "application/json; charset=utf-8",
        body.getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange exchange, int status, String type, byte[] body)
      throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private static String readBody(InputStream in) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int count;
    while ((count = in.read(buffer)) != -1) {
      bytes.write(buffer, 0, count);
    }
    return bytes.toString(StandardCharsets.UTF_8.name());
  }

  private static Map<String, String> parseForm(String form) {
    Map<String, String> params = new HashMap<>();
    if (form == null || form.isEmpty()) {
      return params;
    }
    for (String pair : form.split("&")) {
      int eq = pair.indexOf('=');
      String key = eq < 0 ? pair : pair.substring(0, eq);
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
          URLDecoder.decode(value, StandardCharsets.UTF_8));
    }
    return params;
  }

  private byte[] picture(String file) throws IOException, HttpError {
    boolean small = file.endsWith("_small.png");
    String name = file.substring(0, Math.max(0,
        file.length() - (small ? "_small.png" : ".png").length()));
    MarketData data = MarketData.load(Paths.get(dataFile()));
    String colour = data.pictures.get(name);
    if (!file.endsWith(".png") || colour == null) {
      throw new HttpError(404, "no picture " + file);
    }
    return pictures.png(colour, small);
  }

  private String pictureUrl(String name, boolean small) {
    return getBaseUrl() + "/pictures/" + name + (small ? "_small.png" : ".png");
  }

  // ---- API ----

  private JSONObject route(String path, Map<String, String> params)
      throws IOException, JSONException, HttpError {
    MarketData data = MarketData.load(Paths.get(dataFile()));
    LocalDate today = today();
    boolean roundDown = "down".equals(params.get("round"));
    List<String> segments = new ArrayList<>(Arrays.asList(path.substring(1).split("/")));

    switch (path) {
      case "/market_day":
        return marketDay(data, today, roundDown, true, true, null, null);
      case "/market_day/producers":
        return marketDay(data, today, roundDown, true, false, null, null);
      case "/market_day/products": {
        Long producerId = params.containsKey("producer_id")
            ? parseId(params.get("producer_id")) : null;
        if (producerId != null && !data.producers.containsKey(producerId)) {
          throw new HttpError(404, "no producer " + producerId);
        }
        Integer type = params.containsKey("type") ? (int) parseId(params.get("type")) : null;
        return marketDay(data, today, roundDown, false, true, producerId, type);
      }
      case "/market_day/presences":
        return presences(data, today, params);
      case "/producers":
        return producers(data, today, params);
      case "/products":
        return products(data, today, params);
      case "/search":
        return search(data, today, params.get("q"));
      default:
        break;
    }
    if (segments.size() == 2 && segments.get(0).equals("producers")) {
      MarketData.Producer producer = data.producers.get(parseId(segments.get(1)));
      if (producer == null) {
        throw new HttpError(404, "no producer " + segments.get(1));
      }
      return new JSONObject().put("producer", producerJson(producer, today, today));
    }
    if (segments.size() == 2 && segments.get(0).equals("products")) {
      MarketData.Product product = data.products.get(parseId(segments.get(1)));
      if (product == null) {
        throw new HttpError(404, "no product " + segments.get(1));
      }
      return productDetail(data, product, today);
    }
    throw new HttpError(404, "no such endpoint: " + path);
  }

  private static long parseId(String text) throws HttpError {
    try {
      return Long.parseLong(text.trim());
    } catch (RuntimeException e) {
      throw new HttpError(400, "not a number: " + text);
    }
  }

  /** Comma-separated ids, in order, without repeats; null or empty text gives none. */
  private static List<Long> parseIds(String text) throws HttpError {
    Set<Long> ids = new LinkedHashSet<>();
    if (text != null) {
      for (String part : text.split(",")) {
        if (!part.trim().isEmpty()) {
          ids.add(parseId(part));
        }
      }
    }
    return new ArrayList<>(ids);
  }

  /** A rule for which days count: the market's open days, or one producer's days there. */
  private interface DayRule {
    boolean matches(LocalDate date);
  }

  private static LocalDate find(DayRule rule, LocalDate from, int step) {
    LocalDate date = from;
    for (int i = 0; i < SEARCH_DAYS; i++) {
      if (rule.matches(date)) {
        return date;
      }
      date = date.plusDays(step);
    }
    return null;
  }

  /**
   * The market day answer. The day: the first day of the rule from today on, or with round=down
   * the last one up to today (today when there is none). With producerId the rule is that
   * producer's days, otherwise the market's open days.
   */
  private JSONObject marketDay(MarketData data, LocalDate today, boolean roundDown,
      boolean withProducers, boolean withProducts, Long producerId, Integer type)
      throws JSONException {
    DayRule rule = producerId == null ? data::isMarketOpen
        : data.producers.get(producerId)::isScheduled;
    LocalDate date = find(rule, today, roundDown ? -1 : 1);
    if (date == null && producerId != null) {
      rule = data::isMarketOpen;
      date = find(rule, today, roundDown ? -1 : 1);
    }
    if (date == null) {
      date = today;
    }
    JSONObject json = new JSONObject();
    json.put("date", formatDate(date));
    LocalDate next = find(rule, date.plusDays(1), 1);
    if (next != null) {
      json.put("next_date", formatDate(next));
    }
    LocalDate previous = find(rule, date.minusDays(1), -1);
    if (previous != null) {
      json.put("previous_date", formatDate(previous));
    }
    JSONObject market = new JSONObject();
    market.put("id", data.marketId);
    market.put("name", data.marketName);
    market.put("seasons", MarketData.Season.schedules(data.marketSeasons, "open_on", today));
    json.put("market", market);

    if (withProducers) {
      JSONArray producers = new JSONArray();
      for (MarketData.Producer producer : data.producers.values()) {
        if (producer.isScheduled(date)) {
          producers.put(producerJson(producer, date, today));
        }
      }
      json.put("producers", producers);
    }
    if (withProducts) {
      json.put("products", marketDayProducts(data, date, producerId, type));
    }
    return json;
  }

  /**
   * Products expected on the date (in season, with a seller expected; only the given producer's,
   * only the given type), each followed by its expected varieties; a parent is listed for its
   * varieties even when it is not expected itself, and is then present if one of them is.
   */
  private JSONArray marketDayProducts(MarketData data, LocalDate date, Long producerId,
      Integer type) throws JSONException {
    JSONArray array = new JSONArray();
    for (MarketData.Product parent : data.standaloneProducts()) {
      List<MarketData.Product> varieties = new ArrayList<>();
      List<String> varietyPresences = new ArrayList<>();
      for (MarketData.Product variety : parent.varieties) {
        String presence = variety.presence(date, producerId);
        if (presence != null && (type == null || variety.type == type)) {
          varieties.add(variety);
          varietyPresences.add(presence);
        }
      }
      String presence = type == null || parent.type == type ? parent.presence(date, producerId)
          : null;
      if (presence == null && !varieties.isEmpty()) {
        presence = varietyPresences.contains(MarketData.PRESENT) ? MarketData.PRESENT
            : MarketData.ABSENT;
      }
      if (presence != null) {
        array.put(productJson(parent, date, presence));
        for (int i = 0; i < varieties.size(); i++) {
          array.put(productJson(varieties.get(i), date, varietyPresences.get(i)));
        }
      }
    }
    return array;
  }

  /** Which of the given producers and products are at the market today (present ones only). */
  private JSONObject presences(MarketData data, LocalDate today, Map<String, String> params)
      throws JSONException, HttpError {
    JSONObject json = marketDay(data, today, false, false, false, null, null);
    json.put("date", formatDate(today));
    JSONArray producers = new JSONArray();
    for (long id : parseIds(params.get("producers"))) {
      MarketData.Producer producer = data.producers.get(id);
      if (producer != null && MarketData.PRESENT.equals(producer.presence(today))) {
        producers.put(producerJson(producer, today, today));
      }
    }
    JSONArray products = new JSONArray();
    for (long id : parseIds(params.get("products"))) {
      MarketData.Product product = data.products.get(id);
      if (product != null && MarketData.PRESENT.equals(product.presence(today, null))) {
        products.put(productJson(product, today, MarketData.PRESENT));
      }
    }
    json.put("producer_presences", producers);
    json.put("product_presences", products);
    return json;
  }

  /** {@code /producers?ids=}: those producers in the order asked. */
  private JSONObject producers(MarketData data, LocalDate today, Map<String, String> params)
      throws JSONException, HttpError {
    JSONArray array = new JSONArray();
    for (long id : parseIds(params.get("ids"))) {
      MarketData.Producer producer = data.producers.get(id);
      if (producer != null) {
        array.put(producerJson(producer, today, today));
      }
    }
    return new JSONObject().put("producers", array);
  }

  /**
   * {@code /products?ids=}: those products, each parent followed by the varieties asked for (a
   * variety asked for brings its parent). {@code /products?seasonal=new,peak}: the standalone
   * products in one of those season phases this month ("new": first month, "last": last month,
   * "peak": the rest).
   */
  private JSONObject products(MarketData data, LocalDate today, Map<String, String> params)
      throws JSONException, HttpError {
    JSONArray array = new JSONArray();
    if (params.containsKey("ids")) {
      Set<Long> ids = new LinkedHashSet<>(parseIds(params.get("ids")));
      for (MarketData.Product parent : data.standaloneProducts()) {
        List<MarketData.Product> varieties = new ArrayList<>();
        for (MarketData.Product variety : parent.varieties) {
          if (ids.contains(variety.id)) {
            varieties.add(variety);
          }
        }
        if (ids.contains(parent.id) || !varieties.isEmpty()) {
          array.put(productJson(parent, today, parent.presence(today, null)));
          for (MarketData.Product variety : varieties) {
            array.put(productJson(variety, today, variety.presence(today, null)));
          }
        }
      }
    } else if (params.containsKey("seasonal")) {
      Set<String> phases = new LinkedHashSet<>(
          Arrays.asList(params.get("seasonal").toLowerCase(Locale.ROOT).split(",")));
      for (MarketData.Product product : data.standaloneProducts()) {
        if (phases.contains(product.seasonPhase(today))) {
          array.put(productJson(product, today, product.presence(today, null)));
        }
      }
    }
    return new JSONObject().put("products", array);
  }

  /**
   * {@code /products/{id}}: the product with its presences (producer_id, date, present/absent)
   * over the recent market days, newest first and present before absent on a day, and its
   * parent (variety_of) or varieties.
   */
  private JSONObject productDetail(MarketData data, MarketData.Product product, LocalDate today)
      throws JSONException {
    JSONObject json = productJson(product, today, null);
    JSONArray presences = new JSONArray();
    for (int back = 0; back < RECENT_DAYS; back++) {
      LocalDate date = today.minusDays(back);
      if (!product.isInSeason(date)) {
        continue;
      }
      List<JSONObject> absent = new ArrayList<>();
      for (long sellerId : product.sellers()) {
        MarketData.Producer seller = data.producers.get(sellerId);
        String presence = seller == null ? null : seller.presence(date);
        if (presence != null) {
          JSONObject entry = new JSONObject();
          entry.put("producer_id", sellerId);
          entry.put("date", formatDate(date));
          entry.put(presence, true);
          if (MarketData.PRESENT.equals(presence)) {
            presences.put(entry);
          } else {
            absent.add(entry);
          }
        }
      }
      for (JSONObject entry : absent) {
        presences.put(entry);
      }
    }
    json.put("presences", presences);
    JSONObject answer = new JSONObject().put("product", json);
    if (product.varietyOfId != 0) {
      MarketData.Product parent = data.products.get(product.varietyOfId);
      answer.put("variety_of", productJson(parent, today, parent.presence(today, null)));
    } else if (!product.varieties.isEmpty()) {
      JSONArray varieties = new JSONArray();
      for (MarketData.Product variety : product.varieties) {
        varieties.put(productJson(variety, today, variety.presence(today, null)));
      }
      answer.put("varieties", varieties);
    }
    return answer;
  }

  /** {@code /search?q=}: producers and products whose names hold every word of q. */
  private JSONObject search(MarketData data, LocalDate today, String query) throws JSONException {
    List<String> terms = new ArrayList<>();
    if (query != null) {
      for (String term : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
        if (!term.isEmpty()) {
          terms.add(term);
        }
      }
    }
    JSONArray producers = new JSONArray();
    for (MarketData.Producer producer : data.producers.values()) {
      if (MarketData.nameMatches(producer.name, terms)) {
        producers.put(producerJson(producer, today, today));
      }
    }
    JSONArray products = new JSONArray();
    for (MarketData.Product product : data.products.values()) {
      if (product.nameMatches(terms)) {
        products.put(productJson(product, today, product.presence(today, null)));
      }
    }
    return new JSONObject().put("producers", producers).put("products", products);
  }

  // ---- JSON of the models, with the fields the app's fromJson methods read ----

  /** Producer: its presence on the date (if expected then) and its seasons as of today. */
  private JSONObject producerJson(MarketData.Producer producer, LocalDate date, LocalDate today)
      throws JSONException {
    JSONObject json = new JSONObject();
    json.put("id", producer.id);
    json.put("name", producer.name);
    json.put("main_type", producer.mainType);
    for (String key : new String[] {"product_summary", "city", "state", "website", "facebook",
        "twitter"}) {
      if (producer.json.has(key)) {
        json.put(key, producer.json.getString(key));
      }
    }
    String picture = producer.json.optString("picture", null);
    if (picture != null) {
      json.put("pic_url", pictureUrl(picture, false));
    }
    putPresence(json, date, producer.presence(date));
    json.put("seasons", MarketData.Season.schedules(producer.seasons, "present_on", today));
    return json;
  }

  /** Product: with its presence entry for the date when presence is not null. */
  private JSONObject productJson(MarketData.Product product, LocalDate date, String presence)
      throws JSONException {
    JSONObject json = new JSONObject();
    json.put("id", product.id);
    json.put("name", product.name);
    json.put("type", product.type);
    json.put("season_from", product.seasonFrom);
    json.put("season_to", product.seasonTo);
    if (product.varietyOfId != 0) {
      json.put("variety_of_id", product.varietyOfId);
    }
    if (product.picture != null) {
      json.put("pic_url", pictureUrl(product.picture, false));
      json.put("pic_small_url", pictureUrl(product.picture, true));
    }
    putPresence(json, date, presence);
    return json;
  }

  /** {@code "presences": [{"date": ..., "present"|"absent": true}]}, as Presence reads it. */
  private static void putPresence(JSONObject json, LocalDate date, String presence)
      throws JSONException {
    if (presence != null) {
      JSONObject entry = new JSONObject();
      entry.put("date", formatDate(date));
      entry.put(presence, true);
      json.put("presences", new JSONArray().put(entry));
    }
  }
}
