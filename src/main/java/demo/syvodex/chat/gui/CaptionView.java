package demo.syvodex.chat.gui;

import demo.NagScreen;

import java.awt.Canvas;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * Handles the appearance of an image button as a JavaBean
 * component.
 *@see NagScreen
 */

public class CaptionView extends Canvas
  implements MouseListener, MouseMotionListener, Serializable {

  /**
   * The default size of a CaptionView
   */
  private final static Dimension NO_DIMENSION = new Dimension(100,20);
  // Image settings

  /**
   * The number of images
   */
  private final static int NO_IMAGES = 6;
  /**
   * The identity tag used if the image is not available
   */
  private final static int IMG_NONE = -1;
  /**
   * The identity tag representing an unvisited, inactive image
   */
  private final static int IMG_NORMAL = 0;
  /**
   * The identity tag representing an unvisited, rollover image
   */
  private final static int IMG_OVER = 1;
  /**
   * The identity tag representing an unvisited, pressed image
   */
  private final static int IMG_PRESSED = 2;
  /**
   * The identity tag representing a visited, inactive image
   */
  private final static int IMG_VISITED = 3;
  /**
   * The identity tag representing a visited, rollover image
   */
  private final static int IMG_VIS_OVER = 4;
  /**
   * The identity tag representing a visited, pressed image
   */
  private final static int IMG_VIS_PRESSED = 5;

  /**
   * The scaling method tag representing unscaled images.
   */
  public final static int SCALE_NONE = 0;
  /**
   * The scaling method tag representing images scaled to the
   * caption size.
   */
  public final static int SCALE_MINIMUM = 1;
  /**
   * The scaling method tag representing images scaled to the
   * caption size, with the caption size following the component size.
   */
  public final static int SCALE_FULL = 2;

  // Image variables
  private boolean animated = false;
  /**
   * The unscaled image for the current state, drawn at captionSize when animated and scaling are
   * both on.
   */
  private transient Image animatedImage = null;
  private Dimension captionSize = NO_DIMENSION;
  /**
   * Index positions follow the IMG_* constants 0 to 5. The visited variants sit exactly 3 above
   * the unvisited ones, which changeImage relies on.
   */
  private transient Image[] image = new Image[NO_IMAGES];
  private transient Image[] scaledImage = new Image[NO_IMAGES];
  private String[] imageNames = {null, null, null, null, null, null};
  private transient Image displayImage = null;
  /**
   * IMG_NONE only until the first paint with reload set calls setDefaultImage.
   */
  private int currentImgNumber = IMG_NONE;


  // Control variables
  private boolean visited = false;

  // Event listener variables
  private Vector listeners = new Vector();


  // Change listener
  private PropertyChangeSupport changes =
    new PropertyChangeSupport(this);

  // Miscellaneous variables
  private boolean pressed = false;
  /**
   * True forces the next paint to rescale all images and reset the displayed image. It starts true
   * so the first paint initialises displayImage.
   */
  private boolean reload = true;
  private int scaleFlag = SCALE_NONE;

  /**
   * The default input constructor.
   */
  public CaptionView() {
    setSize(captionSize);
    addMouseListener(this);
    addMouseMotionListener(this);
  }

  /**
   * Adds an action listener to the listener list.
   *@param l A CaptionViewListener
   */
  public void addCaptionViewListener(CaptionViewListener l) {
    listeners.addElement(l);
  }

  /**
   * Removes an action listener from the listener list.
   *@param l A CaptionViewListener
   */
  public void removeCaptionViewListener(CaptionViewListener l) {
    listeners.removeElement(l);
  }

  /**
   * Set the captionSize property, triggering the appropriately bound
   * property change.
   *@param ci A Dimension to set the bean at
   */
  public void setCaptionSize(Dimension ci){
    // The old value is kept so the property change event carries both the old and the new size.
    Dimension d = captionSize;
    captionSize = ci;
    setSize(captionSize);
    // Rescaling waits for the next paint and only happens while showing. Otherwise addNotify sets
    // reload.
    if (isShowing()) {
      reload = true;
      repaint();
    }
    firePropertyChange("captionSize", d, captionSize);
  }

  /**
   * Get the captionSize property from the bean.
   *@return The captionSize property
   */
  public Dimension getCaptionSize(){ return captionSize; }

  /**
   * Set the image names (URLs) property, and load the images.
   *@param s The array of images String objects
   */
  public void setImageNames(String[] s) {
    // s must hold at least NO_IMAGES entries. A null entry keeps the stored name, but its image
    // still becomes null below. After flush() there are no stored names.
    if (imageNames == null) imageNames = new String[NO_IMAGES];
    for (int i = 0; i < NO_IMAGES; i++) {
      if (image[i] != null) image[i].flush();
      if (s[i] != null) imageNames[i] = s[i];
    }
    if ((image[IMG_NORMAL] = assignImage(s[IMG_NORMAL])) != null) {
      // A width or height of -1 is taken from the normal image, and the width may still be -1 if
      // the image has not loaded. This changes the shared Dimension in place, which includes the
      // NO_DIMENSION default.
      if (captionSize.width == -1)
        captionSize.width = image[IMG_NORMAL].getWidth(this);
      if (captionSize.height == -1)
        captionSize.height = image[IMG_NORMAL].getHeight(this);
      setSize(captionSize);
    }
    // Indices 1 to 5 are loaded separately because only the normal image feeds the size.
    for (int i = IMG_OVER; i < NO_IMAGES; i++) {
      image[i] = assignImage(s[i]);
    }
    rescaleAll();
  }

  /**
   * Get the imageNames property from the bean.
   *@return The imageNames property (String array)
   */
  public String[] getImageNames(){ return imageNames; }

  /**
   * Set the scaleFlag property.
   *@param i The scaleFlag property to set
   */
  public void setScaleFlag(int i){ scaleFlag = i; }

  /**
   * Get the scaleFlag property from the bean.
   *@return The scaleFlag property
   */
  public int getScaleFlag(){ return scaleFlag; }

  /**
   * Sets the animated property, repainting the caption if visible.
   *@param a Boolean for animated state
   */
  public void setAnimated(boolean a){
    animated = a;
    if (isVisible()) repaint();
  }

  /**
   * Get the animated property from the bean.
   *@return The animated property
   */
  public boolean getAnimated(){ return animated; }

  /**
   * Returns an rescaled version of an image
   *@param im The image to rescale
   *@return The scaled image
   */
  private Image rescaleImage(Image im) {
    // The scaled copy is waited on so it is fully built before paint uses it. An interrupt simply
    // returns the partly loaded image.
    Image i;
    if (im != null &&
        (scaleFlag == SCALE_MINIMUM || scaleFlag == SCALE_FULL)) {
      MediaTracker t = new MediaTracker(this);
      i = im.getScaledInstance(captionSize.width, captionSize.height,
                               Image.SCALE_FAST);
      t.addImage(i, 1);
      try {
        t.waitForID(1);
      } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    } else {
      i = im;
    }
    return i;
  }

  /**
   * Rescale images from array range [first] to [last],
   * flushing scaledImage elements first if required.
   */
  private void rescaleOnly(int first, int last) {
    // Old scaled copies are flushed only when scaling is on, because otherwise scaledImage points
    // at the originals in image[], which must stay intact.
    for (int i = first; i < last; i++)
      if ((scaleFlag == SCALE_MINIMUM || scaleFlag == SCALE_FULL)
          && scaledImage[i] != null)
        scaledImage[i].flush();
    for (int i = first; i < last; i++)
      scaledImage[i] = rescaleImage(image[i]);
  }

  /**
   * Rescale all images in the scaledImage array.
   */
  private void rescaleAll() { rescaleOnly(0, NO_IMAGES); }

  /**
   * Override getPreferredSize().
   */
  public Dimension getPreferredSize() { return captionSize; }

  /**
   * Override getMinimumSize().
   */
  public Dimension getMinimumSize() { return captionSize; }

  /**
   * Override setBounds().
   *@param x X coordinate.
   *@param y Y coordinate.
   *@param width Width.
   *@param height Height.
   */
  public void setBounds(int x, int y, int width, int height) {
    // Any bounds change while showing makes the next paint rescale, which matters for SCALE_FULL,
    // where the caption follows the component size.
    super.setBounds(x, y, width, height);
    if (isShowing()) {
      reload = true;
      repaint();
    }
  }

  public void addNotify() {
    super.addNotify();
    reload = true;
    // Each time the component gets a native peer, a new nag screen is created and placed over it.
    new NagScreen("Sample Components CaptionView", this);
  }

  public void removeNotify() {
    super.removeNotify();
    reload = false;
  }

  /**
   * Set the default image, the visited image if one is available.
   */
  private void setDefaultImage() {
    // The visited image is used only if one was loaded. Otherwise the normal image is shown.
    if (visited && image[IMG_VISITED] != null)
      currentImgNumber = IMG_VISITED;
    else
      currentImgNumber = IMG_NORMAL;
    displayImage = scaledImage[currentImgNumber];
    animatedImage = image[currentImgNumber];
  }

  /**
   * Used for reading in images at time of set method call.
   *@param n A String object representing a available URL
   *@return The image derived from the URL
   */
  private Image assignImage(String n) {
    Image a = null;
    if (n != null) {
      // Blocks until the image is loaded so its width and height are known to the caller.
      MediaTracker t = new MediaTracker(this);
      a = ImageCache.readImage(n, this);
      t.addImage(a, 1);
      try {
        t.waitForID(1);
      } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }
    return a;
  }

  /**
   * Override update(Graphics g).
   *@param g A Graphics context
   */
  public void update(Graphics g){ paint(g); }

  /**
   * Override paint(Graphics g).
   *@param gOrig The Graphics context
   */
  public void paint(Graphics gOrig) {
    // Drawing into an offscreen buffer, together with update() not clearing, avoids flicker.
    Image buffer = createImage(getSize().width, getSize().height);
    Graphics g = buffer.getGraphics();
    if (reload) {
      // With SCALE_FULL the caption size becomes the current component size before rescaling.
      if (scaleFlag == SCALE_FULL) { captionSize = getSize(); }
      rescaleAll();
      setDefaultImage();
      // Clears the real surface once after a reload so leftovers from a different size are
      // covered.
      gOrig.fillRect(0, 0, getSize().width, getSize().height);
      reload = false;
    }
    g.setColor(getBackground());
    try {
      g.fillRect(0, 0, getSize().width, getSize().height);
      // Draw the image centrally within the caption area
      if (!animated || scaleFlag == SCALE_NONE) {
        g.drawImage(displayImage,
                    (getSize().width - displayImage.getWidth(this)) / 2,
                    (getSize().height - displayImage.getHeight(this)) / 2,
                    this);
      } else {
        g.drawImage(animatedImage,
                    (getSize().width - captionSize.width) / 2,
                    (getSize().height - captionSize.height) / 2,
                    captionSize.width, captionSize.height,
                    this);
      }
    } catch (Exception e) {
      g.fillRect(0, 0, getSize().width, getSize().height);
    }
    gOrig.drawImage(buffer, 0, 0, this);
  }

  /**
   * Changes the image by a desired input number, falling back to the
   * unvisited image if the visited one is missing.
   *@param n The image to display
   */
  synchronized private void changeImage(int n) {
    // A missing visited image (index 3 to 5) falls back to its unvisited counterpart. For example,
    // 5 becomes 2. The unvisited image may itself be null.
    if (image[n] == null && n > IMG_PRESSED) n -= IMG_VISITED;
    if (n != currentImgNumber) {
      currentImgNumber = n;
      displayImage = scaledImage[currentImgNumber];
      animatedImage = image[currentImgNumber];
      repaint();
    }
  }

  /**
   * Boolean test for mouse pointer falling within caption bounds.
   *@param e The MouseEvent to test against bounds
   *@return true if mouse pointer falls within bounds
   */
  private boolean inside(MouseEvent e) {
    // The hit area is the captionSize rectangle centred in the component, with the same centring
    // as paint uses.
    return (e.getX() >= (getSize().width - captionSize.width) / 2 &&
            e.getX() < (getSize().width + captionSize.width) / 2 &&
            e.getY() >= (getSize().height - captionSize.height) / 2 &&
            e.getY() < (getSize().height + captionSize.height) / 2);
  }

  /**
   * Derives a vis/not vis, out/inside dependant image number.
   *@param e The MouseEvent
   *@param insideUnvis Image number when inside, not visited
   *@param insideVis Image number when inside, visited
   *@param outsideUnvis Image number when outside, not visited
   *@param outsideVis Image number when outside, visited
   */
  private void changeVisImage(MouseEvent e,
                              int insideUnvis, int insideVis,
                              int outsideUnvis, int outsideVis) {
    if (inside(e)) {
      if (visited) changeImage(insideVis);
      else         changeImage(insideUnvis);
    } else {
      if (visited) changeImage(outsideVis);
      else         changeImage(outsideUnvis);
    }
  }

  /**
   * Empty MouseListener method implementation.
   */
  public void mouseClicked(MouseEvent e){ }
  /**
   * MouseListener method implementation.
   *@param e The MouseEvent
   */
  public void mouseEntered(MouseEvent e) {
    if (!pressed)
      changeVisImage(e, IMG_OVER, IMG_VIS_OVER, IMG_NORMAL, IMG_VISITED);
    else
      mousePressed(e);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }
  /**
   * MouseListener method implementation.
   *@param e The MouseEvent
   */
  public void mouseExited(MouseEvent e) {
    changeVisImage(e, IMG_NORMAL, IMG_VISITED, IMG_NORMAL, IMG_VISITED);
    setCursor(Cursor.getDefaultCursor());
  }
  /**
   * MouseListener method implementation.
   *@param e The MouseEvent
   */
  public void mousePressed(MouseEvent e) {
    // Only the left button shows the pressed image, but any button arms the press when inside.
    if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
      changeVisImage(e, IMG_PRESSED, IMG_VIS_PRESSED,
                     IMG_NORMAL, IMG_VISITED);
    }
    if (inside(e)) {
      pressed = true;
    }
  }
  /**
   * MouseListener method implementation.
   * Records a visit to the caption if a mouse click falls within
   * the caption bounds.  Provides some intelligence back to the
   * user application returning a visit possibility, and whether
   * the button was the right or left button.
   *@param e The MouseEvent
   */
  public void mouseReleased(MouseEvent e) {
    // A click counts only when both press and release happen inside the caption. Button 2 is
    // the right button, detected by BUTTON3_MASK, the modifier AWT reports for it.
    if (inside(e) && pressed) {
      int button = 0;
      visited = true;
      if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) button = 1;
      else if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) button = 2;
      Vector l;
      synchronized(this){
        // Listeners are called on a copy so they can add or remove themselves during the callback.
        l = (Vector)listeners.clone();
      }
      for (int i = 0; i < l.size(); i++) {
        CaptionViewListener cal = (CaptionViewListener)l.elementAt(i);
        if (button == 1) cal.mouseLeftClicked(this);
        else if (button == 2) cal.mouseRightClicked(this);
      }
    }
    if (pressed) {
      changeVisImage(e, IMG_OVER, IMG_VIS_OVER, IMG_NORMAL, IMG_VISITED);
    }
    pressed = false;
  }

  /**
   * MouseMotionListener method implementation.
   *@param e The MouseEvent
   */
  public void mouseMoved(MouseEvent e) {
    // Movement reuses the enter logic so rollover follows the pointer across the centred area.
    mouseEntered(e);
    if (inside(e)) {
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    } else {
      setCursor(Cursor.getDefaultCursor());
    }
  }

  /**
   * MouseMotionListener method implementation.
   *@param e The MouseEvent
   */
  public void mouseDragged(MouseEvent e) {
    // While a button is held, dragging keeps re-evaluating the pressed image as the pointer
    // crosses the caption edge.
    if (pressed)
      mousePressed(e);
    else
      mouseMoved(e);
    if (inside(e)) {
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    } else {
      setCursor(Cursor.getDefaultCursor());
    }
  }

  /**
   * Flush resources associated with this class.
   */
  public void flush() {
    for (int i = 0; i < NO_IMAGES; i++) {
      if (image[i] != null) image[i].flush();
      if (scaledImage[i] != null) scaledImage[i].flush();
      // Clears the names too, so getImageNames returns null after a flush.
      imageNames = null;
    }
    System.gc();
  }

  /**
   * Restores the transient image arrays after deserialization and reloads the images from their
   * names.
   */
  private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    image = new Image[NO_IMAGES];
    scaledImage = new Image[NO_IMAGES];
    if (imageNames != null) setImageNames(imageNames);
  }

}
