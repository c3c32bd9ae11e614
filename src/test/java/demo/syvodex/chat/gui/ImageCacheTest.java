/*
 * Checks ImageCache loading a PNG four ways: an instance built from a base URL and a name, and
 * readImage given a URL, a URL string, or a base and a name. Each must yield a 30x10 image. A
 * missing file and a string that is no URL must both give null.
 */
package demo.syvodex.chat.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.net.URL;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageCacheTest {
  private final Component c = new Canvas();

  @Test
  void loadsAnImageFromAUrlInEachForm(@TempDir Path dir) throws Exception {
    String name = CaptionViewTest.png(dir, "name.png", Color.red, 30, 10);
    URL base = dir.toUri().toURL();
    Image[] loaded = {new ImageCache(base, "name.png").toImage(c),
                      ImageCache.readImage(new URL(name), c),
                      ImageCache.readImage(name, c),
                      ImageCache.readImage(base, "name.png", c)};
    for (Image im : loaded) {
      // getWidth(null) returns -1 while the width is unknown, so 30 shows each call returned an
      // image that was already loaded.
      assertEquals(30, im.getWidth(null));
      assertEquals(10, im.getHeight(null));
    }
  }

  @Test
  void givesNullForAMissingFileOrAMalformedUrl(@TempDir Path dir) throws Exception {
    URL base = dir.toUri().toURL();
    assertNull(new ImageCache(base, "missing.png").toImage(c));
    assertNull(ImageCache.readImage(base, "missing.png", c));
    // The string has no scheme, so no URL can be formed from it.
    assertNull(ImageCache.readImage("no scheme here", c));
  }
}
