/*
 * Checks how models are read from JSON and carried through Android Bundles. parse and model wrap
 * inline JSON and call Presence.parseTodayPresence or Utils.getFromJson; presence builds one dated
 * presence entry. The tests cover today's presence, one presence per producer, the grouping of
 * varieties in a MarketDayApi response served by a local HttpServer, and BundleWriter and
 * BundleAccessor round trips in which a saved-state bundle overrides the intent extras.
 */
package org.mellavo.marketday.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.mellavo.marketday.model.DateUtil.formatDate;
import static org.mellavo.marketday.model.DateUtil.today;

import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import org.joda.time.LocalDate;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mellavo.marketday.bundle.BundleAccessor;
import org.mellavo.marketday.bundle.BundleWriter;
import org.mellavo.marketday.net.Downloader;
import org.mellavo.marketday.util.Utils;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelJsonTest {
  /**
   * Both dates are formatted once, when the class loads, in the same format the parsing reads.
   */
  static final String TODAY = formatDate(today()), YESTERDAY = formatDate(today().minusDays(1));

  /**
   * Wraps the array under a presences key, the shape parseTodayPresence reads.
   */
  static Presence parse(String presences) throws Exception {
    return Presence.parseTodayPresence(new JSONObject("{presences:" + presences + "}"));
  }

  static <T extends JsonModel> T model(Class<T> klass, String json) throws Exception {
    return klass.cast(Utils.getFromJson(new JSONObject(json), klass));
  }

  /**
   * Makes a present entry for producerId dated daysAgo days before today.
   */
  static String presence(long producerId, int daysAgo) {
    return String.format("{producer_id:%s,date:'%s',present:true}", producerId, formatDate(today().minusDays(daysAgo)));
  }

  @Test public void todaysEntryGivesThePresence() throws Exception {
    // Only today's entry decides: yesterday's absent entry is ignored and today's present entry
    // gives PRESENT.
    assertEquals(Presence.PRESENT, parse("[{date:'" + YESTERDAY + "',absent:true},{date:'" + TODAY + "',present:true}]"));
    assertEquals(Presence.ABSENT, parse("[{date:'" + TODAY + "',absent:true}]"));
    // An entry for today with neither flag gives null, while no entry for today, or no presences
    // key at all, gives UNKNOWN.
    assertNull(parse("[{date:'" + TODAY + "'}]"));
    assertEquals(Presence.UNKNOWN, parse("[{date:'" + YESTERDAY + "',present:true}]"));
    assertEquals(Presence.UNKNOWN, Presence.parseTodayPresence(new JSONObject()));
  }

  @Test public void uniquePresencesKeepTheLatestPerProducerAndSurviveTheBundle() throws Exception {
    // Producer 1 appears 3 days ago and today, producers 2 and 3 once each, and producer 4 four
    // days ago without a present flag.
    Product product = model(Product.class, "{id:1,name:'Apples',type:0,presences:[" + presence(1, 3) + ","
        + presence(2, 1) + "," + presence(1, 0) + "," + presence(3, 2) + ",{producer_id:4,date:'"
        + formatDate(today().minusDays(4)) + "'}]}");
    List<ProducerPresence> unique = product.getUniquePresences();
    long[] ids = new long[unique.size()];
    for (int i = 0; i < ids.length; i++) {
      ids[i] = unique.get(i).getProducerId();
      // Attaching a Producer gives each presence the name P<id>, which must still be there after
      // the bundle round trip.
      unique.get(i).setProducer(model(Producer.class, "{id:" + ids[i] + ",name:'P" + ids[i] + "',main_type:0}"));
    }
    // One entry per producer is kept, producer 4 included, and producer 1's kept entry is today's,
    // the later of its two dates.
    assertEquals("[1, 2, 3, 4]", Arrays.toString(ids));
    assertEquals(today(), unique.get(0).getDate());

    Bundle bundle = new Bundle();
    // The list is written under "listables" and read back as ProducerPresence, and each item must
    // match in JSON and in name.
    new BundleWriter(bundle).putFavoriteList("listables", unique);
    List back = Utils.createReader(bundle).getModelList("listables", ProducerPresence.class);
    assertEquals(4, back.size());
    for (int i = 0; i < 4; i++) {
      assertEquals(unique.get(i).toJsonString(), ((ProducerPresence) back.get(i)).toJsonString());
      assertEquals("P" + ids[i], ((ProducerPresence) back.get(i)).getName());
    }
  }

  @Test public void varietiesAreGroupedUnderTheirParent() throws Exception {
    String today = "presences:[{date:'" + TODAY + "',present:true}]";
    // Honeycrisp is a variety of id 9, which is not in the response; Gala and Fuji belong to
    // Apples, Bosc to Pears and Red Kale to Kale, and only Gala and Red Kale are present today.
    final byte[] body = ("{products:[{id:8,name:'Honeycrisp',type:0,variety_of_id:9},{id:1,name:'Apples',type:0},{id:2,name:'Gala',type:0,variety_of_id:1,"
        + today + "},{id:3,name:'Fuji',type:0,variety_of_id:1},{id:4,name:'Pears',type:0},"
        + "{id:7,name:'Bosc',type:0,variety_of_id:4},{id:5,name:'Kale',type:1},"
        + "{id:6,name:'Red Kale',type:1,variety_of_id:5," + today + "}]}").getBytes("UTF-8");
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // Every path gets the same 200 response with the whole body.
    server.createContext("/", exchange -> {
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    List<Product> products;
    try {
      MarketDayApi api = new MarketDayApi("http://127.0.0.1:" + server.getAddress().getPort(), new Downloader());
      products = api.getProducts(Arrays.asList(1, 4, 5));
    } finally {
      server.stop(0);
    }
    // Honeycrisp, whose parent is not in the response, stays as an entry of its own, and the three
    // parents follow with their variety names joined by ", ".
    assertEquals(4, products.size());
    assertEquals("Honeycrisp", products.get(0).getName());
    assertEquals("Gala, Fuji", products.get(1).getVarietyNames());
    // Apples reads PRESENT through Gala and Kale through Red Kale, while Pears, whose only variety
    // has no presence, stays UNKNOWN.
    assertEquals(Presence.PRESENT, products.get(1).getPresence());
    assertEquals("Bosc", products.get(2).getVarietyNames());
    assertEquals(Presence.UNKNOWN, products.get(2).getPresence());
    assertEquals("Red Kale", products.get(3).getVarietyNames());
    assertEquals(Presence.PRESENT, products.get(3).getPresence());
  }

  @Test public void modelsSurviveTheBundleAndSavedStateWins() throws Exception {
    Producer producer = model(Producer.class, "{id:4,name:'Stone Mill',main_type:3,city:'Hudson',state:'NY',"
        + "twitter:'@stonemill',presences:[{date:'" + TODAY + "',present:true}],"
        + "seasons:[{start_date:'2024-01-01',end_date:'2024-12-31',present_on:[6]}]}");
    Product variety = model(Product.class, "{id:2,name:'Gala',type:0,variety_of_id:1,season_from:11,season_to:2,"
        + "pic_small_url:'http://x/gala.png',variety_of:{id:1,name:'Apples',type:0}}");
    Bundle extras = new Bundle(), saved = new Bundle();
    // putAll takes key and value pairs: the intent extras hold both models and type 3, and the
    // saved state holds only type 5.
    new BundleWriter(extras).putAll("producer", producer, "product", variety, "type", 3);
    new BundleWriter(saved).putAll("type", 5);

    BundleAccessor intent = Utils.createReader(extras);
    Producer p = intent.getModel("producer", Producer.class);
    assertEquals(producer.toJsonString(), p.toJsonString());
    assertEquals("Hudson, NY", p.getLocation());
    assertEquals(Presence.PRESENT, p.getPresence());
    LocalDate monday = new LocalDate(2024, 1, 1);
    // API weekday 6 is Sunday, so the first open day from Monday 2024-01-01 is 2024-01-07.
    assertEquals(new LocalDate(2024, 1, 7), p.getOpenDays(monday, 1)[0]);
    Product v = intent.getModel("product", Product.class);
    assertEquals("Apples", v.getVarietyOf().getName());
    assertEquals(variety.getSeasonLabel(), v.getSeasonLabel());
    assertEquals("http://x/gala.png", v.getPicSmallUrl());
    assertEquals(3, intent.getInt("type"));
    // A key present in no bundle throws NoSuchElementException instead of giving a default.
    assertThrows(NoSuchElementException.class, () -> intent.getInt("missing"));

    // With saved state given, its type 5 wins over the extras' 3, while the producer, found only
    // in the extras, is still read from there.
    BundleAccessor restored = Utils.createReader(extras, saved);
    assertEquals(5, restored.getInt("type"));
    assertEquals("Stone Mill", restored.getModel("producer", Producer.class).getName());
    assertThrows(NoSuchElementException.class, () -> restored.getInt("missing"));
  }
}
