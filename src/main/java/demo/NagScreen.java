package demo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Evaluation nag screen class.
 */
public class NagScreen extends Dialog implements WindowListener, Runnable {
  /**
   * The thread is created with the instance but only started at the end of the constructor, after
   * the labels are added and the size is fixed.
   */
  private transient Thread thread = new Thread(this);
  private Component c = null;
  private String[] syvodex = { "Sample Components",
    "THIS IS AN EVALUATION COPY",
    "Thank you for trying our",
    "fully functional JavaBean component.",
    "Sample JavaBeans",
    "Please visit http://vendor.example/components" };

  /**
   * Input constructor.
   *@param what The title, also shown as a line of the screen
   *@param where The component the screen is shown over
   */
  public NagScreen(String what, Component where) {
    super(new Frame());

    c = where;

    int max = 0;
    // The second-to-last line of the screen is replaced by the title, so each instance writes its
    // own title into this shared text array before the labels are built.
    syvodex[syvodex.length - 2] = what;
    setTitle(what);
    setBackground(Color.black);
    setForeground(Color.yellow);
    // One row per text line, so adding or removing an entry in the array changes the grid height
    // without further edits.
    setLayout(new GridLayout(syvodex.length, 1));
    for (int i = 0; i < syvodex.length; i++) {
      Label nag = new Label(syvodex[i]);
      nag.setAlignment(Label.CENTER);
      nag.setFont(new Font("SansSerif", Font.PLAIN, 16));
      // The title row is tested first, so it keeps its bold white style even if the array is
      // shortened so that it lands on index 0.
      if (i == syvodex.length - 2) {
        nag.setFont(new Font("Dialog", Font.BOLD, 18));
        nag.setForeground(Color.white);
      } else if (i == 0) {
        nag.setFont(new Font("SansSerif", Font.BOLD, 22));
      } else if (i == syvodex.length - 1) {
        nag.setFont(new Font("TimesRoman", Font.ITALIC, 16));
      } else {
        nag.setFont(new Font("SansSerif", Font.PLAIN, 16));
      }
      add(nag);
      // The width is measured from the label's font metrics plus a 20 pixel margin; a 200 pixel
      // string gives max = 220. The widest line sets the dialog width.
      if (max < nag.getFontMetrics(nag.getFont()).stringWidth(syvodex[i]) + 20)
        max = nag.getFontMetrics(nag.getFont()).stringWidth(syvodex[i]) + 20;
    }
    pack();
    setResizable(false);
    // This runs after pack() so the fixed width and the height of 200 replace the packed size.
    setSize(max, 200);
    addWindowListener(this);
    // Low priority keeps the busy wait in run() from competing with the event thread.
    thread.setPriority(2);
    thread.start();
  }

  public void run() {
    while (!c.isShowing());
    setLocation(c.getLocationOnScreen().x, c.getLocationOnScreen().y);
    setVisible(true);
  }

  /**
   * WindowListener method implementation (when window is closing).
   */
  public void windowClosing(WindowEvent e) {
    // Disposing is the only close action, and the dialog is released when the user closes the
    // window.
    dispose();
  }

  /**
   * WindowListener method implementation (when window is closed).
   */
  public void windowClosed(WindowEvent e) {
  }

  /**
   * WindowListener method implementation (when window is activated).
   */
  public void windowActivated(WindowEvent e) {
  }

  /**
   * WindowListener method implementation (when window is deactivated).
   */
  public void windowDeactivated(WindowEvent e) {
  }

  /**
   * WindowListener method implementation (when window is opened).
   */
  public void windowOpened(WindowEvent e) {
  }

  /**
   * WindowListener method implementation (when window is iconified).
   */
  public void windowIconified(WindowEvent e) {
  }

  /**
   * WindowListener method implementation (when window is de-iconified).
   */
  public void windowDeiconified(WindowEvent e) {
  }

}
