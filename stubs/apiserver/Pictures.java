/*
 * Stand-in of the Market Day API for local runs and tests (the real server can't be had).
 * Draws the pictures it serves: a solid PNG in the colour that the data file gives the picture.
 */
package apiserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/** Solid colour PNGs (600x400, small 150x150), made once per colour and size. */
final class Pictures {

  private final Map<String, byte[]> made = new ConcurrentHashMap<>();

  /** colour: "#rrggbb". */
  byte[] png(String colour, boolean small) throws IOException {
    String key = colour + (small ? "/small" : "/large");
    byte[] png = made.get(key);
    if (png == null) {
      png = draw(Color.decode(colour), small ? 150 : 600, small ? 150 : 400);
      made.put(key, png);
    }
    return png;
  }

  private static byte[] draw(Color colour, int width, int height) throws IOException {
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    int rgb = colour.getRGB();
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        image.setRGB(x, y, rgb);
      }
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    if (!ImageIO.write(image, "png", bytes)) {
      throw new IOException("no PNG writer");
    }
    return bytes.toByteArray();
  }
}
