package com.daltarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mellavo.marketday.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The call that ProductItemAdapter makes, against a picture server in the test. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
  static final int PLACEHOLDER = R.color.missing_image_transparent_background;
  static final int ERROR = R.color.missing_image_background;
  final AtomicInteger downloads = new AtomicInteger();
  Context context;
  HttpServer server;
  String base;

  static byte[] png(int width, int height) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
    return out.toByteArray();
  }

  @Before public void startServer() throws Exception {
    context = RuntimeEnvironment.getApplication();
    final byte[] small = png(10, 20), large = png(30, 40);
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      downloads.incrementAndGet();
      String path = exchange.getRequestURI().getPath();
      byte[] body = path.equals("/small.png") ? small : path.equals("/large.png") ? large : null;
      exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        if (body != null) {
          out.write(body);
        }
      }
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

  static Bitmap bitmap(ImageView view) {
    Drawable drawable = view.getDrawable();
    return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
  }

  static int resource(ImageView view) {
    return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
  }

  @Test public void picturesFillTheirViewsAndComeBackFromMemory() throws Exception {
    CacheStats stats = ImageCache.with(context).getStats();
    int hits = stats.getHitCount();
    final ImageView small = load("/small.png"), large = load("/large.png");
    assertEquals(PLACEHOLDER, resource(small));
    waitFor(() -> bitmap(small) != null && bitmap(large) != null);
    assertEquals(20, bitmap(small).getHeight());
    assertEquals(40, bitmap(large).getHeight());

    ImageView again = load("/small.png");
    assertSame(bitmap(small), bitmap(again));
    assertEquals(hits + 1, stats.getHitCount());
    assertEquals(2, downloads.get());
  }

  @Test public void aMissingPictureLeavesTheErrorColour() throws Exception {
    final ImageView view = load("/missing.png");
    assertEquals(PLACEHOLDER, resource(view));
    waitFor(() -> resource(view) == ERROR);
    assertEquals(1, downloads.get());
  }
}
