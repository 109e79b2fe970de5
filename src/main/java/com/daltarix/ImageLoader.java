package com.daltarix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.mellavo.marketday.net.Downloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Downloads an image and decodes it. */
final class ImageLoader {
  /** Throws IOException when the download fails or the data is no image. */
  Bitmap load(String url) throws IOException {
    // Downloader throws for non-2xx answers, before anything is decoded.
    InputStream in = new Downloader().openStream(new URL(url));
    try {
      Bitmap bitmap = BitmapFactory.decodeStream(in);
      // decodeStream gives null, rather than throwing, for data it can't decode.
      if (bitmap == null) {
        throw new IOException("Cannot decode the image at " + url);
      }
      return bitmap;
    } finally {
      in.close();
    }
  }
}
