/*
 * Every request goes through open, which writes an optional form body, sends the request and
 * rejects any status outside 200 to 299. get and post then read the whole answer as UTF-8 text.
 * openStream instead hands the live body to the caller, as ImageLoader does for pictures.
 */
package org.mellavo.marketday.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP access for the API and the pictures; any answer but 2xx is an IOException.
 */
public final class Downloader {

  public String get(URL url) throws IOException {
    return read(open(url, null));
  }

  /** Posts a form-encoded body and returns the answer. */
  public String post(URL url, String body) throws IOException {
    return read(open(url, body));
  }

  /**
   * The caller owns the returned stream and must close it. The connection is not disconnected
   * here.
   */
  public InputStream openStream(URL url) throws IOException {
    return open(url, null).getInputStream();
  }

  private HttpURLConnection open(URL url, String body) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    // A non-null body makes this a POST by enabling output. It is written before getResponseCode,
    // which is the call that sends the request and waits for the answer.
    if (body != null) {
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      OutputStream out = connection.getOutputStream();
      try {
        out.write(body.getBytes("UTF-8"));
      } finally {
        out.close();
      }
    }
    int status = connection.getResponseCode();
    // Example: a 304 or a 404 fails here, disconnects, and throws an IOException naming the status
    // and the URL.
    if (status < 200 || status >= 300) {
      connection.disconnect();
      throw new IOException(String.format("HTTP %s from %s", status, url));
    }
    return connection;
  }

  private static String read(HttpURLConnection connection) throws IOException {
    InputStream in = connection.getInputStream();
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int count;
      // Bytes gather in 4096-byte chunks until read returns -1 at end of stream. Only then is the
      // whole array decoded, so a multi-byte character split across chunks stays intact.
      while ((count = in.read(buffer)) != -1) {
        bytes.write(buffer, 0, count);
      }
      return bytes.toString("UTF-8");
    } finally {
      in.close();
    }
  }
}
