import demo.syvodex.chat.gui.CaptionView;
import demo.syvodex.chat.gui.CaptionViewAdapter;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Shows one CaptionView in a Frame, as a calling program would.
 */
public class CaptionViewExample {

  /**
   * Opens the Frame; closing it ends the program.
   *@param args The image URLs of the states normal, over, pressed, visited,
   * visited over and visited pressed; missing ones are null
   */
  public static void main(String[] args) {
    // Six slots, one per state; arguments past the sixth are dropped and missing ones stay null.
    String[] names = new String[6];
    System.arraycopy(args, 0, names, 0, Math.min(args.length, names.length));
    // The view and Frame are built on the AWT event thread.
    EventQueue.invokeLater(() -> {
      CaptionView view = new CaptionView();
      // The tests pair a -1 by -1 caption size with a view that takes its size from the normal
      // image.
      view.setCaptionSize(new Dimension(-1, -1));
      view.setImageNames(names);
      view.addCaptionViewListener(new CaptionViewAdapter() {
        public void mouseLeftClicked(Object o) { System.out.println("left click"); }
        public void mouseRightClicked(Object o) { System.out.println("right click"); }
      });
      Frame frame = new Frame("CaptionView example");
      frame.setLayout(new FlowLayout());
      frame.add(view);
      frame.addWindowListener(new WindowAdapter() {
        // An AWT Frame ignores its close button unless a listener acts on it.
        public void windowClosing(WindowEvent e) { System.exit(0); }
      });
      frame.pack();
      frame.setVisible(true);
    });
  }
}
