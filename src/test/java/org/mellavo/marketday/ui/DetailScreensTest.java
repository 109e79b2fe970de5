/*
 * Drives the product and producer detail activities under Robolectric with the intents that
 * createIntent builds from models fetched through the app's MarketDayApi. setUp starts the local
 * ApiServer through Screens before taking the api from AppComponents, and tearDown stops the
 * server after each test. Screens.waitFor and waitForText poll until the screens' background loads
 * have put their text up, after which the tests read the shown texts in view order, click rows,
 * links and menu items, and recreate activities. runLoad runs a by-id loader on TaskRunner and
 * hands back its result or its exception.
 */
package org.mellavo.marketday.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import apiserver.ApiServer;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mellavo.marketday.R;
import org.mellavo.marketday.model.DateUtil;
import org.mellavo.marketday.model.MarketDayApi;
import org.mellavo.marketday.model.Producer;
import org.mellavo.marketday.model.Product;
import org.mellavo.marketday.task.BackgroundTask;
import org.mellavo.marketday.task.TaskCallback;
import org.mellavo.marketday.task.TaskRunner;
import org.mellavo.marketday.ui.format.DateFormats;
import org.mellavo.marketday.ui.loader.ProducerByIdLoader;
import org.mellavo.marketday.ui.loader.ProductByIdLoader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The product and producer detail screens, opened with the intents the app makes. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
    private ApiServer server;
    private MarketDayApi api;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        api = AppComponents.getInstance().getApi();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    private ActivityController<ProductDetailActivity> openProduct(long id) throws Exception {
        Intent intent = ProductDetailActivity.createIntent(
                RuntimeEnvironment.getApplication(), api.getProduct(id), DateUtil.today());
        return open(ProductDetailActivity.class, intent);
    }

    /**
     * The day is passed in, so a test can open a producer for a date other than today.
     */
    private ActivityController<ProducerDetailActivity> openProducer(long id, LocalDate day) throws Exception {
        Intent intent = ProducerDetailActivity.createIntent(
                RuntimeEnvironment.getApplication(), api.getProducer(id), day);
        return open(ProducerDetailActivity.class, intent);
    }

    /**
     * Success and error share one reference, so callers must check the type of what comes back;
     * the wait ends only once a non-null value is set.
     */
    private static Object runLoad(BackgroundTask<Long, ?> loader, long id) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<Object>();
        new TaskRunner().execute(loader, new TaskCallback() {
            public void onSuccess(Object loaded) {
                result.set(loaded);
            }

            public void onError(Exception e) {
                result.set(e);
            }
        }, id);
        Screens.waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void productDetailShowsSeasonVarietiesProducersAndPicture() throws Exception {
        Product apples = api.getProduct(101);
        ProductDetailActivity activity = openProduct(101).get();
        // The recent-producers heading is waited for as the sign that the screen has loaded.
        Screens.waitForText(activity, activity.getString(R.string.product_detail_title_recent_producers));
        List<String> texts = Screens.texts(activity);
        assertEquals("Apples", activity.getTitle().toString());
        assertTrue(texts.toString(), texts.contains(apples.getSeasonLabel()));
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.product_detail_title_varieties)));
        assertTrue(texts.toString(), texts.contains("Honeycrisp, McIntosh, Empire"));
        int producer = texts.indexOf("Maple Ridge Orchard");
        assertTrue(texts.toString(), producer >= 0);
        // Texts come in view order, so the line right after the producer's name must be its
        // presence-today label.
        assertEquals(activity.getString(R.string.product_detail_title_producer_presence_today), texts.get(producer + 1));
        // Clicking the joined varieties row opens a list with each variety on its own line, and
        // the close button removes it again.
        Screens.clickRow(activity, "Honeycrisp, McIntosh, Empire");
        assertTrue(Screens.texts(activity).contains("McIntosh"));
        activity.findViewById(R.id.listable_list_close_button).performClick();
        assertFalse(Screens.texts(activity).contains("McIntosh"));
        assertTrue(Screens.texts(activity).contains("Honeycrisp, McIntosh, Empire"));

        // The picture fragment is attached later, so the wait comes before the image view is
        // checked for a bitmap.
        Screens.waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.product_picture_container) instanceof DetailPictureFragment);
        ImageView picture = (ImageView) activity.findViewById(R.id.detail_picture);
        assertTrue(picture.isShown());
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());

        // Product 102 is a variety: its screen shows the variety-of heading and its parent's name.
        ProductDetailActivity variety = openProduct(102).get();
        Screens.waitForText(variety, variety.getString(R.string.product_detail_title_variety_of));
        assertEquals("Honeycrisp", variety.getTitle().toString());
        assertTrue(Screens.texts(variety).contains("Apples"));
    }

    @Test
    public void producerDetailShowsScheduleLinksAndTodaysProducts() throws Exception {
        LocalDate today = DateUtil.today();
        ProducerDetailActivity activity = openProducer(1, today).get();
        Screens.waitForText(activity, activity.getString(R.string.producer_detail_title_products_sold_today));
        List<String> texts = Screens.texts(activity);
        assertEquals("Maple Ridge Orchard", activity.getTitle().toString());
        assertTrue(texts.toString(), texts.contains("Apples, strawberries, peaches and orchard honey from a family farm"));
        // Opened for today, the next-market-day line reads today and its icon is shown.
        assertNotNull(texts.toString(), Screens.findText(activity, activity.getString(R.string.producer_detail_next_market_day_in_today)));
        assertTrue(activity.findViewById(R.id.producer_detail_next_market_day_icon).isShown());
        assertTrue(texts.toString(), texts.contains("Apples"));
        assertEquals("Sun, Mon, Tue, Wed, Thu, Fri, Sat; year round",
                ((TextView) activity.findViewById(R.id.producer_detail_market_days)).getText().toString());

        // Each row pairs a view id, kept as a string, with the URL that clicking it must open.
        String[][] links = {
            {"" + R.id.producer_detail_website_container, "https://www.mapleridgeorchard.example"},
            {"" + R.id.producer_detail_facebook, "https://www.facebook.com/mapleridgeorchard.example"},
            {"" + R.id.producer_detail_twitter, "https://twitter.com/mapleridgeorch"},
        };
        for (String[] link : links) {
            View row = activity.findViewById(Integer.parseInt(link[0]));
            assertTrue(link[1], row.isShown());
            row.performClick();
            // Each call takes the next recorded intent, so every loop pass checks the intent its
            // own click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(link[1], started.getDataString());
        }

        // Sunday-only producer opened for another day: reloaded by id, next expected day a Sunday.
        ProducerDetailActivity bakery = openProducer(4, today.minusDays(1)).get();
        Screens.waitFor(() -> bakery.getSupportFragmentManager()
                .findFragmentById(R.id.producer_detail_container) instanceof ProducerDetailFragment);
        Screens.waitForText(bakery, "Naturally leavened breads baked in a wood-fired oven");
        String next = ((TextView) bakery.findViewById(R.id.producer_detail_next_market_day)).getText().toString();
        // Joda weeks run Monday to Sunday, so withDayOfWeek(SUNDAY) gives the Sunday on or after
        // today; for Wednesday 2024-01-03 that is 2024-01-07.
        LocalDate sunday = today.getDayOfWeek() == DateTimeConstants.SUNDAY ? today
                : today.withDayOfWeek(DateTimeConstants.SUNDAY);
        // If that Sunday is today the line reads today; otherwise it holds the formatted Sunday
        // with its weekday.
        String expected = sunday.equals(today)
                ? bakery.getString(R.string.producer_detail_next_market_day_in_today)
                : String.format(bakery.getString(R.string.producer_detail_next_expected_market_day), DateFormats.formatWithDay(sunday));
        assertEquals(expected, next);
    }

    @Test
    public void loadsByIdDeliverTheModel() throws Exception {
        Object product = runLoad(new ProductByIdLoader(api), 101L);
        // String.valueOf puts the returned object, such as an exception, into the failure message.
        assertTrue(String.valueOf(product), product instanceof Product);
        assertEquals(101L, ((Product) product).getId());
        Object producer = runLoad(new ProducerByIdLoader(api), 1L);
        assertTrue(String.valueOf(producer), producer instanceof Producer);
        assertEquals(1L, ((Producer) producer).getId());
    }

    @Test
    public void favoriteStarAddsThenRemovesTheFavorite() throws Exception {
        final Product apples = api.getProduct(101);
        ProductDetailActivity activity = openProduct(101).get();
        Screens.waitForText(activity, activity.getString(R.string.product_detail_title_varieties));
        assertFalse(AppComponents.getInstance().getFavoritesDatabase().isFavorite(apples));
        // The star toggles the favorite and the write happens later, so each click is followed by
        // a wait on the database rather than a direct assertion.
        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        Screens.waitFor(() -> AppComponents.getInstance().getFavoritesDatabase().isFavorite(apples));
        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        Screens.waitFor(() -> !AppComponents.getInstance().getFavoritesDatabase().isFavorite(apples));
    }

    @Test
    public void detailScreensKeepTheirContentWhenRecreated() throws Exception {
        ActivityController<ProductDetailActivity> product = openProduct(101);
        Screens.waitForText(product.get(), "Maple Ridge Orchard");
        String season = api.getProduct(101).getSeasonLabel();
        // After recreate the same controller holds a new activity, so each check goes through
        // product.get() again.
        product.recreate();
        Screens.waitForText(product.get(), "Honeycrisp, McIntosh, Empire");
        assertEquals("Apples", product.get().getTitle().toString());
        assertNotNull(Screens.findText(product.get(), season));
        assertNotNull(Screens.findText(product.get(), "Maple Ridge Orchard"));

        ActivityController<ProducerDetailActivity> producer = openProducer(1, DateUtil.today());
        String sold = producer.get().getString(R.string.producer_detail_title_products_sold_today);
        Screens.waitForText(producer.get(), sold);
        // The producer screen must show the products-sold-today heading again after it is
        // recreated.
        producer.recreate();
        Screens.waitForText(producer.get(), sold);
        assertEquals("Maple Ridge Orchard", producer.get().getTitle().toString());
        assertNotNull(Screens.findText(producer.get(), "Apples, strawberries, peaches and orchard honey from a family farm"));
        assertNotNull(Screens.findText(producer.get(), "Apples"));
    }
}
