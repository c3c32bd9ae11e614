package demo.syvodex.chat.gui;

import java.util.EventListener;

/**
 * Handles the interface for a CaptionView component, supporting
 * event listener registering.
 */

public interface CaptionViewListener extends EventListener {

  /**
   * Method implemented by applied event adapters (when right button
   * pressed).
   */
  public void mouseRightClicked(Object o);

  /**
   * Method implemented by applied event adapters (when left button
   * pressed).
   *@see CaptionViewAdapter
   */
  public void mouseLeftClicked(Object o);

}
