/*
 * Checks that showing a CaptionView in a frame brings up a separate NagScreen window with a fixed
 * title and six text lines, placed at the view's screen location, and that a window-closing event
 * disposes it. The frame is built on the event thread, and the test thread then polls the window
 * list until the screen shows.
 */
package demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import demo.syvodex.chat.gui.CaptionView;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class NagScreenTest {
  @Test
  void showsTheEvaluationScreenOverEachViewUntilClosed() throws Exception {
    Frame frame = new Frame();
    CaptionView view = new CaptionView();
    EventQueue.invokeAndWait(() -> {
      frame.setLayout(null);
      view.setLocation(30, 40);
      frame.add(view);
      frame.setSize(300, 200);
      frame.setVisible(true);
    });
    Optional<Window> shown = Optional.empty();
    // Polls every 10 ms for about 10 seconds at most, because the screen appears some time after
    // the view shows, not during setVisible.
    for (int i = 0; i < 1000 && shown.isEmpty(); i++) {
      Thread.sleep(10);
      shown = Arrays.stream(Window.getWindows())
        .filter(w -> w instanceof NagScreen && w.isShowing()).findFirst();
    }
    NagScreen nag = (NagScreen)shown.orElseThrow();
    assertEquals("Sample Components CaptionView", nag.getTitle());
    // Reads the screen's children in order; each child must be a Label, or the cast fails the
    // test.
    List<String> lines = Arrays.stream(nag.getComponents())
      .map(l -> ((Label)l).getText()).collect(Collectors.toList());
    assertEquals(List.of("Sample Components", "THIS IS AN EVALUATION COPY",
                         "Thank you for trying our", "fully functional JavaBean component.",
                         "Sample Components CaptionView",
                         "Please visit http://vendor.example/components"), lines);
    // A one-element array lets the event-thread lambda hand the location back, since a lambda can
    // only capture effectively final locals.
    Point[] where = new Point[1];
    EventQueue.invokeAndWait(() -> where[0] = view.getLocationOnScreen());
    assertEquals(where[0], nag.getLocation());
    EventQueue.invokeAndWait(() -> nag.dispatchEvent(
      new WindowEvent(nag, WindowEvent.WINDOW_CLOSING)));
    // Not displayable means the closing event led to dispose, releasing the window's native
    // resources.
    assertFalse(nag.isDisplayable());
    frame.dispose();
  }
}
