/*
 * Tests the stand-in of the Market Day API (stubs/apiserver, for local runs and tests) through
 * the app's own MarketDayApi: each call once, checked against stubs/apiserver/market-data.json.
 */
package apiserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mellavo.marketday.model.DateUtil;
import org.mellavo.marketday.model.Listing;
import org.mellavo.marketday.model.ListPair;
import org.mellavo.marketday.model.MarketDayApi;
import org.mellavo.marketday.model.MarketDayData;
import org.mellavo.marketday.model.Presence;
import org.mellavo.marketday.model.Presence2;
import org.mellavo.marketday.model.Producer;
import org.mellavo.marketday.model.Product;
import org.mellavo.marketday.model.ProductType;
import org.mellavo.marketday.model.ScheduleUtils;
import org.mellavo.marketday.net.Downloader;
import org.robolectric.RobolectricTestRunner;

/**
 * The data file's market is open every day; Maple Ridge Orchard (1) and Green Hollow Farm (2)
 * are present every day, Hollow Creek Dairy (3) is absent every day, Stone Mill Bakery (4) comes
 * on Sundays only; Apples (101) has the varieties Honeycrisp (102), McIntosh (103), Empire (104).
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {

  private ApiServer server;
  private MarketDayApi api;
  private final LocalDate today = DateUtil.today();

  @Before
  public void setUp() throws IOException {
    server = ApiServer.start(18089);
    api = new MarketDayApi("http://localhost:18089", new Downloader());
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private static Listing find(List<?> listings, long id) {
    for (Object listing : listings) {
      if (((Listing) listing).getId() == id) {
        return (Listing) listing;
      }
    }
    throw new AssertionError("no id " + id + " in " + listings);
  }

  @Test
  public void marketDays() throws IOException {
    MarketDayData day = api.getMarketDay();
    assertTrue(day.isToday());
    assertEquals(Presence.PRESENT, find(day.getProducers(), 1).getPresence());
    assertEquals(Presence.ABSENT, find(day.getProducers(), 3).getPresence());

    MarketDayData forToday = api.getMarketDayForToday();
    assertTrue(forToday.isToday());
    assertEquals(today.plusDays(1), forToday.getNextDate());

    MarketDayData favorites = api.getPresences(Arrays.asList(1L, 3L), Arrays.asList(101L, 111L));
    assertEquals(1, favorites.getProducers().size());
    assertEquals("Maple Ridge Orchard", ((Listing) favorites.getProducers().get(0)).getName());
    assertEquals("Apples", ((Listing) favorites.getProducts().get(0)).getName());
  }

  @Test
  public void producers() throws IOException {
    List<?> producers = api.getProducers(Arrays.asList(2L, 4L));
    assertEquals("Green Hollow Farm", find(producers, 2).getName());

    Producer bakery = api.getProducer(4);
    assertEquals("Stone Mill Bakery", bakery.getName());
    assertEquals("stonemillbread", bakery.getTwitterHandle());
    String sunday = new DateFormatSymbols().getShortWeekdays()[Calendar.SUNDAY];
    assertEquals(sunday, ScheduleUtils.formatWeekdays(today, bakery.getSeasons()));
  }

  @Test
  public void marketDayProducts() throws IOException {
    Product apples = (Product) find(api.getProductMarketDay().getProducts(), 101);
    assertEquals(Presence.PRESENT, apples.getPresence());
    assertTrue(apples.getVarietyNames().contains("Empire"));

    Producer farm = api.getProducer(2);
    assertEquals("Kale", find(api.getProducerMarketDay(farm).getProducts(), 107).getName());

    Listing cheddar = find(api.getProductMarketDayByType(ProductType.DAIRY).getProducts(), 111);
    assertEquals(Presence.ABSENT, cheddar.getPresence());
  }

  @Test
  public void products() throws IOException {
    List<?> products = api.getProducts(Arrays.asList(101L));
    assertEquals("Honeycrisp, McIntosh, Empire", ((Product) products.get(0)).getVarietyNames());

    Product seasonal = (Product) find(api.getAllProducts(), 101);
    assertNotNull(seasonal.getPicSmallUrl());

    Product honeycrisp = api.getProduct(102);
    assertEquals("Apples", honeycrisp.getVarietyOf().getName());

    Presence2 latest = (Presence2) api.getProduct(101).getUniquePresences().get(0);
    assertEquals(1, latest.getProducerId());
    assertEquals(today, latest.getDate());

    ListPair found = api.search("hollow");
    assertEquals(2, found.getFirst().size());
    assertEquals("Hollow Creek Dairy", find(found.getFirst(), 3).getName());
  }

  @Test(expected = IOException.class)
  public void unknownProduct() throws IOException {
    api.getProduct(9999);
  }
}
