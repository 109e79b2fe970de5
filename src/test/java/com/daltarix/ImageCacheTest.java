/*
 * Checks, under Robolectric, that an ImageCache load for a picture the server lacks shows the
 * placeholder colour at once and the error colour once the download fails. A local HttpServer
 * answers every path with 404 and counts the requests it handles in downloads. startServer must
 * run before load, since base holds the server's port, and stopServer releases it after each test.
 * waitFor idles the main looper between checks so that callbacks the cache posts there can reach
 * the view.
 */
package com.daltarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mellavo.marketday.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The call that ProductItemAdapter makes, for a picture that its server does not have. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
  /**
   * Both colours are compared with the resource id a drawable was created from, so the test sees
   * which of the two the view holds.
   */
  static final int PLACEHOLDER = R.color.missing_image_transparent_background;
  static final int ERROR = R.color.missing_image_background;
  final AtomicInteger downloads = new AtomicInteger();
  Context context;
  HttpServer server;
  String base;

  @Before public void startServer() throws Exception {
    context = RuntimeEnvironment.getApplication();
    // Port 0 lets the system pick a free port, which the line that sets base then reads back.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      downloads.incrementAndGet();
      // A length of -1 sends the 404 with no body.
      exchange.sendResponseHeaders(404, -1);
      exchange.close();
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @After public void stopServer() {
    server.stop(0);
  }

  ImageView load(String path) {
    ImageView view = new ImageView(context);
    ImageCache.with(context).load(base + path).placeholder(PLACEHOLDER).error(ERROR).into(view);
    return view;
  }

  /**
   * Polls every 10 ms for up to 10 seconds; without idling the main looper, work posted to it
   * would never run and the condition could not turn true.
   */
  static void waitFor(Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.call()) {
      shadowOf(Looper.getMainLooper()).idle();
      if (System.currentTimeMillis() > end) {
        fail("timed out");
      }
      Thread.sleep(10);
    }
  }

  static int resource(ImageView view) {
    // Gives 0 when the view has no drawable, so a view still empty never matches PLACEHOLDER or
    // ERROR.
    return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
  }

  @Test public void aMissingPictureLeavesTheErrorColour() throws Exception {
    final ImageView view = load("/missing.png");
    // The placeholder must already be set when into() returns, before any response has come.
    assertEquals(PLACEHOLDER, resource(view));
    waitFor(() -> resource(view) == ERROR);
    // Exactly one request reached the server for the one load.
    assertEquals(1, downloads.get());
  }
}
