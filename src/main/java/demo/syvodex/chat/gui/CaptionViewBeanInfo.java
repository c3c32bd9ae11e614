package demo.syvodex.chat.gui;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Returns bean information to a bean container
 *@see CaptionView
 */

public class CaptionViewBeanInfo extends SimpleBeanInfo {

  /**
   * Default constructor
   */
  public CaptionViewBeanInfo() {
  }

  /**
   * Returns property descriptors
   *@return the property descriptor
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // An empty array, not null, so bean tools show no properties instead of using introspection.
      PropertyDescriptor pd[] = {};
      return pd;
    }
    catch(Exception e) {
      return null;
    }
  }

}
