/*
 * Drives CaptionView end to end. Each test writes one-colour PNGs to a temp directory, sets them
 * as state images, shows the view in a null-layout Frame and waits until both the view and the
 * evaluation screen show. Checks paint the view into an offscreen image and read pixels: box finds
 * where one colour lies and centre samples the middle. These turn sizing, scaling and state
 * changes into expected rectangles and colours. Mouse events go straight to the view on the event
 * thread. The view field is set by show and read by the other helpers, so show must run first in
 * every test.
 */
package demo.syvodex.chat.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import demo.NagScreen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.beans.PropertyChangeEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives a CaptionView in a shown Frame on the AWT event thread, as a calling program would.
 */
class CaptionViewTest {
  /**
   * One colour for each state image: normal, over, pressed, visited, visited over, visited pressed.
   */
  private static final Color[] STATES = {Color.red, Color.green, Color.blue,
    Color.yellow, Color.cyan, Color.magenta};

  /**
   * JUnit makes a fresh directory for each test, so the file names used in png never clash across
   * tests.
   */
  @TempDir
  Path dir;
  private CaptionView view;

  /**
   * Disposes every window, the evaluation screens included, so no window from one test is still
   * showing in the next, where nagShowing would find it.
   */
  @AfterEach
  void disposeWindows() {
    for (Window w : Window.getWindows()) w.dispose();
  }

  /**
   * Writes a one-colour PNG with ImageIO.
   *@return its file: URL
   */
  static String png(Path dir, String name, Color colour, int width, int height)
      throws Exception {
    // PNG is lossless and TYPE_INT_RGB has no alpha, so the pixels read back later equal
    // colour.getRGB() exactly, which box and centre rely on.
    BufferedImage im = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics g = im.getGraphics();
    g.setColor(colour);
    g.fillRect(0, 0, width, height);
    g.dispose();
    File f = dir.resolve(name).toFile();
    ImageIO.write(im, "png", f);
    return f.toURI().toURL().toString();
  }

  interface Check { boolean done() throws Exception; }

  /**
   * Polls up to 1000 times at 10 ms, then asserts once more, so a condition that never holds fails
   * the test instead of hanging it.
   */
  static void await(Check c) throws Exception {
    for (int i = 0; i < 1000 && !c.done(); i++) Thread.sleep(10);
    assertTrue(c.done());
  }

  static boolean nagShowing() {
    return Arrays.stream(Window.getWindows())
      .anyMatch(w -> w instanceof NagScreen && w.isShowing());
  }

  /**
   * Shows a CaptionView whose first images are 40x20 PNGs of the state colours, the rest null.
   */
  private void show(CaptionView v, int images) throws Exception {
    // Six slots in STATES order; with images 3, slots 3 to 5 stay null and the visited states have
    // no images of their own.
    String[] names = new String[6];
    for (int i = 0; i < images; i++)
      names[i] = png(dir, i + ".png", STATES[i], 40, 20);
    EventQueue.invokeAndWait(() -> {
      v.setCaptionSize(new Dimension(-1, -1));
      v.setImageNames(names);
    });
    show(v);
  }

  private void show(CaptionView v) throws Exception {
    EventQueue.invokeAndWait(() -> {
      // Later helpers all act on this field, so it is set before the frame shows.
      view = v;
      Frame frame = new Frame();
      // With no layout manager the view keeps the size and location it sets itself, and the tests'
      // setSize calls are not undone.
      frame.setLayout(null);
      frame.setBackground(Color.white);
      frame.add(view);
      frame.setSize(300, 200);
      frame.setVisible(true);
    });
    // Waits for the evaluation screen too, so that it has shown before the frame is disposed.
    await(() -> view.isShowing() && nagShowing());
    // The first paint sets up the displayed image, as the screen's own paint would.
    paint();
  }

  private BufferedImage paint() throws Exception {
    // Sized to the view at this moment, so a later resize needs a fresh paint. Painting runs on
    // the event thread, where the view's state is changed.
    BufferedImage b = new BufferedImage(view.getWidth(), view.getHeight(),
                                        BufferedImage.TYPE_INT_RGB);
    EventQueue.invokeAndWait(() -> {
      Graphics g = b.getGraphics();
      view.paint(g);
      g.dispose();
    });
    return b;
  }

  /**
   * The box that the pixels of one colour cover, or null.
   */
  private static Rectangle box(BufferedImage b, Color colour) {
    // Grows a rectangle over every matching pixel. For example, a 40x20 image drawn 30 pixels
    // right gives (30, 0, 40, 20). No match leaves null.
    Rectangle r = null;
    for (int x = 0; x < b.getWidth(); x++)
      for (int y = 0; y < b.getHeight(); y++)
        if (b.getRGB(x, y) == colour.getRGB()) {
          if (r == null) r = new Rectangle(x, y, 1, 1);
          else r.add(new Rectangle(x, y, 1, 1));
        }
    return r;
  }

  private Color centre() throws Exception {
    BufferedImage b = paint();
    // For a 40x20 view this samples (20, 10), inside the image, so the colour names the state
    // image being drawn.
    return new Color(b.getRGB(b.getWidth() / 2, b.getHeight() / 2));
  }

  private void mouse(int id, int button, int x, int y) throws Exception {
    // No modifiers, click count 1, not a popup trigger; x and y are relative to the view.
    EventQueue.invokeAndWait(() -> view.dispatchEvent(
      new MouseEvent(view, id, System.currentTimeMillis(), 0, x, y, 1, false, button)));
  }

  private void click(int button, int x, int y) throws Exception {
    // The press is always at (10, 10), inside the 40x20 view; only the release point varies, so
    // releasing at (100, 100) ends outside.
    mouse(MouseEvent.MOUSE_PRESSED, button, 10, 10);
    mouse(MouseEvent.MOUSE_RELEASED, button, x, y);
  }

  @Test
  void takesItsSizeFromTheNormalImageAndDrawsIt() throws Exception {
    show(new CaptionView(), 1);
    // With a -1 by -1 caption size and no scale flag, the view takes the normal image's 40x20
    // size.
    assertEquals(new Dimension(40, 20), view.getSize());
    assertEquals(new Rectangle(0, 0, 40, 20), box(paint(), STATES[0]));
  }

  @Test
  void drawsItsImagesAfterSerialization() throws Exception {
    CaptionView v = new CaptionView();
    String[] names = {png(dir, "0.png", STATES[0], 40, 20), null, null, null, null, null};
    EventQueue.invokeAndWait(() -> v.setImageNames(names));
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) { out.writeObject(v); }
    show((CaptionView)new ObjectInputStream(
      new ByteArrayInputStream(bytes.toByteArray())).readObject());
    // The read-back view is shown with no caption size set, yet its image is still drawn, 30
    // pixels right. So it has its image again after serialization.
    assertEquals(new Rectangle(30, 0, 40, 20), box(paint(), STATES[0]));
  }

  @Test
  void showsRolloverPressedAndVisitedImages() throws Exception {
    show(new CaptionView(), 6);
    assertEquals(STATES[0], centre());
    mouse(MouseEvent.MOUSE_ENTERED, MouseEvent.NOBUTTON, 10, 10);
    assertEquals(STATES[1], centre());
    mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 10, 10);
    assertEquals(STATES[2], centre());
    mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 10, 10);
    // A release inside completes a click, which marks the view visited while the mouse is still
    // over it: index 4, visited over. Leaving gives visited (3), and a new press gives visited
    // pressed (5).
    assertEquals(STATES[4], centre());
    mouse(MouseEvent.MOUSE_EXITED, MouseEvent.NOBUTTON, 100, 100);
    assertEquals(STATES[3], centre());
    mouse(MouseEvent.MOUSE_ENTERED, MouseEvent.NOBUTTON, 10, 10);
    mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 10, 10);
    assertEquals(STATES[5], centre());
  }

  @Test
  void aMissingVisitedImageFallsBackToItsUnvisitedOne() throws Exception {
    show(new CaptionView(), 3);
    // Only three images exist, so once visited each state falls back: visited over to over (1),
    // visited to normal (0), visited pressed to pressed (2).
    click(MouseEvent.BUTTON1, 10, 10);
    assertEquals(STATES[1], centre());
    mouse(MouseEvent.MOUSE_EXITED, MouseEvent.NOBUTTON, 100, 100);
    assertEquals(STATES[0], centre());
    mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 10, 10);
    assertEquals(STATES[2], centre());
  }

  @Test
  void tellsListenersOfLeftAndRightClicksInside() throws Exception {
    show(new CaptionView(), 1);
    List<String> heard = new ArrayList<>();
    CaptionViewAdapter l = new CaptionViewAdapter() {
      public void mouseLeftClicked(Object o) {
        // Each event carries the view itself as its argument.
        assertSame(view, o);
        heard.add("left");
      }
      public void mouseRightClicked(Object o) {
        assertSame(view, o);
        heard.add("right");
      }
    };
    view.addCaptionViewListener(l);
    click(MouseEvent.BUTTON1, 10, 10);
    assertEquals(List.of("left"), heard);
    click(MouseEvent.BUTTON3, 10, 10);
    assertEquals(List.of("left", "right"), heard);
    // A middle-button click reaches neither method; the unchanged list checked at the end shows
    // this.
    click(MouseEvent.BUTTON2, 10, 10);
    // A press inside that is released outside the caption is no click.
    click(MouseEvent.BUTTON1, 100, 100);
    view.removeCaptionViewListener(l);
    click(MouseEvent.BUTTON1, 10, 10);
    assertEquals(List.of("left", "right"), heard);
  }

  @Test
  void scalesToItsOwnSizeTheCaptionSizeOrTheComponentSize() throws Exception {
    show(new CaptionView(), 1);
    // The image keeps its 40x20 size and is centred in 100x60: (100-40)/2 = 30 and (60-20)/2 = 20.
    EventQueue.invokeAndWait(() -> view.setSize(100, 60));
    assertEquals(new Rectangle(30, 20, 40, 20), box(paint(), STATES[0]));
    EventQueue.invokeAndWait(() -> {
      view.setScaleFlag(CaptionView.SCALE_MINIMUM);
      view.setCaptionSize(new Dimension(60, 30));
      view.setSize(100, 60);
    });
    // With SCALE_MINIMUM the image is drawn at the 60x30 caption size, centred: (100-60)/2 = 20
    // and (60-30)/2 = 15.
    assertEquals(new Rectangle(20, 15, 60, 30), box(paint(), STATES[0]));
    // With SCALE_FULL the image follows the component through a resize.
    EventQueue.invokeAndWait(() -> {
      view.setScaleFlag(CaptionView.SCALE_FULL);
      view.setSize(120, 80);
    });
    // With SCALE_FULL it fills all 120x80 of the view from the origin.
    assertEquals(new Rectangle(0, 0, 120, 80), box(paint(), STATES[0]));
  }

  @Test
  void animatedDrawsTheImageAtCaptionSize() throws Exception {
    show(new CaptionView(), 1);
    // Expected box: the 50x30 caption size centred in 100x60, at (100-50)/2 = 25 and (60-30)/2 =
    // 15.
    EventQueue.invokeAndWait(() -> {
      view.setScaleFlag(CaptionView.SCALE_MINIMUM);
      view.setAnimated(true);
      view.setCaptionSize(new Dimension(50, 30));
      view.setSize(100, 60);
    });
    // Turning scaling on flushes the unscaled image, and the view repaints once it is decoded again.
    await(() -> new Rectangle(25, 15, 50, 30).equals(box(paint(), STATES[0])));
  }

  @Test
  void firesCaptionSizeChanges() throws Exception {
    show(new CaptionView(), 1);
    List<PropertyChangeEvent> heard = new ArrayList<>();
    // Events are added on the event thread; invokeAndWait returns only after setCaptionSize has
    // run, so the list is complete when read here.
    view.addPropertyChangeListener("captionSize", heard::add);
    EventQueue.invokeAndWait(() -> view.setCaptionSize(new Dimension(80, 40)));
    assertEquals(1, heard.size());
    // The old value is 40x20, not the -1 by -1 set in show, so by now the caption size has taken
    // the image's size.
    assertEquals(new Dimension(40, 20), heard.get(0).getOldValue());
    assertEquals(new Dimension(80, 40), heard.get(0).getNewValue());
  }

  @Test
  void flushDropsTheImagesAndTheirNames() throws Exception {
    // A copy-on-write list, since image loading threads call imageUpdate while the test thread
    // clears and reads the list.
    List<Integer> updates = new CopyOnWriteArrayList<>();
    show(new CaptionView() {
      // Records each flag value and then defers to CaptionView, so the view still repaints as
      // loading goes on.
      public boolean imageUpdate(Image im, int flags, int x, int y, int w, int h) {
        updates.add(flags);
        return super.imageUpdate(im, flags, x, y, w, h);
      }
    }, 1);
    // Drops the updates from the first load, so only decoding after the flush can satisfy the wait
    // below.
    updates.clear();
    EventQueue.invokeAndWait(() -> view.flush());
    paint();
    assertNull(view.getImageNames());
    // A flushed image is decoded again for paint, which tells the view once it is complete.
    await(() -> updates.stream().anyMatch(f -> (f & ImageObserver.ALLBITS) != 0));
    // New images can be set after a flush, and the shown view draws them.
    String[] names = {png(dir, "new.png", STATES[1], 40, 20), null, null, null, null, null};
    EventQueue.invokeAndWait(() -> view.setImageNames(names));
    assertEquals(names[0], view.getImageNames()[0]);
    assertEquals(new Rectangle(0, 0, 40, 20), box(paint(), STATES[1]));
  }
}
