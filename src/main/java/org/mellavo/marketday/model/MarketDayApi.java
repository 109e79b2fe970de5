/*
 * Client for the Market Day HTTP API. Each public method builds a path relative to baseUrl;
 * fetchJson downloads it through the Downloader and parses the body, and the result becomes
 * Producer, Product, MarketDayData or ListPair models. The market-day endpoints share
 * fetchMarketDay, which can add round=down and groups flat product lists into parents with their
 * varieties. JSON errors surface as the unchecked ApiException, while an IOException from the
 * download reaches the caller.
 */
package org.mellavo.marketday.model;

import static org.mellavo.marketday.model.DateUtil.parseDate;
import static org.mellavo.marketday.util.Utils.getFromJson;
import static org.mellavo.marketday.util.Utils.getList;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.mellavo.marketday.net.Downloader;
import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches data from the Market Day API to hydrate models.
 */
public final class MarketDayApi {

  private final String baseUrl;
  private final Downloader http;

  public MarketDayApi(String baseUrl, Downloader http) {
    this.baseUrl = baseUrl;
    this.http = http;
  }

  public final MarketDayData getMarketDay() throws IOException {
    return fetchMarketDay("/market_day/producers", false, null);
  }

  /**
   * Joins each id list with commas, for example producers=1,2&products=5. That encoded query
   * string goes to fetchJson as post data, so this endpoint is requested with POST.
   */
  public final MarketDayData getPresences(Iterable producerIds, Iterable productIds)
      throws IOException {
    Uri.Builder query = new Uri.Builder();
    if (producerIds != null) {
      query.appendQueryParameter("producers", TextUtils.join(",", producerIds));
    }
    if (productIds != null) {
      query.appendQueryParameter("products", TextUtils.join(",", productIds));
    }

    return fetchMarketDay("/market_day/presences", false, query.build().getQuery());
  }

  private MarketDayData fetchMarketDay(String url, boolean includeNext,
                                       String query) throws IOException {
    MarketDayData data;
    try {
      // Appends round=down and keeps any existing query, so /market_day/products?type=3 becomes
      // /market_day/products?type=3&round=down.
      if (includeNext) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("round", "down");
        url = builder.toString();
      }

      JSONObject json = fetchJson(url, query);

      // The date field is required, and a missing date throws. The next_date and previous_date
      // fields are optional and become null when absent.
      LocalDate date = parseDate(json.getString("date"));
      LocalDate nextDate = json.has("next_date") ? parseDate(json.getString("next_date")) : null;
      LocalDate previousDate = json.has("previous_date") ? parseDate(
          json.getString("previous_date")) : null;

      MarketInfo info = null;
      if (json.has("market")) {
        info = new MarketInfo();
        info.fromJson(json.getJSONObject("market"));
      }

      // Prefers the producers key and falls back to producer_presences; with neither key the list
      // stays null.
      List producers = null;
      if (json.has("producers")) {
        producers = getList(json, "producers", Producer.class);
      } else if (json.has("producer_presences")) {
        producers = getList(json, "producer_presences", Producer.class);
      }

      // Only the products key is grouped into parents with their varieties; product_presences
      // entries are kept flat.
      List products = null;
      if (json.has("products")) {
        products = groupProducts(json);
      } else if (json.has("product_presences")) {
        products = getList(json, "product_presences", Product.class);
      }

      data = new MarketDayData(date, nextDate, previousDate, info, producers, products);
    } catch (JSONException e) {
      throw new ApiException(e);
    }
    return data;
  }

  /**
   * Relies on the API order, in which each standalone product is followed by its varieties. For
   * [A, a1 absent, a2 present, B, C, c1] it returns [A with varieties a1 and a2, marked PRESENT;
   * B; C with c1]. A variety that comes before any standalone product is added on its own.
   */
  private static List groupProducts(JSONObject json) throws JSONException {
    List products = getList(json, "products", Product.class);
    List those = new ArrayList(), varieties = new ArrayList();
    Product product = null;
    boolean foundVariety = false;
    Product entry;

    Iterator it = products.iterator();
    while (it.hasNext()) {
      entry = (Product) it.next();
      if (entry.isStandalone()) {
        // A new standalone product closes the previous group. The previous product gets its
        // varieties, becomes PRESENT if any variety was present, and is added before the new group
        // starts.
        if (product != null) {
          if (!varieties.isEmpty()) {
            product.setVarieties(varieties);
            if (foundVariety) {
              product.setPresence(Presence.PRESENT);
              foundVariety = false;
            }
            varieties = new ArrayList();
          }
          those.add(product);
        }
        product = entry;
      } else if (product == null) {
        // A variety with no standalone product before it is listed on its own.
        those.add(entry);
      } else {
        foundVariety = foundVariety || entry.getPresence() == Presence.PRESENT;
        varieties.add(entry);
      }
    }
    // Closes out the final group.
    if (!varieties.isEmpty()) {
      product.setVarieties(varieties);
      if (foundVariety) {
        product.setPresence(Presence.PRESENT);
      }
    }
    if (product != null) {
      those.add(product);
    }
    return those;
  }

  public final List<Producer> getProducers(Iterable ids) throws IOException {
    // The ids are joined by their toString values, separated by commas, into the ids parameter.
    String url = String.format("/producers?ids=%s", TextUtils.join(",", ids));
    try {
      return getList(fetchJson(url, null), "producers", Producer.class);
    } catch (JSONException e) {
      throw new ApiException(e);
    }
  }

  public final Producer getProducer(long id) throws IOException {
    return (Producer) fetchObject(String.format("/producers/%s", id), Producer.class, "producer");
  }

  /**
   * Uses the same endpoint family as getMarketDay, but with round=down added.
   */
  public final MarketDayData getMarketDayForToday() throws IOException {
    return fetchMarketDay("/market_day", true, null);
  }

  public final MarketDayData getProductMarketDay() throws IOException {
    return fetchMarketDay("/market_day/products", true, null);
  }

  public final MarketDayData getProducerMarketDay(Producer producer) throws IOException {
    String query = String.format("/market_day/products?producer_id=%s", producer.getId());
    return fetchMarketDay(query, true, null);
  }

  public final MarketDayData getProductMarketDayByType(ProductType type) throws IOException {
    String query = String.format("/market_day/products?type=%s", type.getCode());
    return fetchMarketDay(query, true, null);
  }

  public final List getProducts(Iterable ids) throws IOException {
    String url = String.format("/products?ids=%s", TextUtils.join(",", ids));
    return fetchProductList(url, true);
  }

  /**
   * Returns the ungrouped seasonal list without products that lack a small picture. Present
   * products come first and all others after, each part in API order.
   */
  public final List getAllProducts() throws IOException {
    String query = "/products?seasonal=new,peak";
    List presentProducts = new ArrayList();
    List otherProducts = new ArrayList();
    Product product;

    Iterator it = fetchProductList(query, false).iterator();
    while (it.hasNext()) {
      product = (Product) it.next();
      if (product.getPicSmallUrl() == null) {
        continue;
      }
      if (product.getPresence() == Presence.PRESENT) {
        presentProducts.add(product);
      } else {
        otherProducts.add(product);
      }
    }
    presentProducts.addAll(otherProducts);
    return presentProducts;
  }

  /**
   * The search terms are encoded into the q parameter; a missing products or producers key yields
   * null for that list.
   */
  public final ListPair search(String terms) throws IOException {
    Uri.Builder url = new Uri.Builder();
    url.appendPath("search");
    url.appendQueryParameter("q", terms);

    try {
      JSONObject json = fetchJson(url.toString(), null);
      List products = json.has("products") ? getList(json, "products", Product.class) : null;
      List producers = json.has("producers") ? getList(json, "producers", Producer.class) : null;
      return new ListPair(producers, products);
    } catch (JSONException e) {
      throw new ApiException(e);
    }
  }

  private List fetchProductList(String url, boolean grouped) throws IOException {
    try {
      JSONObject json = fetchJson(url, null);
      // The grouped flag selects groupProducts; otherwise the products array is mapped one to one.
      return grouped ? groupProducts(json) : getList(json, "products", Product.class);
    } catch (JSONException e) {
      throw new ApiException(e);
    }
  }

  public final Product getProduct(long id) throws IOException {
    Product product;
    try {
      JSONObject json = fetchJson(String.format("/products/%s", id), null);
      product = (Product) getFromJson("product", json, Product.class);
      // A variety gets its parent from variety_of; otherwise any varieties array is attached. A
      // product with neither is returned as is.
      if (product.hasVarietyOfId()) {
        product.setVarietyOf((Product) getFromJson("variety_of", json, Product.class));
      } else if (json.has("varieties")) {
        product.setVarieties(getList(json, "varieties", Product.class));
      }
    } catch (JSONException e) {
      throw new ApiException(e);
    }

    return product;
  }

  /**
   * Reads the model from the object under rootName, such as producer for /producers/{id}.
   */
  private JsonModel fetchObject(String path, Class klass, String rootName) throws IOException {
    try {
      JSONObject json = fetchJson(path, null);
      return getFromJson(rootName, json, klass);
    } catch (JSONException e) {
      throw new ApiException(e);
    }
  }

  private JSONObject fetchJson(String path, String postData) throws IOException {
    JSONObject json;
    try {
      URL url = new URL(baseUrl + path);
      // A null postData means a GET; any other value is sent as the POST body.
      String body = postData == null ? http.get(url) : http.post(url, postData);
      json = new JSONObject(body);
    } catch (MalformedURLException e) {
      throw new RuntimeException(e);
    } catch (JSONException e) {
      throw new ApiException(e);
    }
    return json;
  }
}
