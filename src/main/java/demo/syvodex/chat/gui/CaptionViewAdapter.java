package demo.syvodex.chat.gui;

/**
 * Abstract adapter for receiving CaptionView mouse events.
 *@see CaptionView
 */

public abstract class CaptionViewAdapter implements CaptionViewListener {

  /**
   * Abstract CaptionAction method implementation (when right button
   * pressed).
   *@param o A CaptionView object
   */
  public abstract void mouseRightClicked(Object o);

  /**
   * Abstract CaptionAction method implementation (when left button
   * pressed).
   *@param o A CaptionView object
   */
  public abstract void mouseLeftClicked(Object o);

}
